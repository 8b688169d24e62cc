/*
 * Robolectric tests that drive the app from its home screen to checkout, then through pay at the
 * door and online payment. Every checked value is read from the screens or from rows of the stub
 * server's database. checkout() fills the cart from the home offers and opens the order screen.
 * applyDiscount, deviceAt and answerLocationPermission act on that screen and its map dialog.
 * bankPage and backFromBank play the bank's side of an online payment. The database and the static
 * pay-callback order id are shared across tests, so setUp and settle reset the rows each test
 * changes.
 */
package com.example.miniatureiran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.App.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.StubServer;

/** Checkout, pay at the door and pay online: from the home screen's offers and the cart. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Mobile of the seeded stub account that each test signs in as; sms() also filters the message
     * table by it.
     */
    private static final String MOBILE = "09120000008";
    /**
     * The one address of the account that setUp keeps; the tests pick it from the saved list or
     * type it in.
     */
    private static final String SAVED = "تهران، خیابان ولیعصر، کوچه نهم، پلاک 21";
    private static final String NEAR_CENTRE = "تهران، بلوار فردوس شرق، خیابان گلستان";
    private static final String NEAR_DEVICE = "تهران، میدان انقلاب، خیابان کارگر شمالی";
    /**
     * Id of the seeded account, read in setUp; the cleanup deletes and later queries filter by it.
     */
    private String account;

    /** No app update waiting; a returning customer of the stub database, with only the address it was seeded with. */
    @Before
    public void setUp() throws Exception {
        // The stub must run before any query below, since all of them go through it.
        AppDriver.startStub();
        StubServer.update("delete from t_appversion");
        // A static field outlives each test, so an order id left by an earlier pay-at-door test is
        // cleared here.
        PayCallBackActivity.AtPlacePayOrderId = "";
        // get(0) assumes the seed holds this mobile; with no row the test fails here.
        Map<String, String> row = StubServer.query("select * from t_account where f_accountmobile = ?", MOBILE).get(0);
        account = row.get("f_accountid");
        // Bodies go first because their subquery finds the headers through t_invheader; deleting
        // the headers first would leave those bodies behind.
        StubServer.update("delete from t_invbody where f_invheaderid in (select f_invheaderid from t_invheader where f_accountid = ?)", account);
        StubServer.update("delete from t_invheader where f_accountid = ?", account);
        // Addresses the map saved in earlier tests would otherwise add rows to the saved list and
        // change which row is first.
        StubServer.update("delete from t_waddr where f_accountid = ? and f_waddraddr <> ?", account, SAVED);
        // Sign-in comes last, after the account's data is reset.
        AppDriver.signIn(row);
    }

    @After
    public void settle() {
        // Settling first lets pending work end before stock is restored.
        AppDriver.settle();
        // checkout("1004", "2002") sets these goods' stock to zero; these values put the stock
        // back for later tests.
        StubServer.update("update t_goods set f_goodsstoreremainq = 8 where f_goodsid = 1004");
        StubServer.update("update t_goods set f_goodsstoreremainq = 30 where f_goodsid = 2002");
    }

    @Test
    public void checkoutPicksAddressShippingDiscountRecommenderAndMapPlace() {
        // Cart of 2 × 40,000 + 63,000 = 143,000 Toman.
        SetOrderDescActivity checkout = checkout();
        TextView address = checkout.findViewById(R.id.txt_send_address);
        RecyclerView saved = checkout.findViewById(R.id.recyc_address);
        // Saved addresses load asynchronously, so the list is only clicked once it has a row.
        AppDriver.waitFor(() -> saved.getChildCount() > 0);
        saved.getChildAt(0).performClick();
        assertEquals(SAVED, address.getText().toString());

        // 143,000 Toman of goods weighing 3 kg: out of the city post and insurance, in the city a courier.
        TextView price = checkout.findViewById(R.id.lbl_price);
        checkout.findViewById(R.id.rb_outofcity).performClick();
        // Out of the city: 143,000 goods + 80,000 post = 223,000, and the other 715 of the 223,715
        // is the rest of that zone's charge. The label ends in a space, which the match needs.
        AppDriver.waitFor(() -> price.getText().toString().equals("223,715 تومان "));
        assertTrue(AppDriver.texts(checkout.findViewById(R.id.recyc_weight)).startsWith("پست پیشتاز\n80,000\n"));
        checkout.findViewById(R.id.rb_inofcity).performClick();
        // In the city: 143,000 + 36,000 courier = 179,000.
        AppDriver.waitFor(() -> price.getText().toString().equals("179,000 تومان "));
        // texts() joins every text of the shipping list with newlines: the courier row, then the
        // goods total.
        assertEquals("پیک درون شهری\n36,000\nتومان\nسفارشات\n143,000\nتومان\n", AppDriver.texts(checkout.findViewById(R.id.recyc_weight)));

        TextView discountMsg = checkout.findViewById(R.id.lbl_discount_error);
        TextView discounted = checkout.findViewById(R.id.lbl_price_discount);
        applyDiscount(checkout, "NOWRUZ");
        // An unknown code only sets the message label and leaves the prices alone.
        AppDriver.waitFor(() -> discountMsg.getText().toString().equals("کد تخفیف نادرست است"));
        applyDiscount(checkout, "NOROOZ");
        // 179,000 − 20,000 = 159,000.
        AppDriver.waitFor(() -> discounted.getText().toString().equals("159,000 تومان "));
        assertEquals("تخفیف محاسبه شد . مبلغ تخفیف 20,000 تومان ", discountMsg.getText().toString());
        // Another zone: the goods and its shipping, less the same discount.
        checkout.findViewById(R.id.rb_outofcity).performClick();
        // Switching zone keeps the applied code: 223,715 − 20,000 = 203,715, while the
        // undiscounted label shows the full 223,715.
        AppDriver.waitFor(() -> discounted.getText().toString().equals("203,715 تومان "));
        assertEquals("223,715 تومان ", price.getText().toString());

        // The map opens on its centre; a zoom moves the camera, which asks the map service for its place.
        checkout.findViewById(R.id.btn_callmap).performClick();
        // The map opens as a dialog, not an activity, so AppDriver.dialog() fetches it.
        Dialog map = AppDriver.dialog();
        TextView place = map.findViewById(R.id.addressTitle);
        map.findViewById(R.id.img_zoomin).performClick();
        AppDriver.waitFor(() -> place.getText().toString().equals(NEAR_CENTRE));
        // The device location, once the user allows it.
        deviceAt(35.7012, 51.3913);
        map.findViewById(R.id.img_gps).performClick();
        answerLocationPermission(checkout, true);
        AppDriver.waitFor(() -> place.getText().toString().equals(NEAR_DEVICE));
        map.findViewById(R.id.btn_save).performClick();
        // Saving copies the dialog's current place into the checkout's address field.
        assertEquals(NEAR_DEVICE, address.getText().toString());
    }

    @Test
    public void checkoutRefusesWhatItChecks() {
        SetOrderDescActivity checkout = checkout();
        TextView address = checkout.findViewById(R.id.txt_send_address);
        // An empty address is the first check on pay; the toast comes without any server call.
        address.setText("");
        checkout.findViewById(R.id.btn_pay).performClick();
        assertEquals("آدرس را وارد نمایید", ShadowToast.getTextOfLatestToast());
        applyDiscount(checkout, "NOROOZ");
        // The discount button checks for a chosen shipping zone first, so no code is sent yet.
        assertEquals("خواهشمندیم محل ارسال را انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        TextView price = checkout.findViewById(R.id.lbl_price);
        checkout.findViewById(R.id.rb_inofcity).performClick();
        // Any price means the zone's charge has arrived, and a discount can now be checked.
        AppDriver.waitFor(() -> price.length() > 0);
        TextView discountMsg = checkout.findViewById(R.id.lbl_discount_error);
        applyDiscount(checkout, "BIGBUY");
        AppDriver.waitFor(() -> discountMsg.getText().toString().equals("مبلغ خرید برای استفاده از تخفیف به حد نصاب نرسیده"));

        ((TextView) checkout.findViewById(R.id.txt_recommenderCode)).setText("093512345678");
        // Typing a 12-digit code shows the error at once; the 11-digit one on the next line clears
        // it.
        assertEquals("تعداد ارقام مجار 11 عدد می باشد", ((TextView) checkout.findViewById(R.id.lbl_recommender_error)).getText().toString());
        ((TextView) checkout.findViewById(R.id.txt_recommenderCode)).setText("09351234567");
        assertEquals("", ((TextView) checkout.findViewById(R.id.lbl_recommender_error)).getText().toString());
        // The address service answers a text that is not JSON: the error toast, and no crash.
        Map<String, Function<Map<String, String>, Object>> methods = ReflectionHelpers.getStaticField(StubServer.class, "METHODS");
        // put returns the real handler it replaced, which the finally block puts back whether or
        // not the wait fails.
        Function<Map<String, String>, Object> real = methods.put("AddNewAddress_WS", p -> "Service Unavailable");
        try {
            address.setText(SAVED);
            // Without this reset, an earlier toast with the same text could satisfy the wait
            // before the pay request fails.
            ShadowToast.reset();
            checkout.findViewById(R.id.btn_pay).performClick();
            AppDriver.waitFor(() -> checkout.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            methods.put("AddNewAddress_WS", real);
        }

        // Refused, then allowed, the device location: far from every place the map service names.
        deviceAt(32.6546, 51.6680);
        checkout.findViewById(R.id.btn_callmap).performClick();
        Dialog map = AppDriver.dialog();
        map.findViewById(R.id.img_gps).performClick();
        // A refusal grants nothing, so the screen shows a toast, and the next click asks again.
        answerLocationPermission(checkout, false);
        assertEquals("جواز داده نشد", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.img_gps).performClick();
        answerLocationPermission(checkout, true);
        TextView place = map.findViewById(R.id.addressTitle);
        // The place text for a spot the stub map service has no name for.
        AppDriver.waitFor(() -> place.getText().toString().equals("معبر بی\u200cنام"));
    }

    @Test
    public void payAtDoorSavesOrderWithNewAddressSendsSmsAndShowsInHistory() {
        SetOrderDescActivity checkout = checkout();
        checkout.findViewById(R.id.btn_callmap).performClick();
        Dialog map = AppDriver.dialog();
        map.findViewById(R.id.img_zoomin).performClick();
        // The first zoom moves the camera to the map's centre, whose place name the stub returns.
        AppDriver.waitFor(() -> ((TextView) map.findViewById(R.id.addressTitle)).getText().toString().equals(NEAR_CENTRE));
        map.findViewById(R.id.btn_save).performClick();
        // Ticking this saves the chosen address to the account with the order.
        checkout.findViewById(R.id.chb_add_address).performClick();
        ((TextView) checkout.findViewById(R.id.txt_desc)).setText("زنگ دوم");
        ((TextView) checkout.findViewById(R.id.txt_recommenderCode)).setText("09351234567");
        checkout.findViewById(R.id.rb_inofcity).performClick();
        AppDriver.waitFor(() -> ((TextView) checkout.findViewById(R.id.lbl_price)).length() > 0);
        // The discount waits for the zone's price, since it is refused without one.
        applyDiscount(checkout, "NOROOZ");
        AppDriver.waitFor(() -> ((TextView) checkout.findViewById(R.id.lbl_price_discount)).length() > 0);
        // The option for paying at the door; pay then opens the result screen directly, with no
        // bank page.
        checkout.findViewById(R.id.rb_r2).performClick();
        checkout.findViewById(R.id.btn_pay).performClick();

        PayCallBackActivity result = AppDriver.next(checkout);
        TextView orderNo = result.findViewById(R.id.lbl_refrence_code);
        // The reference number shows up once the order is saved; it is the f_invheaderbijak used
        // to find the order below.
        AppDriver.waitFor(() -> orderNo.length() > 0);
        assertEquals("ثبت سفارش با موفقیت انجام شد", ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        RecyclerView items = result.findViewById(R.id.recyc_orders);
        AppDriver.waitFor(() -> items.getChildCount() == 2);
        assertTrue(AppDriver.texts(items).contains("شیر کم چرب یک لیتری"));
        assertTrue(AppDriver.texts(items).contains("آب پرتقال یک لیتری"));

        Map<String, String> addr = StubServer.query("select * from t_waddr where f_accountid = ? and f_waddraddr = ?", account, NEAR_CENTRE).get(0);
        // Latitude and longitude are those of the map's centre, where the dialog was saved.
        assertEquals("1", addr.get("f_waddrtype"));
        assertEquals("35.767234,51.330743", addr.get("f_waddrlat") + "," + addr.get("f_waddrlng"));
        Map<String, String> order = StubServer.query("select * from t_invheader where f_invheaderbijak = ?", orderNo.getText().toString()).get(0);
        assertEquals(addr.get("f_waddrid"), order.get("f_waddrid"));
        // The order keeps the note, the recommender and the 20,000 discount, and has an empty
        // value for the payment kind that online orders set to 1.
        assertEquals("زنگ دوم,09351234567,,20000", order.get("f_invheadername") + "," + order.get("f_scode1mobile") + ","
                + order.get("f_webvocdargah") + "," + order.get("f_invheaderdiscrial"));
        // Unit prices are in Rial: 2 × 400,000 + 630,000 = 1,430,000 Rial, which is the 143,000
        // Toman total.
        assertEquals("[{f_goodsid=1001, f_invbodyquan=2, f_invbodyprice=400000}, {f_goodsid=2001, f_invbodyquan=1, f_invbodyprice=630000}]",
                StubServer.query("select f_goodsid, f_invbodyquan, f_invbodyprice from t_invbody where f_invheaderid = ? order by f_goodsid",
                        order.get("f_invheaderid")).toString());
        // The SMS is written after the order, so its text is awaited rather than checked at once.
        AppDriver.waitFor(() -> sms().equals("SmsAfterOrder سارا رحیمی " + orderNo.getText()));

        // Home again; the order is in the profile's order history.
        result.findViewById(R.id.img_back).performClick();
        MenuActivity menu = AppDriver.next(result);
        menu.findViewById(R.id.btn_profile).performClick();
        ProfileActivity profile = AppDriver.next(menu);
        profile.findViewById(R.id.Profile_order).performClick();
        ProfileOrderActivity history = AppDriver.next(profile);
        RecyclerView orders = history.findViewById(R.id.recyc_profile_order);
        AppDriver.waitFor(() -> orders.getChildCount() == 2);
        String shown = AppDriver.texts(orders);
        // The order date is read back from the database in the form the history list shows it.
        assertTrue(shown, shown.contains(StubServer.query("select f_invheaderdateshamsi from t_invheader where f_invheaderid = ?",
                order.get("f_invheaderid")).get(0).get("f_invheaderdateshamsi")));

        // A checkout with a recommender that the bank leaves unpaid; home from its result.
        SetOrderDescActivity unpaid = checkout();
        ((TextView) unpaid.findViewById(R.id.txt_send_address)).setText(SAVED);
        ((TextView) unpaid.findViewById(R.id.txt_recommenderCode)).setText("09120000001");
        unpaid.findViewById(R.id.btn_pay).performClick();
        // Result code 17 with no sale reference is a payment left unpaid.
        PayCallBackActivity left = backFromBank("17", bankPage(unpaid), "");
        AppDriver.waitFor(() -> ((TextView) left.findViewById(R.id.lbl_result)).getText().toString().equals("تراکنش موفقیت آمیز نبود"));
        left.findViewById(R.id.img_back).performClick();

        // The next order, with no code or recommender typed, carries neither of the two before.
        SetOrderDescActivity again = checkout();
        ((TextView) again.findViewById(R.id.txt_send_address)).setText(SAVED);
        again.findViewById(R.id.rb_r2).performClick();
        again.findViewById(R.id.btn_pay).performClick();
        TextView nextNo = AppDriver.<PayCallBackActivity>next(again).findViewById(R.id.lbl_refrence_code);
        AppDriver.waitFor(() -> nextNo.length() > 0);
        Map<String, String> next = StubServer.query("select * from t_invheader where f_invheaderbijak = ?", nextNo.getText().toString()).get(0);
        // An empty recommender, discount amount and discount id show the code and recommender
        // typed in the two earlier checkouts were not carried over.
        assertEquals(",,", next.get("f_scode1mobile") + "," + next.get("f_invheaderdiscrial") + "," + next.get("f_codediscid"));
    }

    @Test
    public void payOnlineFailsWhileUnpaidThenSavesOrderOncePaid() {
        // The cheese and the small juice, next to each other in the cart, run out meanwhile.
        SetOrderDescActivity checkout = checkout("1004", "2002");
        RecyclerView saved = checkout.findViewById(R.id.recyc_address);
        AppDriver.waitFor(() -> saved.getChildCount() > 0);
        saved.getChildAt(0).performClick();
        checkout.findViewById(R.id.chb_add_address).performClick();
        checkout.findViewById(R.id.rb_inofcity).performClick();
        // 181,000 Toman in the city with the run-out goods out.
        AppDriver.waitFor(() -> ((TextView) checkout.findViewById(R.id.lbl_price)).getText().toString().equals("181,000 تومان "));
        checkout.findViewById(R.id.btn_pay).performClick();

        // The bank is asked for the total shown (Rial); both goods run out are out of the order.
        // The user leaves the bank page without paying.
        Map<String, String> payment = bankPage(checkout);
        // 181,000 Toman is asked as 1,810,000 Rial.
        assertEquals("1810000", payment.get("f_amount"));
        // Only the two goods in stock remain in the cart.
        assertEquals(2, AppController.getsetCartList().getCartList().size());
        PayCallBackActivity result = backFromBank("17", payment, "");
        TextView message = result.findViewById(R.id.lbl_result);
        AppDriver.waitFor(() -> message.getText().toString().equals("تراکنش موفقیت آمیز نبود"));
        // Nothing is saved while unpaid: no header has the payment's order id.
        assertTrue(StubServer.query("select 1 from t_invheader where f_invheaderbijak = ?", payment.get("f_orderid")).isEmpty());

        // Back at the checkout, a new payment; the bank (this test) marks it paid.
        result.finish();
        checkout.findViewById(R.id.btn_pay).performClick();
        // A second pay click makes a new payment row, which bankPage reads as the latest.
        Map<String, String> paidFor = bankPage(checkout);
        // The payment row is marked paid with the sale reference before the callback arrives.
        StubServer.update("update t_payment set f_paid = 1, f_salerefid = ? where f_refid = ?", "558877", paidFor.get("f_refid"));
        result = backFromBank("0", paidFor, "558877");
        TextView paid = result.findViewById(R.id.lbl_result);
        AppDriver.waitFor(() -> paid.getText().toString().equals("پرداخت با موفقیت انجام شد"));
        assertEquals("558877", ((TextView) result.findViewById(R.id.lbl_refrence_code_online)).getText().toString());
        assertEquals(paidFor.get("f_orderid"), ((TextView) result.findViewById(R.id.lbl_refrence_code)).getText().toString());
        Map<String, String> order = StubServer.query("select * from t_invheader where f_invheaderbijak = ?", paidFor.get("f_orderid")).get(0);
        // Online orders record payment kind 1, the bank's sale reference and the amount in Rial.
        assertEquals("1,558877," + paidFor.get("f_amount"), order.get("f_webvocdargah") + "," + order.get("f_invheaderref") + "," + order.get("f_webvocmablagh"));
        // Ticking save address on an already saved address links the order to that saved row.
        assertEquals(StubServer.query("select f_waddrid from t_waddr where f_waddraddr = ?", SAVED).get(0).get("f_waddrid"), order.get("f_waddrid"));
        AppDriver.waitFor(() -> sms().equals("SmsAfterOrder سارا رحیمی " + paidFor.get("f_orderid")));
    }

    /**
     * Home, two litres of milk and an orange juice from the first offer strip, one of each goods of the
     * second strip that runs out before the cart opens, the cart, its submit.
     */
    private SetOrderDescActivity checkout(String... runOut) {
        // A fresh home screen, whose offer strips carry the goods ids as view tags.
        MenuActivity menu = AppDriver.home();
        ViewGroup strip = menu.findViewById(R.id.lay_main_offers_static_1);
        plus(strip, "1001");
        plus(strip, "1001");
        plus(strip, "2001");
        for (String goodsId : runOut) {
            // The run-out goods come from the second strip; their stock is zeroed after they are
            // added.
            plus(menu.findViewById(R.id.lay_main_offers_static_2), goodsId);
            StubServer.update("update t_goods set f_goodsstoreremainq = 0 where f_goodsid = ?", goodsId);
        }
        menu.findViewById(R.id.img_shop).performClick();
        ShopPackageActivity cart = AppDriver.next(menu);
        TextView sum = cart.findViewById(R.id.lbl_sum);
        // The run-out goods are not in the sum: 2 × 40,000 + 63,000 = 143,000.
        AppDriver.waitFor(() -> sum.getText().toString().equals("143,000 تومان "));
        cart.findViewById(R.id.lay_save_order).performClick();
        // The submit opens the order screen, which becomes the test's checkout.
        return AppDriver.next(cart);
    }

    /**
     * Clicks the first plus button in the strip whose tag map has this goods id, so one click adds
     * one unit; a missing offer fails the test.
     */
    private static void plus(ViewGroup strip, String goodsId) {
        for (View plus : find(strip, R.id.img_plus)) {
            // Each plus button's tag must be a Map with an f_goodsid entry.
            if (goodsId.equals(((Map<?, ?>) plus.getTag()).get("f_goodsid"))) {
                plus.performClick();
                return;
            }
        }
        throw new AssertionError("no offer " + goodsId);
    }

    /**
     * Depth-first walk that collects the root and every descendant with this id, in layout order.
     */
    private static List<View> find(View v, int id) {
        List<View> found = new ArrayList<>();
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) v).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Types the code and clicks apply; the result arrives asynchronously in the message label.
     */
    private static void applyDiscount(SetOrderDescActivity checkout, String code) {
        ((TextView) checkout.findViewById(R.id.txt_discountCode)).setText(code);
        checkout.findViewById(R.id.btn_discount).performClick();
    }

    /**
     * Makes the GPS provider enabled and gives it this last known location in Robolectric's
     * location shadow.
     */
    private static void deviceAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The user's answer to the location permission the screen asked for. */
    private static void answerLocationPermission(SetOrderDescActivity checkout, boolean allow) {
        // The screen must have asked for a permission already, or there is no request to answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(checkout).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        if (allow) {
            // Only an allow grants the permission to the app, so a later check by the screen sees
            // it.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // The result carries one value, matching the one fine-location permission the screen asks
        // for.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The framework's permission-result channel, which passes the answer on to the activity's
        // permission callback.
        shadowOf(checkout).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
    }

    /** The bank page the checkout opened, and the payment the stub recorded for it. */
    private static Map<String, String> bankPage(SetOrderDescActivity checkout) {
        // The screen the checkout started next, which must be a view intent for the bank page.
        Intent bank = AppDriver.nextIntent(checkout);
        // The newest payment row is taken as the one this pay click made.
        Map<String, String> payment = StubServer.query("select top 1 * from t_payment order by f_paymentid desc").get(0);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        // The bank URL carries the stub payment's reference id.
        assertEquals("https://bpm.shaparak.ir/pgwchannel/startpay.mellat?RefId=" + payment.get("f_refid"), bank.getDataString());
        return payment;
    }

    /** The bank sends the user back by the deep link the manifest registers. */
    private static PayCallBackActivity backFromBank(String resCode, Map<String, String> payment, String saleReference) {
        // Values go in the query string unencoded; the ones used here are digits or empty.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("miniature://paycallback?rescode=" + resCode + "&refid=" + payment.get("f_refid")
                + "&salerefrenseid=" + saleReference + "&saleorderid=" + payment.get("f_orderid") + "&finalamount=" + payment.get("f_amount")));
        back.addCategory(Intent.CATEGORY_BROWSABLE);
        // The activity that the manifest registers for this browsable link becomes the explicit
        // target before the screen opens.
        back.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(back, 0).activityInfo.name);
        return AppDriver.open(back);
    }

    private static String sms() {
        // Latest message sent to the test mobile, or an empty string before any is sent.
        List<Map<String, String>> sent = StubServer.query("select f_msg from t_sms where f_mobile = ? order by f_smsid desc", MOBILE);
        return sent.isEmpty() ? "" : sent.get(0).get("f_msg");
    }
}
