/*
 * Drives the app from its launcher against the stub server and checks four things: what the home
 * screen shows for the default shop, how rows in t_appversion steer the update path, and the
 * licence dialog shown over home. clearVersions runs both before and after every test, so each
 * test starts with an empty version table and a blank MenuActivity.UpdateStatuse. In the version
 * row, the second value picks the path: with 1 the launch opens UpdateSoftwareActivity, and with 0
 * home shows its update icon.
 */
package com.example.miniatureiran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.miniatureiran.App.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Start, update and licence check: from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Running the reset on both sides also removes version rows a test inserted, before a later
     * test class sees them.
     */
    @Before
    @After
    public void clearVersions() {
        AppDriver.settle();
        AppDriver.startStub();
        StubServer.update("delete from t_appversion");
        // UpdateStatuse is static, so without this it would carry one test's update status into
        // the next.
        MenuActivity.UpdateStatuse = "";
    }

    @Test
    public void startLoadsDefaultShopAndHomeScreen() {
        MenuActivity menu = AppDriver.home();
        // The default shop, read from the AppController singleton, is expected to be store 1.
        assertEquals("1", AppController.getsetShop().getShop().get("f_wstoreid"));
        assertEquals(" خرید از مینیاتور مرکزی", ((TextView) menu.findViewById(R.id.lbl_shop_name)).getText().toString());
        assertTrue(AppDriver.texts(menu.findViewById(R.id.lay_gmaingroup)).contains("نوشیدنی"));
        assertTrue(AppDriver.texts(menu.findViewById(R.id.lay_main_offers_static_1)).contains("آب پرتقال یک لیتری"));
        // With no version rows, the home screen hides its update icon.
        assertEquals(View.GONE, menu.findViewById(R.id.img_update).getVisibility());
        // Counting dispatcher threads before and after a second start shows whether that start
        // built a new request queue; equal counts mean it did not.
        int dispatchers = AppDriver.dispatcherThreads();
        AppDriver.home();
        assertEquals("a second start runs on the same request queue", dispatchers, AppDriver.dispatcherThreads());
    }

    @Test
    public void versionThatMustUpgradeOpensUpdateScreenWithoutCancel() {
        // Second value 1 marks this version as one that must be upgraded.
        StubServer.update("insert into t_appversion values (?, ?)", 8, 1);
        // The screen started right after the launcher is expected to be the update screen, not
        // home.
        UpdateSoftwareActivity update = AppDriver.next(AppDriver.launch());
        assertEquals(View.GONE, update.findViewById(R.id.btn_cancel).getVisibility());
        update.findViewById(R.id.btn_update).performClick();
        // The update button is expected to start a view intent for the download page, with no
        // cancel offered.
        Intent download = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.storefront.example/DownloadApp.html", download.getDataString());
    }

    @Test
    public void versionThatCanUpgradeShowsUpdateIconOnHome() {
        StubServer.update("insert into t_appversion values (?, ?)", 8, 0);
        MenuActivity menu = AppDriver.home();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.img_update).getVisibility());
    }

    @Test
    public void licenceRefusalShowsItsDialogOverHome() {
        // No version rows are inserted, so home opens; the refusal dialog is expected on top of
        // it.
        AppDriver.home();
        TextView msg = AppDriver.dialog().findViewById(R.id.txt_desc);
        assertEquals("شما مجاز به استفاده از نرم افزار نیستید", msg.getText().toString());
    }
}
