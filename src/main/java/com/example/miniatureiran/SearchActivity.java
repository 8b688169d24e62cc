/*
 * Searches goods by free text and lays out the results as views inside lay_goods_bg. The query
 * lives in the static SearchStr, so it outlives this activity: onCreate puts it back in the field
 * and re-runs Search when it is not empty, while both back actions clear it. Search normalizes the
 * text, clears ds_goods and the container, then posts a Volley request whose response refills
 * ds_goods and calls CreateGoodsViews. CreateGoodsViews builds a new CA_Goods over the data and
 * attaches the order, plus, minus and supply handlers. onResume rebuilds the views from ds_goods
 * whenever it holds rows.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_Goods;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    //----------------- Widgets
    RelativeLayout lay_bg, lay_goods_bg;
    TextView lbl_error;
    EditText txt_search;
    //----------------- Variable
    static public String SearchStr = "";
    //----------------- Data
    HashMap<String, String> sRow;
    /**
     * Created once per activity and cleared in place by Search before each request.
     */
    MyDataSet ds_goods = new MyDataSet();
    //----------------- Fonts
    Typeface Font_EstedadRegular;
    Typeface Font_EstedadMedium;
    Typeface Font_EstedadBold;
    Typeface Font_EstedadExtraBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        sRow = AppController.getsetShop().getShop();

        FindElements();
        assignEvents();

        // A non-empty query left from an earlier visit is shown in black and searched again at
        // once.
        if(!SearchStr.equals("")){
            txt_search.setTextColor(Color.BLACK);
            txt_search.setText(SearchStr);
            Search();
        }

    }

    private void assignEvents() {
        txt_search.setOnFocusChangeListener(new C_TxtFocusChange("جستجو در مینیاتور ..."));
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key-down or on the keyboard's Done action; checking
                // for ACTION_DOWN keeps the key-up event from searching a second time. Returning
                // false lets the default editor handling continue.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    SearchStr = txt_search.getText().toString();
                    Search();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Implements.AssignFont(SearchActivity.this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", new String[]{"txt_search"});

        // On first launch the search is still pending at this point, so nothing is built. On later
        // resumes the old views are removed before the goods are redrawn, so they are not stacked
        // twice.
        if (ds_goods.GetData().size() > 0) {
            lay_goods_bg.removeAllViews();
            CreateGoodsViews();
        }
    }

    private void FindElements() {
        //----------------- fonts
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");
        //----------------- widgets
        lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
        lay_goods_bg = (RelativeLayout) findViewById(R.id.lay_goods_bg);
        lbl_error = (TextView) findViewById(R.id.lbl_error);
        txt_search = (EditText) findViewById(R.id.txt_search);

    }

    private void Search() {

        // The normalized text is written back into SearchStr, so the request and any later restore
        // both use it.
        SearchStr = Implements.PeNumEn(SearchStr);

        // Clearing the data and views before the request means a failed or empty search shows
        // nothing from the previous one.
        this.ds_goods.ClearData();
        lay_goods_bg.removeAllViews();

        //----------------- start progressbar animation
        MyProgress myProgress = new MyProgress();
        Dialog LoginDialog = myProgress.CirclePB(
                SearchActivity.this,
                "لطفا شکیبا باشید ...",
                "000000",
                "00ACC1",
                "ffffff",
                "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM,
                false);
        LoginDialog.show();

        //----------------- get data online
        String url = getResources().getString(R.string.myserver) + "Karamad_getmandeh_from_goods_search_and_condition_allanbar";
        final Dialog finalLoginDialog = LoginDialog;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    // Each row is copied field by field, and a missing key in any row throws into
                    // the catch.
                    JSONArray jsonarray = new JSONObject(result).getJSONArray("Table");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject c = jsonarray.getJSONObject(i);
                        //------------------------------------------------
                        HashMap<String, String> m_Row = new HashMap<>();

                        m_Row.put("f_goodsid", c.getString("f_goodsid"));
                        m_Row.put("f_goodsname", c.getString("f_goodsname"));
                        m_Row.put("f_goodsprice2", Implements.RialToTooman(c.getString("f_goodsprice2")));
                        m_Row.put("f_goodsprice3", Implements.RialToTooman(c.getString("f_goodsprice3")));

                        m_Row.put("f_goodswebphoto", c.getString("f_goodswebphoto"));
                        m_Row.put("f_goodswebphoto2", c.getString("f_goodswebphoto2"));
                        m_Row.put("f_goodswebphoto3", c.getString("f_goodswebphoto3"));

                        // The server keys are lowercase, but some stored keys are capitalized
                        // (f_Gmaingroupname, f_goodsInfo), so anything reading ds_goods must use
                        // the stored spelling.
                        m_Row.put("f_Gmaingroupname", c.getString("f_gmaingroupname"));
                        m_Row.put("f_Ggroupname", c.getString("f_ggroupname"));
                        m_Row.put("f_Gsubgroupname", c.getString("f_gsubgroupname"));

                        m_Row.put("f_goodsInfo", c.getString("f_goodsinfo"));
                        m_Row.put("f_attr8number", c.getString("f_attr8number"));
                        m_Row.put("f_attr8name", c.getString("f_attr8name"));
                        m_Row.put("f_goodsolaviat", c.getString("f_goodsolaviat"));
                        m_Row.put("f_goodsstoreremainq", c.getString("f_goodsstoreremainq"));
                        // Every row starts with an order count of "0" and empty price strings.
                        m_Row.put("f_ordercount", "0");

                        m_Row.put("f_goodsprice2str", "");
                        m_Row.put("f_goodsprice3str", "");


                        ds_goods.SetData(m_Row);

                    }
                    // This is also called for an empty Table, which is how the no-results label
                    // gets shown.
                    CreateGoodsViews();
                    finalLoginDialog.dismiss();

                } catch (Throwable t) {
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finalLoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a toast appears; the list was already emptied by
                // Search.
                Toast.makeText(SearchActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                finalLoginDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // outputtype carries the resource value followed by the shop's f_wstorewsurl.
                params.put("outputtype", getResources().getString(R.string.outputtype) + sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                // Volley reads getParams when it builds the body, so this sends whatever the
                // static SearchStr holds at that moment.
                params.put("searchstr", SearchStr);
                // This filter text is sent to the server: goods whose f_goodsprice2 is null count
                // as 0 and are excluded, so only goods with a positive price2 are returned.
                params.put("condition", "isnull(f_goodsprice2, 0) > 0");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };

        // Each attempt may wait up to 90000 ms before Volley retries with its default retry count
        // and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        // Adding request to request queue
        requestQueue.add(jsonObjReq);

    }

    private void CreateGoodsViews() {

        // Each call makes a new CA_Goods and new handlers over the same ds_goods. Callers clear
        // lay_goods_bg before calling.
        if (ds_goods.GetData().size() > 0) {
            lbl_error.setVisibility(View.GONE);
            //create goods views
            CA_Goods ca_goods = new CA_Goods(this, ds_goods, lay_goods_bg, Font_EstedadRegular);
            ca_goods.CreateGoodsViews();

            //set order click handeling
            ca_goods.setOrderClickListener(new C_SetOrder(ds_goods, this));

            //set plus order click handeling
            ca_goods.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_goods, (ImageView) null));

            //set minus click handeling
            ca_goods.setMinusClickListener(new C_OrderMinus(ds_goods, (ImageView) null));
            ca_goods.setMakeSupplayClickListener(new C_OrderMakeSupplay(ds_goods, this));

        }else{
            lbl_error.setVisibility(View.VISIBLE);
        }

    }

    public void img_seachClick(View view) {
        SearchStr = txt_search.getText().toString();
        Search();
    }

    /**
     * The query is cleared after the default back handling, so the next visit starts empty and
     * onCreate does not re-run it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!SearchStr.equals("")) {
            SearchStr = "";
            txt_search.setText("");
        }
    }

    /**
     * Applies the same reset as onBackPressed, then finishes the activity.
     */
    public void img_backClick(View view) {
        if (!SearchStr.equals("")) {
            SearchStr = "";
            txt_search.setText("");
        }
        finish();
    }
}
