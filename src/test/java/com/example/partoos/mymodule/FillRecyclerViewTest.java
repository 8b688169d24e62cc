/*
 * Tests Implements.FillRecyclerView against the stub's store-list endpoint. Each fill sends five
 * values, paired by position with keys, and then waits until the latest dialog is no longer
 * showing, because the answer arrives asynchronously and the data set is empty until then. The
 * adapter is a zero-item stub whose only role is to be notified: its observer counts onChanged
 * calls in notified. A test can then see both what landed in the MyDataSet and whether the adapter
 * was told to refresh.
 */
package com.example.partoos.mymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Implements.FillRecyclerView fills a data set and its adapter from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FillRecyclerViewTest {
    private static final String URL = "https://m.shopapi.example/ShopWS.asmx/Karamad_get_wstore_list_with_webphoto_condition";
    /**
     * Names of the request parameters; fill supplies their values in the same order.
     */
    private final String[] keys = {"outputtype", "toprec", "fields", "condition", "order"};
    private Activity activity;
    /**
     * Starts at 0 in each test because JUnit builds a new instance per test method, so the counts
     * never add up across tests.
     */
    private int notified;
    /**
     * Never shows rows; only its change notifications are checked.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    };

    @Before
    public void setUp() {
        AppDriver.startStub();
        // A real Activity is passed as the fill's context, so that its dialog and toasts have a
        // window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified++;
            }
        });
    }

    /**
     * Only the condition and the selected columns vary between tests; store list, field list and
     * order by f_wstoreid stay fixed.
     */
    private MyDataSet fill(String condition, String... selectKey) {
        MyDataSet ds = new MyDataSet();
        Implements.FillRecyclerView(adapter, URL, keys, new String[]{"101", "", "f_wstoreid,f_wstorename", condition, "f_wstoreid"},
                selectKey, "Table", ds, activity, null, null, null);
        // getLatestDialog must be non-null here, so each fill is expected to have shown a dialog
        // before this point.
        AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ds;
    }

    @Test
    public void rowsOfTheAnswerFillDataSetAndNotifyAdapter() {
        // The stub answers with two stores; row 1, the second by f_wstoreid order, carries the
        // expected name.
        MyDataSet ds = fill("", "f_wstoreid", "f_wstorename");
        assertEquals(2, ds.GetCountItems());
        assertEquals("مینیاتور غرب", ds.GetValue("f_wstorename", 1));
        // One successful fill notifies the adapter exactly once.
        assertEquals(1, notified);
    }

    @Test
    public void fillsShareOneRequestQueue() {
        fill("", "f_wstoreid");
        // An equal thread count after the second fill means both fills shared one request queue.
        int dispatchers = AppDriver.dispatcherThreads();
        fill("", "f_wstoreid");
        assertEquals(dispatchers, AppDriver.dispatcherThreads());
    }

    @Test
    public void emptyOrUnreadableAnswerShowsItsMessage() {
        // Condition "1 = 0" returns no rows, leaving the data set empty and showing the
        // nothing-to-show toast.
        assertEquals(0, fill("1 = 0", "f_wstoreid").GetCountItems());
        assertEquals("موردی برای نمایش وجود ندارد", ShadowToast.getTextOfLatestToast());
        // Asking for a column the answer lacks gives the error toast instead.
        fill("", "f_wstoreid", "f_missing");
        assertEquals("خطا در دریافت اطلاعات", ShadowToast.getTextOfLatestToast());
        // Neither an empty nor an unreadable answer notifies the adapter.
        assertFalse(notified > 0);
    }
}
