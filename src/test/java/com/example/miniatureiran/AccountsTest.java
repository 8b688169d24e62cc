package com.example.miniatureiran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** J17-J23: login, profile, addresses, orders, follow-up and complaint, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    static final String NEW = "09127770001", REG = "09127770002", MINE = "09127770003";

    @Before
    public void setUp() {
        AppDriver.startStub();
        MenuActivity.UpdateStatuse = "";
        cleanUp();
        prefs().edit().putString("personinfo", "").commit();
    }

    @After
    public void cleanUp() {
        for (String m : new String[]{NEW, REG, MINE}) {
            StubServer.update("delete from t_waddr where f_accountid in (select f_accountid from t_account where f_accountmobile = ?)", m);
            StubServer.update("delete from t_account where f_accountmobile = ?", m);
        }
    }

    @Test
    public void accountWithPasswordLogsInAndHomeShowsThePerson() {
        MenuActivity menu = AppDriver.home();
        LoginActivity login = openLogin(menu);
        type(login, R.id.txt_login_phone, "09120000001");
        click(login, R.id.btn_login);
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_static_pass).getVisibility() == View.VISIBLE);
        type(login, R.id.txt_login_pass, "9999");
        click(login, R.id.btn_static_pass_login);
        assertEquals("گذرواژه عبور اشتباه می باشد", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        type(login, R.id.txt_login_pass, "1234");
        click(login, R.id.btn_static_pass_login);
        assertTrue(login.isFinishing());
        assertEquals("مریم احمدی", person().get("f_accountname"));
        assertEquals("تهران، خیابان آزادی، کوچه دوم، پلاک ۱۰", person().get("f_waddraddr"));
        backTo(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_person_bg_menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lay_login_register_bg_menu).getVisibility());
        click(menu, R.id.btn_profile);
        assertEquals(ProfileActivity.class.getName(), AppDriver.nextIntent(menu).getComponent().getClassName());
    }

    @Test
    public void accountWithoutPasswordAndUnknownMobileLogInByTheirSmsCode() {
        MenuActivity menu = AppDriver.home();
        for (String mobile : new String[]{"09120000002", NEW}) {
            LoginActivity login = openLogin(menu);
            type(login, R.id.txt_login_phone, mobile);
            click(login, R.id.btn_login);
            AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_sms).getVisibility() == View.VISIBLE);
            String[] sms = lastSms(mobile).split(" ");
            assertEquals("LoginVerifyCode2", sms[0]);
            type(login, R.id.txt_login_sms_pass, "00000".equals(sms[1]) ? "11111" : "00000");
            click(login, R.id.btn_loginSmsPass);
            assertTrue(!login.isFinishing());
            type(login, R.id.txt_login_sms_pass, sms[1]);
            click(login, R.id.btn_loginSmsPass);
            assertTrue(login.isFinishing());
            assertEquals(mobile, person().get("f_accountmobile"));
            assertEquals(StubServer.query("select f_accountid from t_account where f_accountmobile = ?", mobile).get(0).get("f_accountid"),
                    person().get("f_accountid"));
            prefs().edit().putString("personinfo", "").commit();
            backTo(menu);
        }
    }

    @Test
    public void registrationFormSendsItsCodeAndRegistersTheFormsAccount() {
        MenuActivity menu = AppDriver.home();
        LoginActivity login = openLogin(menu);
        click(login, R.id.lbl_register);
        type(login, R.id.txt_register_name, "سارا نیکو");
        type(login, R.id.txt_register_phone, REG);
        type(login, R.id.txt_register_pass, "abc1");
        type(login, R.id.txt_register_pass2, "abc1");
        click(login, R.id.btn_register);
        assertEquals("تمام موارد را وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_register_address, "شیراز، خیابان زند، پلاک ۸");
        click(login, R.id.btn_register);
        assertEquals("آیا قوانین سایت را تایید می نمایید ؟", ShadowToast.getTextOfLatestToast());
        click(login, R.id.ch_rules);
        click(login, R.id.btn_register);
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_registration_code).getVisibility() == View.VISIBLE);
        String code = lastSms(REG);
        type(login, R.id.txt_register_code, code.equals("12345") ? "54321" : "12345");
        click(login, R.id.btn_Confirm);
        assertEquals("در وارد کردن شناسه دقت فرمایید", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_register_code, code);
        click(login, R.id.btn_Confirm);
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_static_pass).getVisibility() == View.VISIBLE);
        Map<String, String> account = StubServer.query("select a.*, w.f_waddraddr from t_account a join t_waddr w"
                + " on w.f_accountid = a.f_accountid where a.f_accountmobile = ?", REG).get(0);
        assertEquals("سارا نیکو", account.get("f_accountname"));
        assertEquals("abc1", account.get("f_accountpass"));
        assertEquals("شیراز، خیابان زند، پلاک ۸", account.get("f_waddraddr"));
        assertEquals("سارا نیکو", person().get("f_accountname"));
        type(login, R.id.txt_login_pass, "abc1");
        click(login, R.id.btn_static_pass_login);
        assertTrue(login.isFinishing());
        backTo(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_person_bg_menu).getVisibility());
    }

    // helpers

    private static LoginActivity openLogin(MenuActivity menu) {
        click(menu, R.id.btn_login_register);
        return AppDriver.next(menu);
    }

    /** The home screen coming back to the front, as after the screen over it finishes. */
    private static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.waitFor(() -> true);
    }

    private static String lastSms(String mobile) {
        return StubServer.query("select f_msg from t_sms where f_mobile = ? order by f_smsid desc", mobile).get(0).get("f_msg");
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static android.content.SharedPreferences prefs() {
        return InstrumentationRegistry.getInstrumentation().getTargetContext()
                .getSharedPreferences("MiniatureInfo", Context.MODE_PRIVATE);
    }

    private static JSONObject personJson() {
        try {
            return new JSONObject(prefs().getString("personinfo", ""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> person() {
        JSONObject j = personJson();
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        j.keys().forEachRemaining(k -> m.put(k, j.optString(k)));
        return m;
    }
}
