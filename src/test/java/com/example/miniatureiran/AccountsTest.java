/*
 * Robolectric tests drive the app from the launcher through AppDriver against StubServer, and
 * check screens, toasts, the saved personinfo preference and rows in the server's tables. setUp
 * starts the stub server, resets version state, deletes every row tied to the four test mobiles
 * and empties personinfo, so each test starts signed out. Tests that need a user create one with
 * account() and write personinfo with signIn(), which skips the login screens. The helpers at the
 * end wrap clicks, typing, preference reads and SMS lookups.
 */
package com.example.miniatureiran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.StubServer;

/** Login, profile, addresses, orders, follow-up and complaint, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * These are the mobiles whose accounts the tests create and cleanUp deletes. BAD has ten
     * digits where the others have eleven. The fixed mobiles typed in the first login tests are
     * not in this list, so their accounts stay on the server.
     */
    static final String NEW = "09127770001", REG = "09127770002", MINE = "09127770003", BAD = "0912777000";

    @Before
    public void setUp() {
        AppDriver.startStub();
        // MenuActivity.UpdateStatuse is static, so without this reset a value set by an earlier
        // test in the same JVM would carry over.
        StubServer.update("delete from t_appversion");
        MenuActivity.UpdateStatuse = "";
        // Running cleanUp before the test as well removes rows left by an earlier run. account()
        // reads the id back by mobile and takes the first row, so it relies on there being only
        // one row per mobile.
        cleanUp();
        // The tests treat an empty personinfo as signed out. person() throws an AssertionError on
        // it, because "" is not a JSON object.
        prefs().edit().putString("personinfo", "").commit();
    }

    @After
    public void cleanUp() {
        // Settles first so that requests still in flight are answered before their accounts' rows
        // are deleted.
        AppDriver.settle();
        for (String m : new String[]{NEW, REG, MINE, BAD}) {
            // Each delete resolves the account id through this subquery on the mobile. That is why
            // t_account is deleted last: once its row is gone, the child rows could no longer be
            // found.
            String mine = "(select f_accountid from t_account where f_accountmobile = ?)";
            // Invoice bodies are reached through their headers, so they must go before
            // t_invheader.
            StubServer.update("delete from t_invbody where f_invheaderid in (select f_invheaderid from t_invheader where f_accountid in " + mine + ")", m);
            StubServer.update("delete from t_invheader where f_accountid in " + mine, m);
            StubServer.update("delete from t_shekayat where f_accountid in " + mine, m);
            StubServer.update("delete from t_waddr where f_accountid in " + mine, m);
            StubServer.update("delete from t_account where f_accountmobile = ?", m);
        }
    }

    @Test
    public void accountWithPasswordLogsInAndHomeShowsThePerson() {
        // This mobile has a password on the server, so login moves to the static-password layout
        // rather than the SMS one.
        MenuActivity menu = AppDriver.home();
        LoginActivity login = openLogin(menu);
        type(login, R.id.txt_login_phone, "09120000001");
        click(login, R.id.btn_login);
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_static_pass).getVisibility() == View.VISIBLE);
        type(login, R.id.txt_login_pass, "9999");
        click(login, R.id.btn_static_pass_login);
        // With the wrong password, a toast appears and the login screen stays open.
        assertEquals("گذرواژه عبور اشتباه می باشد", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        type(login, R.id.txt_login_pass, "1234");
        click(login, R.id.btn_static_pass_login);
        assertTrue(login.isFinishing());
        // The address comes from the server's address row, not from the account row. It is stored
        // in personinfo together with the name.
        assertEquals("مریم احمدی", person().get("f_accountname"));
        assertEquals("تهران، خیابان آزادی، کوچه دوم، پلاک ۱۰", person().get("f_waddraddr"));
        // Robolectric does not bring the menu back when login finishes, so backTo replays restart,
        // start and resume. The menu then reads the new personinfo.
        backTo(menu);
        // Once signed in, the menu shows the person strip and hides the login/register strip.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_person_bg_menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lay_login_register_bg_menu).getVisibility());
        click(menu, R.id.btn_profile);
        assertEquals(ProfileActivity.class.getName(), AppDriver.nextIntent(menu).getComponent().getClassName());
    }

    @Test
    public void accountWithoutPasswordAndUnknownMobileLogInByTheirSmsCode() {
        MenuActivity menu = AppDriver.home();
        // The first mobile exists on the server without a password, while NEW is unknown to it.
        // Both must reach the SMS layout.
        for (String mobile : new String[]{"09120000002", NEW}) {
            LoginActivity login = openLogin(menu);
            type(login, R.id.txt_login_phone, mobile);
            click(login, R.id.btn_login);
            AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_sms).getVisibility() == View.VISIBLE);
            // The SMS row holds a prefix and the code, separated by a space, so sms[1] is the
            // code.
            String[] sms = lastSms(mobile).split(" ");
            assertEquals("LoginVerifyCode2", sms[0]);
            // The code typed here always differs from the sent one. If the SMS code is 00000 the
            // test types 11111, and otherwise it types 00000.
            type(login, R.id.txt_login_sms_pass, "00000".equals(sms[1]) ? "11111" : "00000");
            click(login, R.id.btn_loginSmsPass);
            assertFalse(login.isFinishing());
            type(login, R.id.txt_login_sms_pass, sms[1]);
            click(login, R.id.btn_loginSmsPass);
            assertTrue(login.isFinishing());
            assertEquals(mobile, person().get("f_accountmobile"));
            // For NEW, the server creates an account on the fly. The id saved in personinfo must
            // be that row's id.
            assertEquals(StubServer.query("select f_accountid from t_account where f_accountmobile = ?", mobile).get(0).get("f_accountid"),
                    person().get("f_accountid"));
            // Signs out between the two rounds, so the second login starts from an empty
            // personinfo.
            prefs().edit().putString("personinfo", "").commit();
            backTo(menu);
        }
    }

    @Test
    public void anEmptyCodeLogsNoOneInAfterTheirSmsWasRefused() {
        // BAD is given an account so that the refusal comes from the mobile's format, not from an
        // unknown account.
        account(BAD, "حساب با شماره نادرست");
        LoginActivity login = openLogin(AppDriver.home());
        type(login, R.id.txt_login_phone, "09120000002");
        click(login, R.id.btn_login);
        // isShown also requires every ancestor to be visible, not only this layout.
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_sms).isShown());
        // The SMS layout of the valid mobile is left behind before the bad mobile is sent. The
        // confirm button pressed below belongs to that earlier SMS step.
        click(login, R.id.lbl_BackLogin);
        type(login, R.id.txt_login_phone, BAD);
        click(login, R.id.btn_login);
        AppDriver.waitFor(() -> "شماره موبایل نامعتبر است".equals(ShadowToast.getTextOfLatestToast()));
        // The code field is empty here, and the press must log no one in.
        click(login, R.id.btn_loginSmsPass);
        assertFalse(login.isFinishing());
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
        // The address is still blank, so the form refuses with its toast for missing fields before
        // it looks at the rules box.
        assertEquals("تمام موارد را وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_register_address, "شیراز، خیابان زند، پلاک ۸");
        click(login, R.id.btn_register);
        // With every field filled, the next check is the rules checkbox.
        assertEquals("آیا قوانین سایت را تایید می نمایید ؟", ShadowToast.getTextOfLatestToast());
        click(login, R.id.ch_rules);
        click(login, R.id.btn_register);
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_registration_code).getVisibility() == View.VISIBLE);
        String code = lastSms(REG);
        // The typed code always differs from the sent one: if the code is 12345 the test types
        // 54321, and otherwise it types 12345.
        type(login, R.id.txt_register_code, code.equals("12345") ? "54321" : "12345");
        click(login, R.id.btn_Confirm);
        assertEquals("در وارد کردن شناسه دقت فرمایید", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_register_code, code);
        click(login, R.id.btn_Confirm);
        // A correct code hides the code layout and opens the static-password login.
        AppDriver.waitFor(() -> login.findViewById(R.id.lay_entrance_by_static_pass).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.lay_registration_code).getVisibility());
        // The form's address is stored as a t_waddr row of the new account, so this joins the two
        // tables to read it.
        Map<String, String> account = StubServer.query("select a.*, w.f_waddraddr from t_account a join t_waddr w"
                + " on w.f_accountid = a.f_accountid where a.f_accountmobile = ?", REG).get(0);
        assertEquals("سارا نیکو", account.get("f_accountname"));
        // The password is stored exactly as it was typed.
        assertEquals("abc1", account.get("f_accountpass"));
        assertEquals("شیراز، خیابان زند، پلاک ۸", account.get("f_waddraddr"));
        assertEquals("سارا نیکو", person().get("f_accountname"));
        // "change number" to an unknown mobile: its own account and SMS, not the form's again
        click(login, R.id.lbl_BackLogin);
        type(login, R.id.txt_login_phone, NEW);
        click(login, R.id.btn_login);
        // Either entrance layout is accepted. What matters here is that NEW receives its own login
        // SMS.
        View bySms = login.findViewById(R.id.lay_entrance_by_sms), byPass = login.findViewById(R.id.lay_entrance_by_static_pass);
        AppDriver.waitFor(() -> bySms.isShown() || byPass.isShown());
        assertEquals("LoginVerifyCode2", lastSms(NEW).split(" ")[0]);
        click(login, R.id.lbl_BackLogin);
        // The birth date is changed on the server only. Reading it back from personinfo after the
        // next login shows that login saves the server's current row.
        StubServer.update("update t_account set f_accountbirthdateshamsi = '1368/04/21' where f_accountmobile = ?", REG);
        type(login, R.id.txt_login_phone, REG);
        click(login, R.id.btn_login);
        // REG now has the password abc1, so login offers the static-password layout.
        AppDriver.waitFor(byPass::isShown);
        type(login, R.id.txt_login_pass, "abc1");
        click(login, R.id.btn_static_pass_login);
        assertTrue(login.isFinishing());
        assertEquals("1368/04/21", person().get("f_accountbirthdateshamsi"));
        backTo(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_person_bg_menu).getVisibility());
    }

    @Test
    public void profileRefreshesFromServerPromptsForMissingInfoLinksAndSignsOut() {
        // The account starts with a name in the local personinfo.
        String id = account(MINE, "نام قدیمی");
        signIn(id);
        // Blanking the name on the server after signIn makes the local copy stale. Opening the
        // profile must replace it with the server's value.
        StubServer.update("update t_account set f_accountname = '' where f_accountid = ?", id);
        MenuActivity menu = AppDriver.home();
        ProfileActivity profile = openProfile(menu);
        assertEquals("", text(profile, R.id.lbl_person_name));
        assertEquals("", person().get("f_accountname"));
        // The empty name triggers a dialog whose text names the fields that must be filled.
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("نام و کد ملی اجباری"));
        // links and screens are parallel arrays: tapping links[i] must start screens[i].
        int[] links = {R.id.profile_edit, R.id.Profile_order, R.id.profile_address, R.id.img_home};
        Class<?>[] screens = {ProfileEditInfoActivity.class, ProfileOrderActivity.class, ProfileAddressActivity.class, MenuActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(profile, links[i]);
            assertEquals(screens[i].getName(), AppDriver.nextIntent(profile).getComponent().getClassName());
        }
        // Signing out sets personinfo to "" rather than removing the key. getString with a null
        // default would return null for a missing key, so this assertion tells the two apart.
        click(profile, R.id.profile_signout);
        assertTrue(profile.isFinishing());
        assertEquals("", prefs().getString("personinfo", null));
        backTo(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_login_register_bg_menu).getVisibility());
    }

    @Test
    public void editProfileSavesPersonalAndOrganisationInfoAndShowsThemAgain() {
        String id = account(MINE, "");
        // The edit form takes the current password in txt_pass and the new one in txt_pass2. The
        // current one must therefore exist on the server.
        StubServer.update("update t_account set f_accountpass = 'old1' where f_accountid = ?", id);
        signIn(id);
        ProfileActivity profile = openProfile(AppDriver.home());
        click(profile, R.id.profile_edit);
        ProfileEditInfoActivity edit = AppDriver.next(profile);
        click(edit, R.id.img_edit);
        type(edit, R.id.txt_name, "نوید صالحی");
        type(edit, R.id.txt_pass, "old1");
        type(edit, R.id.txt_pass2, "new2");
        // A nine-digit national code is refused by the toast that demands ten digits, and the
        // screen stays open.
        type(edit, R.id.txt_meli_code, "001234567");
        type(edit, R.id.txt_year, "1370");
        type(edit, R.id.txt_month, "5");
        type(edit, R.id.txt_day, "9");
        String[] bank = {"6037", "9912", "3456", "7890"};
        int[] bankIds = {R.id.txt_bank_1, R.id.txt_bank_2, R.id.txt_bank_3, R.id.txt_bank_4};
        for (int i = 0; i < 4; i++) {
            type(edit, bankIds[i], bank[i]);
        }
        click(edit, R.id.img_done);
        assertEquals("نام و کد ملی 10 رقمی الزامیست", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.txt_meli_code, "0012345678");
        click(edit, R.id.img_done);
        // edit is reassigned below, so the lambda needs an effectively final copy of it.
        ProfileEditInfoActivity saved = edit;
        AppDriver.waitFor(saved::isFinishing);
        // A fresh edit screen is opened to check what was stored, not what was typed.
        edit = AppDriver.open(new Intent(profile, ProfileEditInfoActivity.class));
        assertEquals("نوید صالحی", text(edit, R.id.lbl_name));
        assertEquals("0012345678", text(edit, R.id.lbl_meli_code));
        // Year 1370, month 5 and day 9 are shown zero-padded as 1370/05/09.
        assertEquals("1370/05/09", text(edit, R.id.lbl_birthdate));
        // The four bank fields are shown joined with dashes.
        assertEquals("6037-9912-3456-7890", text(edit, R.id.lbl_money_recovery));
        // The second password field became the account's new password.
        assertEquals("new2", StubServer.query("select f_accountpass from t_account where f_accountid = ?", id).get(0).get("f_accountpass"));
        click(edit, R.id.img_organization_edit);
        type(edit, R.id.txt_organization_name, "شرکت نمونه");
        type(edit, R.id.txt_meli_sabt, "10101234567");
        type(edit, R.id.txt_sabt_number, "4521");
        type(edit, R.id.txt_economic_code, "411111111111");
        type(edit, R.id.txt_tel1, "02188776655");
        type(edit, R.id.txt_city, "تهران");
        ((Spinner) edit.findViewById(R.id.sp_province)).setSelection(7);
        AppDriver.waitFor(() -> true);
        click(edit, R.id.img_organization_done);
        ProfileEditInfoActivity saved2 = edit;
        AppDriver.waitFor(saved2::isFinishing);
        edit = AppDriver.open(new Intent(profile, ProfileEditInfoActivity.class));
        // The province label shows the name of spinner entry 7. That name happens to be the same
        // as the typed city, so the expected string repeats it.
        assertEquals("شرکت نمونه\n10101234567\n4521\n411111111111\n02188776655\nتهران\nتهران",
                String.join("\n", text(edit, R.id.lbl_organization_name), text(edit, R.id.lbl_meli_sabt), text(edit, R.id.lbl_sabt_number),
                        text(edit, R.id.lbl_economic_code), text(edit, R.id.lbl_tel1), text(edit, R.id.lbl_province), text(edit, R.id.lbl_city)));
        // Saving organisation details sets f_accounttype to 1 on the server.
        assertEquals("1", StubServer.query("select f_accounttype from t_account where f_accountid = ?", id).get(0).get("f_accounttype"));
        // saved again without touching the province: the province stays
        click(edit, R.id.img_organization_edit);
        type(edit, R.id.txt_city, "ری");
        // Runs the main looper's pending tasks after the city change, before the save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, R.id.img_organization_done);
        ProfileEditInfoActivity saved3 = edit;
        AppDriver.waitFor(saved3::isFinishing);
        // The spinner was not touched, so the stored province must still be the one chosen before.
        assertEquals("تهران", StubServer.query("select f_accountState from t_account where f_accountid = ?", id).get(0).get("f_accountState"));
    }

    @Test
    public void addressesAreListedAddedEditedAndDeletedAfterConfirm() {
        String id = account(MINE, "لیلا");
        // Two addresses already exist before the screen opens, so the list must load them from the
        // server.
        StubServer.update("insert into t_waddr (f_accountid, f_waddraddr) values (?, 'قم، بلوار امین'), (?, 'قم، خیابان صفاییه')", id, id);
        signIn(id);
        ProfileActivity profile = openProfile(AppDriver.home());
        click(profile, R.id.profile_address);
        ProfileAddressActivity screen = AppDriver.next(profile);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recyc_profile_address);
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        type(screen, R.id.txt_new_address, "قم، میدان مطهری");
        click(screen, R.id.btn_new_address);
        // The new address appears as a third row.
        AppDriver.waitFor(() -> list.getChildCount() == 3);
        // Row 0 is the first inserted address, and it is edited through a dialog.
        list.getChildAt(0).findViewById(R.id.img_edit).performClick();
        android.app.Dialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.txt_edit_address)).setText("قم، بلوار امین، پلاک ۷");
        dialog.findViewById(R.id.ibtn_accept).performClick();
        // The list is shown in insertion order, so the edited address stays first.
        AppDriver.waitFor(() -> AppDriver.texts(list).startsWith("قم، بلوار امین، پلاک ۷\n"));
        assertEquals("قم، بلوار امین، پلاک ۷\nقم، خیابان صفاییه\nقم، میدان مطهری\n", AppDriver.texts(list));
        // The first delete is rejected in its confirm dialog, so the row stays. The second delete
        // of the same row is accepted.
        list.getChildAt(1).findViewById(R.id.img_delete).performClick();
        AppDriver.dialog().findViewById(R.id.ibtn_reject).performClick();
        list.getChildAt(1).findViewById(R.id.img_delete).performClick();
        AppDriver.dialog().findViewById(R.id.ibtn_accept).performClick();
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        assertEquals("قم، بلوار امین، پلاک ۷\nقم، میدان مطهری\n", AppDriver.texts(list));
        // The delete also reached the server, which holds two rows again.
        assertEquals(2, StubServer.query("select 1 from t_waddr where f_accountid = ?", id).size());
    }

    @Test
    public void orderHistoryShowsEachRowsGoodsNameCountAndPrices() {
        String id = account(MINE, "لیلا");
        // One invoice header is created for the account.
        StubServer.update("insert into t_invheader (f_accountid, f_invheaderdateshamsi) values (?, '1405/10/02')", id);
        // max(f_invheaderid) picks the header just inserted. Two bodies for goods 2001 at price
        // 630000 are added, with quantities 3 and 25.
        StubServer.update("insert into t_invbody (f_invheaderid, f_goodsid, f_invbodyquan, f_invbodyprice)"
                + " select max(f_invheaderid), 2001, 3, 630000 from t_invheader where f_accountid = ?", id);
        StubServer.update("insert into t_invbody (f_invheaderid, f_goodsid, f_invbodyquan, f_invbodyprice)"
                + " select max(f_invheaderid), 2001, 25, 630000 from t_invheader where f_accountid = ?", id);
        signIn(id);
        ProfileActivity profile = openProfile(AppDriver.home());
        click(profile, R.id.Profile_order);
        ProfileOrderActivity orders = AppDriver.next(profile);
        View list = orders.findViewById(R.id.recyc_profile_order);
        // The goods name comes from the server's goods data, so the test waits until it is shown.
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("آب پرتقال یک لیتری"));
        String shown = AppDriver.texts(list);
        // The total is quantity times price, with thousands separators: 3 × 630000 gives
        // 1,890,000.
        assertTrue(shown, shown.contains("1405/10/02\nآب پرتقال یک لیتری\nقیمت: \n630000\nتعداد: \n3\nجمع: \n1,890,000 ریال \n"));
        // 25 × 630000 gives 15,750,000.
        assertTrue(shown, shown.contains("تعداد: \n25\nجمع: \n15,750,000 ریال \n"));
    }

    @Test
    public void followUpShowsOrderStateAndItsPictureAndRefusesAnUnknownReference() {
        MenuActivity menu = AppDriver.home();
        click(menu, R.id.btn_followup);
        FollowUpActivity follow = AppDriver.next(menu);
        // An unknown reference shows the error text in lbl_state and hides the state picture.
        type(follow, R.id.txt_refbijak, "999999");
        click(follow, R.id.btn_followup);
        AppDriver.waitFor(() -> "کد رهگیری نادرست است".equals(text(follow, R.id.lbl_state)));
        assertEquals(View.GONE, follow.findViewById(R.id.img_state).getVisibility());
        // The reference is typed in Persian digits and is still matched.
        type(follow, R.id.txt_refbijak, "۴۸۲۹۱۵");
        click(follow, R.id.btn_followup);
        AppDriver.waitFor(() -> "وضعیت : ارسال شده".equals(text(follow, R.id.lbl_state)));
        assertEquals(View.VISIBLE, follow.findViewById(R.id.img_state).getVisibility());
        // Reads the image view's mUrl field by reflection. This checks the URL the screen set, not
        // a loaded picture.
        assertEquals("https://www.store.example/images/state_sent.png",
                org.robolectric.util.ReflectionHelpers.getField(follow.findViewById(R.id.img_state), "mUrl"));
    }

    @Test
    public void complaintWithAGalleryPhotoIsUploadedAndStoredAndWithoutOneStoredAlone() throws Exception {
        String id = account(MINE, "لیلا");
        signIn(id);
        MenuActivity menu = AppDriver.home();
        click(menu, R.id.btn_complaint);
        ComplainActivity complain = AppDriver.next(menu);
        // The complaint form fills the name from personinfo.
        assertEquals("لیلا", text(complain, R.id.txt_complain_name));
        ViewGroup tiles = complain.findViewById(R.id.lay_img_uplaod);
        ShadowActivity.IntentForResult gallery = choosePhotoSource(complain, R.id.btn_open_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // A cancelled gallery pick adds no photo tile.
        shadowOf(complain).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, tiles.getChildCount());
        // Registers MediaStoreImages under the media store's authority, so the picked content URI
        // opens a file in the cache folder.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // Writes a 120×90 PNG as 7.png. Picture id 7 in the URI below resolves to this file.
        try (FileOutputStream png = new FileOutputStream(new File(complain.getCacheDir(), "7.png"))) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        gallery = choosePhotoSource(complain, R.id.btn_open_gallery);
        shadowOf(complain).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
        assertEquals(1, tiles.getChildCount());
        // a second photo is refused and leaves the kept one
        ShadowActivity.IntentForResult camera = choosePhotoSource(complain, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(complain).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals("تنها یک تصویر مجار است", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tiles.getChildCount());
        ((Spinner) complain.findViewById(R.id.spin_complain_subject)).setSelection(2);
        type(complain, R.id.txt_complain_desc, "بسته بندی آسیب دیده بود");
        AppDriver.waitFor(() -> true);
        click(complain, R.id.img_save);
        // Waits for the save toast, which shows that the upload and the insert are done.
        AppDriver.waitFor(() -> complain.getString(R.string.save).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = StubServer.query("select * from t_shekayat where f_accountid = ?", id).get(0);
        assertEquals("4", row.get("f_shekayattype"));
        assertEquals("بسته بندی آسیب دیده بود", row.get("f_shekayatdesc"));
        // The complaint's image path points at the uploaded image's row, whose size must match the
        // 120×90 bitmap.
        Map<String, String> img = StubServer.query("select * from t_uploadimg where f_imgpath = ?", row.get("f_shekayatimagepath1")).get(0);
        assertEquals("120x90", img.get("f_imgwidth") + "x" + img.get("f_imgheight"));
        // the photo removed with its tile's close button goes no more: the complaint is stored alone
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, tiles.getChildCount());
        click(complain, R.id.img_save);
        // The second save makes a second complaint row.
        AppDriver.waitFor(() -> StubServer.query("select 1 from t_shekayat where f_accountid = ?", id).size() == 2);
        // The newest row, by descending id, has an empty image path.
        assertEquals("", StubServer.query("select f_shekayatimagepath1 from t_shekayat where f_accountid = ? order by f_shekayatid desc", id)
                .get(0).get("f_shekayatimagepath1"));
    }

    /** Stands in for the phone's media store of pictures: picture n is the PNG file n.png in the app's cache folder. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Returning true reports the provider as ready.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The last path segment names the file. For example, media id 7 opens 7.png in the cache
         * folder, read-only. A missing file throws FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".png"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * The other operations return null or 0, and only openFile serves data.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // helpers

    private static LoginActivity openLogin(MenuActivity menu) {
        // The menu's login/register button starts LoginActivity, which next() creates and shows.
        click(menu, R.id.btn_login_register);
        return AppDriver.next(menu);
    }

    /** The home screen coming back to the front, as after the screen over it finishes. */
    private static void backTo(Activity activity) {
        // Replays the lifecycle steps an activity goes through when it returns to the front, in
        // the same order: restart, start, resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.waitFor(() -> true);
    }

    /** A new account with that mobile and name; its id. */
    private static String account(String mobile, String name) {
        // Only the name and mobile are set. The id is read back by mobile, which works because
        // cleanUp leaves at most one row per mobile.
        StubServer.update("insert into t_account (f_accountname, f_accountmobile) values (?, ?)", name, mobile);
        return StubServer.query("select f_accountid from t_account where f_accountmobile = ?", mobile).get(0).get("f_accountid");
    }

    /** The saved personinfo of a returning user of that account. */
    private static void signIn(String id) {
        // Reads the row from v_account_login, which AppDriver.signIn narrows to the keys in
        // R.string.personKeys.
        AppDriver.signIn(StubServer.query("select * from v_account_login where f_accountid = ?", id).get(0));
    }

    private static ProfileActivity openProfile(MenuActivity menu) {
        click(menu, R.id.btn_profile);
        ProfileActivity profile = AppDriver.next(menu);
        // The phone label fills once the profile has loaded its person, so the helper returns only
        // after that.
        AppDriver.waitFor(() -> !text(profile, R.id.lbl_person_phone).isEmpty());
        return profile;
    }

    private static String text(Activity a, int id) {
        return AppDriver.text(a, id);
    }

    /** Taps the photo box, then a button of the chooser; the picture app the form starts then. */
    private static ShadowActivity.IntentForResult choosePhotoSource(ComplainActivity complain, int button) {
        // The photo box starts BtnsSettingActivity for a result. Its result is then handed back to
        // the complaint form, which starts the chosen picture app.
        click(complain, R.id.lay_selectphoto);
        ShadowActivity.IntentForResult chooser = shadowOf(complain).getNextStartedActivityForResult();
        BtnsSettingActivity buttons = AppDriver.open(chooser.intent);
        click(buttons, button);
        assertTrue(buttons.isFinishing());
        // Robolectric does not return results between activities by itself, so the chooser's
        // result code and intent are delivered to the form by hand.
        shadowOf(complain).receiveResult(chooser.intent, shadowOf(buttons).getResultCode(), shadowOf(buttons).getResultIntent());
        return shadowOf(complain).getNextStartedActivityForResult();
    }

    private static String lastSms(String mobile) {
        // Sorting by descending id puts the newest SMS for the mobile first. The call fails if the
        // mobile has no SMS.
        return StubServer.query("select f_msg from t_sms where f_mobile = ? order by f_smsid desc", mobile).get(0).get("f_msg");
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The same preferences file that AppDriver.signIn writes.
     */
    private static android.content.SharedPreferences prefs() {
        return InstrumentationRegistry.getInstrumentation().getTargetContext()
                .getSharedPreferences("MiniatureInfo", Context.MODE_PRIVATE);
    }

    private static Map<String, String> person() {
        JSONObject j;
        try {
            // An empty or non-JSON personinfo fails the test as an AssertionError.
            j = new JSONObject(prefs().getString("personinfo", ""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        // optString turns every value into a string, so numbers and text compare alike.
        j.keys().forEachRemaining(k -> m.put(k, j.optString(k)));
        return m;
    }
}
