package com.example.miniatureiran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.App.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Goods detail, +/- on goods lists, restock request and cart: from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private static final String OVER_STOCK = "درخواست سفارش بیشتر از موجودی می باشد";

    @Before
    public void setUp() {
        AppDriver.startStub();
        StubServer.update("delete from t_appversion");
        MenuActivity.UpdateStatuse = "";
        SetOrderActivity.Row = new HashMap<>();
        SearchActivity.SearchStr = "";
    }

    @After
    public void cleanUp() {
        AppDriver.settle();
        StubServer.update("update t_goods set f_goodsstoreremainq = 15 where f_goodsid = 1002");
        StubServer.update("update t_goods set f_goodsstoreremainq = 30 where f_goodsid = 2002");
        StubServer.update("delete from t_supplaylack");
    }

    @Test
    public void goodsDetailShowsInfoPropertiesStripsAndItsOwnPlusMinus() {
        MenuActivity menu = AppDriver.home();
        card(menu.findViewById(R.id.lay_main_offers_static_1), "شیر کم چرب یک لیتری").findViewById(R.id.lay_bg).performClick();
        SetOrderActivity detail = AppDriver.next(menu);
        AppDriver.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.lay_mostvisited)).getChildCount() > 0);

        assertEquals("لبنیات شیر شیر کم چرب", text(detail, R.id.lbl_gmaingroup_name) + " " + text(detail, R.id.lbl_ggroup_name)
                + " " + text(detail, R.id.lbl_gsubgroup_name));
        assertEquals("40,000 تومان |45,000|12 % ", text(detail, R.id.lbl_goods_price_3) + "|" + text(detail, R.id.lbl_goods_price_2)
                + "|" + text(detail, R.id.lbl_goods_discount));
        assertEquals("شیر پاستوریزه کم چرب", text(detail, R.id.lbl_goods_info));
        String properties = "تولید کننده\nلبنیات دشت سبز\nوزن خالص\n۱۰۰۰ گرم\nنوع بسته بندی\nبطری پلاستیکی\n";
        assertEquals(properties, AppDriver.texts(detail.findViewById(R.id.lay_goods_properties)));
        assertTrue(AppDriver.texts(detail.findViewById(R.id.lay_similar_bg)).contains("شیر کم چرب نیم لیتری"));
        String mostVisited = AppDriver.texts(detail.findViewById(R.id.lay_mostvisited));
        assertTrue(mostVisited, mostVisited.startsWith("آب پرتقال یک لیتری") && mostVisited.contains("پسته اکبری"));

        detail.findViewById(R.id.btn_setorder).performClick();
        detail.findViewById(R.id.btn_plus).performClick();
        assertEquals("2", text(detail, R.id.lbl_ordercount));
        assertEquals("2", cartCount("1001"));
        // The same goods tapped in the similar strip (a row of its own) shows and counts on from the cart.
        card(detail.findViewById(R.id.lay_similar_bg), "شیر کم چرب یک لیتری").findViewById(R.id.lay_bg).performClick();
        assertEquals("2", text(detail, R.id.lbl_ordercount));
        detail.findViewById(R.id.btn_plus).performClick();
        detail.findViewById(R.id.btn_plus).performClick();
        assertEquals("4", text(detail, R.id.lbl_ordercount));
        assertEquals("4", cartCount("1001"));
        detail.findViewById(R.id.btn_minus).performClick();
        assertEquals("3", cartCount("1001"));
        // Reloaded, it shows its properties once. Another goods from the strip, not in the cart and
        // without discount, shows the add button; back on the first, its list price shows again.
        AppDriver.settle();
        assertEquals(properties, AppDriver.texts(detail.findViewById(R.id.lay_goods_properties)));
        card(detail.findViewById(R.id.lay_similar_bg), "شیر کم چرب نیم لیتری").findViewById(R.id.lay_bg).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_setorder).getVisibility());
        AppDriver.settle();
        card(detail.findViewById(R.id.lay_similar_bg), "شیر کم چرب یک لیتری").findViewById(R.id.lay_bg).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lbl_goods_price_2).getVisibility());
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.btn_minus).performClick();
        }
        assertNull(cartCount("1001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_setorder).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lay_OrderButtons).getVisibility());
    }

    @Test
    public void plusAndMinusOnGoodsListsKeepCartCountStockAndIcon() {
        MenuActivity menu = AppDriver.home();
        ImageView cartIcon = menu.findViewById(R.id.img_shop);
        View cheese = card(menu.findViewById(R.id.lay_main_offers_static_2), "پنیر سفید ۴۰۰ گرمی");
        // Offer strip: 8 in stock, 1 kept back, so 7 can be ordered.
        for (int i = 0; i < 8; i++) {
            cheese.findViewById(R.id.img_plus).performClick();
        }
        assertEquals(OVER_STOCK, ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(cheese, R.id.lbl_order_count));
        assertEquals("7", cartCount("1004"));
        assertEquals(View.VISIBLE, cheese.findViewById(R.id.lbl_order_alert).getVisibility());
        assertEquals(R.drawable.ic_shopcart_fill, shadowOf(cartIcon.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 7; i++) {
            cheese.findViewById(R.id.img_minus).performClick();
        }
        assertNull(cartCount("1004"));
        assertEquals(View.INVISIBLE, cheese.findViewById(R.id.img_minus).getVisibility());
        assertEquals(R.drawable.ic_shopcart, shadowOf(cartIcon.getDrawable()).getCreatedFromResId());

        // Goods samples of the main groups, loaded as the home screen is scrolled down.
        View milk = homeSample(menu, "شیر کم چرب نیم لیتری");
        milk.findViewById(R.id.img_plus).performClick();
        assertEquals("1", cartCount("1002"));
        ShadowToast.reset();
        card(menu.findViewById(R.id.lay_templates), "شیر پرچرب یک لیتری").findViewById(R.id.img_plus).performClick();
        assertEquals(OVER_STOCK, ShadowToast.getTextOfLatestToast());
        assertNull(cartCount("1003"));
        // A plus listener on a fixed row (here the card's own) adds within stock and refuses beyond.
        fixedRowPlus(cheese).performClick();
        assertEquals("1", cartCount("1004"));
        ShadowToast.reset();
        fixedRowPlus(card(menu.findViewById(R.id.lay_templates), "شیر پرچرب یک لیتری")).performClick();
        assertEquals(OVER_STOCK, ShadowToast.getTextOfLatestToast());

        // The detail's most-visited strip.
        milk.findViewById(R.id.lay_bg).performClick();
        SetOrderActivity detail = AppDriver.next(menu);
        AppDriver.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.lay_mostvisited)).getChildCount() > 0);
        card(detail.findViewById(R.id.lay_mostvisited), "آب پرتقال یک لیتری").findViewById(R.id.img_plus).performClick();
        assertEquals("1", cartCount("2001"));
        card(detail.findViewById(R.id.lay_mostvisited), "شیر کم چرب نیم لیتری").findViewById(R.id.img_plus).performClick();
        assertEquals("2", cartCount("1002")); // counts on from the cart

        // The offers screen of one priority, from the strip's "more".
        ViewGroup strip = menu.findViewById(R.id.lay_main_offers_static_1);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        OffersActivity offers = AppDriver.next(menu);
        AppDriver.waitFor(() -> card(offers.findViewById(R.id.lay_offer_bg), "پسته اکبری") != null);
        card(offers.findViewById(R.id.lay_offer_bg), "پسته اکبری").findViewById(R.id.img_plus).performClick();
        assertEquals("1", cartCount("3001"));
        assertEquals("لبنیات شیر شیر کم چرب", groupsOnDetail(offers, "شیر کم چرب یک لیتری"));
    }

    @Test
    public void restockRequestIsStoredAndALoggedInUserGetsItsSms() {
        StubServer.update("update t_goods set f_goodsstoreremainq = 0 where f_goodsid = 1002");
        MenuActivity menu = AppDriver.home();
        card(menu.findViewById(R.id.lay_main_offers_static_1), "شیر کم چرب یک لیتری").findViewById(R.id.lay_bg).performClick();
        SetOrderActivity detail = AppDriver.next(menu);
        AppDriver.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.lay_mostvisited)).getChildCount() > 0);
        detail.findViewById(R.id.lbl_similar).performClick();
        SimilarGoodsActivity similar = AppDriver.next(detail);
        int smsBefore = StubServer.query("select f_smsid from t_sms").size();

        // A guest: the request names the goods; no SMS.
        restock(similar, R.id.lay_goods_bg, "شیر کم چرب نیم لیتری");
        assertEquals(List.of(Map.of("f_calltype", "1", "f_msg", "کالای : شیر کم چرب نیم لیتری را موجود کن . ")),
                StubServer.query("select f_calltype, f_msg from t_supplaylack where f_msg like ?", "%شیر کم چرب نیم لیتری%"));

        // A logged-in user, on the most-visited screen: account, goods and price are stored, and the
        // user gets the restock SMS.
        login("09120000001");
        menu.findViewById(R.id.img_buylist).performClick();
        MostVisitedActivity mostVisited = AppDriver.next(menu);
        restock(mostVisited, R.id.lay_mostvisited_bg, "نوشابه کولا");
        assertEquals(List.of(Map.of("f_accountid", "1", "f_invbodyprice", "35000")), StubServer.query(
                "select f_accountid, f_invbodyprice from t_supplaylack where f_calltype = '2' and f_goodsid = 2003"));
        AppDriver.waitFor(() -> StubServer.query("select f_smsid from t_sms").size() > smsBefore);
        assertEquals("SupplayLacks مریم احمدی .", StubServer.query(
                "select f_msg from t_sms where f_mobile = ? order by f_smsid desc", "09120000001").get(0).get("f_msg"));
    }

    @Test
    public void cartRefreshesStockTotalsDeletesAndSubmits() {
        MenuActivity menu = AppDriver.home();
        View milk = card(menu.findViewById(R.id.lay_main_offers_static_1), "شیر کم چرب یک لیتری");
        milk.findViewById(R.id.img_plus).performClick();
        milk.findViewById(R.id.img_plus).performClick();
        card(menu.findViewById(R.id.lay_main_offers_static_2), "آب پرتقال پاکتی کوچک").findViewById(R.id.img_plus).performClick();
        homeSample(menu, "شیر کم چرب نیم لیتری").findViewById(R.id.img_plus).performClick();
        // Meanwhile the orange juice runs out, and the half-litre milk is down to the one ordered.
        StubServer.update("update t_goods set f_goodsstoreremainq = 0 where f_goodsid = 2002");
        StubServer.update("update t_goods set f_goodsstoreremainq = 1 where f_goodsid = 1002");

        menu.findViewById(R.id.img_shop).performClick();
        ShopPackageActivity cart = AppDriver.next(menu);
        AppDriver.waitFor(() -> text(cart, R.id.lbl_orders_count).equals("3 کالا "));
        // 2 x 40,000 + 25,000; the juice, now over stock, is left out and shown as not available.
        assertEquals("105,000 تومان ", text(cart, R.id.lbl_sum));
        assertEquals("https://www.shop.example/Images/ic_not_available.png",
                ReflectionHelpers.getField(cartRow(cart, "آب پرتقال پاکتی کوچک").findViewById(R.id.img_goods), "mUrl"));
        cartRow(cart, "شیر کم چرب یک لیتری").findViewById(R.id.img_plus).performClick();
        assertEquals("145,000 تومان ", text(cart, R.id.lbl_sum));

        // Not logged in: submit leads to login.
        assertEquals("ورود / عضویت", text(cart, R.id.lbl_save_order));
        cart.findViewById(R.id.lay_save_order).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextIntent(cart).getComponent().getClassName());

        // Delete one: refused, then confirmed.
        cartRow(cart, "آب پرتقال پاکتی کوچک").findViewById(R.id.img_order_delete).performClick();
        assertEquals("آیا از حذف این مورد اطمینان دارید ؟", ((TextView) AppDriver.dialog().findViewById(R.id.lbl_msg)).getText().toString());
        AppDriver.dialog().findViewById(R.id.ibtn_reject).performClick();
        assertEquals(3, AppController.getsetCartList().getCartList().size());
        cartRow(cart, "آب پرتقال پاکتی کوچک").findViewById(R.id.img_order_delete).performClick();
        AppDriver.dialog().findViewById(R.id.ibtn_accept).performClick();
        assertNull(cartCount("2002"));
        assertEquals("2 کالا ", text(cart, R.id.lbl_orders_count));

        // Logged in: submit goes to checkout with the total and the weight of the goods (3 x 1000 g + 500 g).
        login("09120000001");
        menu.findViewById(R.id.img_shop).performClick();
        ShopPackageActivity cart2 = AppDriver.next(menu);
        AppDriver.waitFor(() -> text(cart2, R.id.lbl_sum).equals("145,000 تومان "));
        assertEquals("ثبت سفارش", text(cart2, R.id.lbl_save_order));
        cart2.findViewById(R.id.lay_save_order).performClick();
        Intent checkout = AppDriver.nextIntent(cart2);
        assertEquals(SetOrderDescActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("145000", checkout.getStringExtra("OrdersSum"));
        assertEquals("3500", checkout.getStringExtra("OrdersWeight"));

        // Delete all, confirmed: the cart is empty.
        cart2.findViewById(R.id.img_delete_all).performClick();
        assertEquals("آیا از حذف تمام موارد اطمینان دارید ؟", ((TextView) AppDriver.dialog().findViewById(R.id.lbl_msg)).getText().toString());
        AppDriver.dialog().findViewById(R.id.ibtn_accept).performClick();
        assertEquals(0, AppController.getsetCartList().getCartList().size());
        assertEquals(View.VISIBLE, cart2.findViewById(R.id.lbl_error).getVisibility());
        assertEquals(View.GONE, cart2.findViewById(R.id.lay_save_order).getVisibility());
    }

    /** Taps the restock button of the goods card named name and waits for the acknowledgement. */
    private static void restock(Activity list, int grid, String name) {
        AppDriver.waitFor(() -> card(list.findViewById(grid), name) != null);
        View button = card(list.findViewById(grid), name).findViewById(R.id.btn_makesupplay);
        assertEquals(View.VISIBLE, button.getVisibility());
        ShadowToast.reset();
        button.performClick();
        AppDriver.waitFor(() -> "پیام برای اعلام موجودی کالا به همکاران ما ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The card's plus button, listening through a C_OrderPlus on the card's own row. */
    private static View fixedRowPlus(View card) {
        View plus = card.findViewById(R.id.img_plus);
        plus.setOnClickListener(new C_OrderPlus((HashMap<String, String>) plus.getTag(), card));
        return plus;
    }

    /** The group names that the detail of the card named name shows. */
    private static String groupsOnDetail(Activity list, String name) {
        card(list.findViewById(android.R.id.content), name).findViewById(R.id.lay_bg).performClick();
        SetOrderActivity detail = AppDriver.next(list);
        return text(detail, R.id.lbl_gmaingroup_name) + " " + text(detail, R.id.lbl_ggroup_name) + " " + text(detail, R.id.lbl_gsubgroup_name);
    }

    /** The home's goods card named name, once scrolling down has loaded its main group's samples. */
    private static View homeSample(MenuActivity menu, String name) {
        ScrollView scroll = menu.findViewById(R.id.scroll_bg);
        View body = menu.findViewById(R.id.lay_body);
        AppDriver.waitFor(() -> {
            scroll.scrollTo(0, body.getHeight() - scroll.getHeight());
            return card(menu.findViewById(R.id.lay_templates), name) != null;
        });
        return card(menu.findViewById(R.id.lay_templates), name);
    }

    /** The saved person of a returning user, as LoginActivity writes it, for the account of mobile. */
    private static void login(String mobile) {
        AppDriver.signIn(StubServer.query("select * from t_account where f_accountmobile = ?", mobile).get(0));
    }

    /** The cart screen's row view of the goods named name. */
    private static View cartRow(ShopPackageActivity cart, String name) {
        RecyclerView list = cart.findViewById(R.id.recyc_shop);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.lbl_goodsname)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no cart row " + name);
    }

    /** The order count of goods id in the app's cart, or null when it is not there. */
    private static String cartCount(String goodsId) {
        for (HashMap row : AppController.getsetCartList().getCartList()) {
            if (goodsId.equals(row.get("f_goodsid"))) {
                return (String) row.get("f_ordercount");
            }
        }
        return null;
    }

    /** The goods card named name under v (the card's root: lay_bg, lbl_order_alert, lay_btns). */
    private static View card(View v, String name) {
        if (v.getId() == R.id.lbl_goods_name && ((TextView) v).getText().toString().equals(name)) {
            return (View) v.getParent().getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = card(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return AppDriver.text(a, id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
