/*
 * Robolectric tests that start the app from its home screen against a stub server, click views,
 * and check three things: which activity each click starts, the intent extras, and the texts and
 * shared state that result. Before each test the stub is started and the screens' static fields
 * are reset; after each test pending work is settled. Helpers walk from categories to groups,
 * subgroups and goods. They find a view by its shown text and click its nearest listening
 * ancestor. They check that expected fragments appear in order in the joined text of a view tree.
 * Tests that change stub rows put them back in a finally block, so later tests see the seeded
 * data.
 */
package com.example.miniatureiran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.App.AppController;

import io.apptik.widget.MultiSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** The home feed, its drawer and links, the catalogue screens, search and the shop selector, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Before
    public void setUp() {
        AppDriver.startStub();
        StubServer.update("delete from t_appversion"); // a newer version would open the update screen
        // The drawer test sets this to "can" and expects it back as the calltype extra of the
        // update screen, so it starts empty here.
        MenuActivity.UpdateStatuse = "";
        SearchActivity.SearchStr = "";
        // Cleared so that any SetOrderActivity.Row assertion reads the row set by a tap in the
        // current test, not one left over from an earlier test.
        SetOrderActivity.Row = null;
    }

    @After
    public void settle() {
        // Runs after every test, including failing ones, so queued work from one test does not
        // spill into the next.
        AppDriver.settle();
    }

    @Test
    public void homeFeedShowsShopBannersGroupsOffersAndGroupSamplesAsUserScrolls() {
        MenuActivity menu = AppDriver.home();
        assertEquals("ارسال رایگان بالای ۵۰۰ هزار تومان", text(menu, R.id.lbl_shop_delivery));
        assertEquals("فروشگاه مواد غذایی مرکز شهر", text(menu, R.id.lbl_desc));
        // AppDriver.texts gives every shown text followed by a newline, which is why expected
        // strings end in "\n".
        assertEquals("لبنیات\nنوشیدنی\nخشکبار\n", AppDriver.texts(menu.findViewById(R.id.lay_gmaingroup)));
        tap(menu.findViewById(R.id.lay_gmaingroup), "خشکبار");
        // assertStarted checks the activity most recently started from menu, here the groups
        // screen of main group 3.
        assertStarted(menu, GGroupActivity.class, "GMainGroupId", "3");

        // The drinks' groups: the last has no goods yet, so the sections end, with no error, at the one before it.
        menu.findViewById(R.id.img_advertise_0).performClick();
        // The first advert opens the groups screen of main group 2.
        GGroupActivity drinks = AppDriver.next(menu);
        assertEquals("2", drinks.getIntent().getStringExtra("GMainGroupId"));
        AppDriver.waitFor(() -> AppDriver.texts(drinks.findViewById(R.id.lay_goods_bg)).contains("نوشابه کولا"));
        // Settling lets the group sections finish loading. A null latest toast then shows that the
        // group with no goods raised no error message.
        AppDriver.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.img_advertise_1).performClick();
        assertStarted(menu, MostVisitedActivity.class, null, null);

        // The second offer strip fills after the first, so waiting on it makes both strips ready
        // to read.
        AppDriver.waitFor(() -> ((ViewGroup) menu.findViewById(R.id.lay_main_offers_static_2)).getChildCount() > 0);
        String offers1 = AppDriver.texts(menu.findViewById(R.id.lay_offer_1));
        // Each card shows the list price, then the price after discount, then the percent: 70,000
        // less 10% is 63,000.
        assertInOrder(offers1, "پیشنهاد ویژه", "آب پرتقال یک لیتری", "70,000", "63,000 تومان", "10 تخفیف", "مشاهده همه");
        assertInOrder(AppDriver.texts(menu.findViewById(R.id.lay_offer_2)), "تخفیف های هفته", "پنیر سفید ۴۰۰ گرمی");

        // Each time the user reaches the bottom: two main groups' samples, then the next offer strip.
        ViewGroup templates = menu.findViewById(R.id.lay_templates);
        ScrollView scroll = menu.findViewById(R.id.scroll_bg);
        // Each scroll to the full height of the scroll view's child counts as reaching the bottom
        // and loads one more batch. The scroll is repeated inside waitFor until the pistachio
        // sample appears.
        AppDriver.waitFor(() -> {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            return AppDriver.texts(templates).contains("پسته احمد آقایی");
        });
        assertInOrder(AppDriver.texts(templates), "لبنیات", "شیر کم چرب نیم لیتری", "نوشیدنی", "نوشابه کولا",
                "پرفروش ها", "پنیر خامه ای", "خشکبار", "پسته احمد آقایی");
        // The orange juice is shown only in the offer strip and is not among the group samples.
        assertFalse(AppDriver.texts(templates).contains("آب پرتقال یک لیتری"));

        // The dairy group's advert stands above its section and opens the milk subgroups.
        ((ViewGroup) templates.getChildAt(0)).getChildAt(0).performClick();
        // The first child of the first template section is the dairy advert, which must open
        // subgroup screen 11.
        assertStarted(menu, GSubGroupActivity.class, "GGroupId", "11");
        // tap clicks the first matching "بیشتر >", which belongs to the dairy section, so main
        // group 1 opens.
        tap(templates, "بیشتر >");
        assertStarted(menu, GGroupActivity.class, "GMainGroupId", "1");
        tap(templates, "نوشابه کولا");
        assertStarted(menu, SetOrderActivity.class, null, null);
        // The detail screen gets its goods through the static Row, not an intent extra, so the row
        // is read from there.
        assertEquals("2003", SetOrderActivity.Row.get("f_goodsid"));
    }

    @Test
    public void drawerAndLinksOfHomeForLoggedInUser() throws Exception {
        // Signs in account 1 before the home screen is created, so the drawer shows the person
        // block instead of login and register.
        savePerson();
        MenuActivity.UpdateStatuse = "can";
        MenuActivity menu = AppDriver.home();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_person_bg_menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lay_login_register_bg_menu).getVisibility());

        DrawerLayout drawer = menu.findViewById(R.id.DL);
        // Toggles three times: open, closed, open. The drawer is therefore open when the profile
        // button is clicked. The test then waits for the drawer to close before checking that the
        // profile screen started.
        for (boolean open : new boolean[]{true, false, true}) {
            menu.findViewById(R.id.img_toggle_menu).performClick();
            AppDriver.waitFor(() -> {
                drawer.computeScroll(); // the frame a phone draws, which moves the drawer along
                return drawer.isDrawerOpen(Gravity.RIGHT) == open;
            });
        }
        menu.findViewById(R.id.btn_profile).performClick();
        AppDriver.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.RIGHT);
        });
        assertStarted(menu, ProfileActivity.class, null, null);
        menu.findViewById(R.id.btn_login_register).performClick();
        // A signed-in user tapping login gets a toast that the user is already in the system.
        assertEquals("کاربر در سیستم است", ShadowToast.getTextOfLatestToast());

        // Each pair is a view id to click and the activity class that click must start. They are
        // checked one by one against the latest started intent.
        Object[][] links = {
                {R.id.btn_complaint, ComplainActivity.class}, {R.id.btn_category, CategoriesActivity.class},
                {R.id.btn_followup, FollowUpActivity.class}, {R.id.lay_update_bg_menu, UpdateSoftwareActivity.class},
                {R.id.lay_select_shop, ShopSelectorActivity.class}, {R.id.img_categories, CategoriesActivity.class},
                {R.id.img_shop, ShopPackageActivity.class}, {R.id.img_buylist, MostVisitedActivity.class}};
        for (Object[] link : links) {
            menu.findViewById((Integer) link[0]).performClick();
            assertStarted(menu, (Class<?>) link[1], null, null);
        }
        menu.findViewById(R.id.img_update).performClick();
        assertStarted(menu, UpdateSoftwareActivity.class, "calltype", "can");

        ((EditText) menu.findViewById(R.id.txt_search)).setText("پسته");
        // The search button copies the field text into SearchActivity.SearchStr before starting
        // the search screen.
        menu.findViewById(R.id.img_search).performClick();
        assertStarted(menu, SearchActivity.class, null, null);
        assertEquals("پسته", SearchActivity.SearchStr);
        EditText header = menu.findViewById(R.id.txt_header_search);
        header.setText("گردو");
        // The Done action on the header field searches the same way as the search button.
        header.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertStarted(menu, SearchActivity.class, null, null);
        assertEquals("گردو", SearchActivity.SearchStr);
    }

    @Test
    public void loggedOutUserIsSentToLoginFromProfileAndComplaint() {
        MenuActivity menu = AppDriver.home();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_login_register_bg_menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lay_person_bg_menu).getVisibility());
        menu.findViewById(R.id.btn_login_register).performClick();
        assertStarted(menu, LoginActivity.class, null, null);
        menu.findViewById(R.id.btn_profile).performClick();
        assertStarted(menu, LoginActivity.class, null, null);
        menu.findViewById(R.id.btn_complaint).performClick();
        assertStarted(menu, LoginActivity.class, null, null);
        // Only the last toast is kept, so this checks the message shown for the complaint tap.
        assertEquals("ابتدا می بایست وارد سیستم شوید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesToGroupsWithFiveGoodsEachThenSubgroupsThenGoods() {
        GGroupActivity groups = nutGroups(AppDriver.home());
        ViewGroup sections = groups.findViewById(R.id.lay_goods_bg);
        // The nuts main group has four groups in the horizontal strip.
        assertEquals(4, ((ViewGroup) groups.findViewById(R.id.lay_ggroup_horizontal_bg)).getChildCount());
        AppDriver.waitFor(() -> AppDriver.texts(sections).contains("مغز گردو"));
        assertInOrder(AppDriver.texts(sections), "آجیل", "بادام", "بادام درختی", "گردو", "مغز گردو");
        // count counts the price suffix, so five occurrences in the first section means five goods
        // shown for that group.
        assertEquals(5, count(AppDriver.texts(sections.getChildAt(0)), "تومان"));
        // Raisins are not in the first load. They appear only after scrolling to the bottom below.
        assertFalse(AppDriver.texts(sections).contains("کشمش"));
        ScrollView scroll = groups.findViewById(R.id.scroll_bg);
        AppDriver.waitFor(() -> {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            return AppDriver.texts(sections).contains("کشمش پلویی");
        });

        GSubGroupActivity subgroups = pistachioSubgroups(groups);
        RecyclerView rows = subgroups.findViewById(R.id.recyc_subgroup);
        // Each subgroup row shows its name followed by its group name.
        assertEquals("پسته\nآجیل\nپسته خام\nآجیل\n", AppDriver.texts(rows));
        GoodsActivity goods = pistachioGoods(subgroups);
        assertEquals(5, count(AppDriver.texts(goods.findViewById(R.id.lay_goods_bg)), "تومان"));
        // Raw pistachio is in the other subgroup, so it is absent from the goods of subgroup 311.
        assertFalse(AppDriver.texts(goods.findViewById(R.id.lay_goods_bg)).contains("پسته خام"));
    }

    @Test
    public void goodsListFiltersByPriceRangeAndSortsByPriceAndDiscount() {
        GoodsActivity goods = pistachioGoods(pistachioSubgroups(nutGroups(AppDriver.home())));
        ViewGroup grid = goods.findViewById(R.id.lay_goods_bg);
        // The price range labels start at the lowest and highest prices of the listed goods, shown
        // in rial.
        assertEquals("از : 4500000 ریال ", text(goods, R.id.lbl_from));
        assertEquals("تا : 6000000 ریال ", text(goods, R.id.lbl_to));

        sortAndWait(goods, R.id.btn_sort_mostexpensive, "پسته کله قوچی", "پسته اکبری", "پسته بادامی", "پسته احمد آقایی", "پسته فندقی");
        sortAndWait(goods, R.id.btn_sort_cheapest, "پسته فندقی", "پسته احمد آقایی", "پسته بادامی", "پسته اکبری", "پسته کله قوچی");
        // assertInOrder checks only that these three names come in this order. Other goods may sit
        // around them.
        sortAndWait(goods, R.id.btn_sort_discount, "پسته فندقی", "پسته اکبری", "پسته بادامی");

        // The slider is the first child of the range holder. Thumb 0 is the lower bound and thumb
        // 1 the upper bound.
        MultiSlider slider = (MultiSlider) ((ViewGroup) goods.findViewById(R.id.lay_range_seekbar)).getChildAt(0);
        assertEquals(6000000, slider.getThumb(1).getValue());
        // Moving the thumb updates the label at once, but the list is filtered only when the
        // filter button is pressed.
        slider.getThumb(0).setValue(4900000);
        assertEquals("از : 4900000 ریال ", text(goods, R.id.lbl_from));
        assertEquals("تا : 6000000 ریال ", text(goods, R.id.lbl_to));
        sortAndWait(goods, R.id.btn_set_price_filter, "پسته اکبری", "پسته بادامی", "پسته کله قوچی");
        // Three prices after filtering means three goods are left within 4,900,000 to 6,000,000
        // rial.
        assertEquals(3, count(AppDriver.texts(grid), "تومان"));
    }

    @Test
    public void subgroupWithNoGoodsShowsAnEmptyListWithoutError() {
        // Points advert 2 at subgroup 313, which has no goods. The finally block restores the
        // empty value.
        StubServer.update("update t_advertise set f_dgsubgroupid = '313' where f_advertiseid = 2");
        try {
            MenuActivity menu = AppDriver.home();
            menu.findViewById(R.id.img_advertise_1).performClick();
            GoodsActivity goods = AppDriver.next(menu);
            // The latest dialog right after the start is the loading dialog. Its closing marks the
            // end of a load that adds no cards to wait for.
            Dialog progress = ShadowDialog.getLatestDialog();
            AppDriver.waitFor(() -> !progress.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals("", AppDriver.texts(goods.findViewById(R.id.lay_goods_bg)));
        } finally {
            StubServer.update("update t_advertise set f_dgsubgroupid = '' where f_advertiseid = 2");
        }
    }

    @Test
    public void offersOfOnePriorityFromTheStripsMoreTile() {
        MenuActivity menu = AppDriver.home();
        ViewGroup strip = menu.findViewById(R.id.lay_main_offers_static_1);
        // The last child of an offer strip is its "more" tile, which opens the offers of that
        // strip's priority.
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        OffersActivity offers = AppDriver.next(menu);
        assertEquals("پیشنهاد ویژه", text(offers, R.id.lbl_bgtitle));
        ViewGroup grid = offers.findViewById(R.id.lay_offer_bg);
        AppDriver.waitFor(() -> grid.getChildCount() > 0);
        String shown = AppDriver.texts(grid);
        assertEquals(3, count(shown, "تومان"));
        assertInOrder(shown, "آب پرتقال یک لیتری", "63,000 تومان", "70,000", "10 تخفیف");
        // The white cheese belongs to the other strip's priority, so it must not appear here.
        assertFalse(shown.contains("پنیر سفید"));
        tap(grid, "آب پرتقال یک لیتری");
        assertStarted(offers, SetOrderActivity.class, null, null);
        // The tapped card's row, including its subgroup name, is handed to the detail screen
        // through Row.
        assertEquals("آب پرتقال", SetOrderActivity.Row.get("f_Gsubgroupname"));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void offersShowOneCardARowOnAScreenNarrowerThanACard() {
        MenuActivity menu = AppDriver.home();
        ViewGroup strip = menu.findViewById(R.id.lay_main_offers_static_1);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        OffersActivity offers = AppDriver.next(menu);
        ViewGroup grid = offers.findViewById(R.id.lay_offer_bg);
        // Waits for either cards or a toast, so a failed load ends the wait and the counts below
        // report it.
        AppDriver.waitFor(() -> grid.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(3, count(AppDriver.texts(grid), "تومان"));
        // The grid's first child holds the rows. At 320dp each of the three rows has room for just
        // one card.
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount()); // three rows of one
    }

    @Test
    public void mostVisitedListsGoodsByVisits() {
        MenuActivity menu = AppDriver.home();
        menu.findViewById(R.id.img_buylist).performClick();
        MostVisitedActivity visited = AppDriver.next(menu);
        View grid = visited.findViewById(R.id.lay_mostvisited_bg);
        AppDriver.waitFor(() -> AppDriver.texts(grid).contains("کشمش پلویی"));
        assertInOrder(AppDriver.texts(grid), "آب پرتقال یک لیتری", "پسته اکبری", "شیر کم چرب یک لیتری",
                "پنیر سفید ۴۰۰ گرمی", "کشمش پلویی");
    }

    @Test
    public void similarGoodsShareTheAdvertsAttributeWithPricesInToman() {
        // Giving advert 2 attribute 601 makes it open the similar goods screen. The finally block
        // clears it again.
        StubServer.update("update t_advertise set f_dattrid = '601' where f_advertiseid = 2");
        try {
            MenuActivity menu = AppDriver.home();
            menu.findViewById(R.id.img_advertise_1).performClick();
            SimilarGoodsActivity similar = AppDriver.next(menu);
            View grid = similar.findViewById(R.id.lay_goods_bg);
            AppDriver.waitFor(() -> AppDriver.texts(grid).contains("تومان"));
            // A discounted goods shows percent, list price and price. One without discount shows
            // only its price.
            assertEquals("آب پرتقال یک لیتری\n10 تخفیف \n70,000\n63,000 تومان \nآب پرتقال پاکتی کوچک\n20,000 تومان \n",
                    AppDriver.texts(grid));
        } finally {
            StubServer.update("update t_advertise set f_dattrid = '' where f_advertiseid = 2");
        }
    }

    @Test
    public void searchByTextShowsMatchingGoodsOrItsNoResultMessage() {
        MenuActivity menu = AppDriver.home();
        ((EditText) menu.findViewById(R.id.txt_search)).setText("پسته");
        menu.findViewById(R.id.img_search).performClick();
        SearchActivity search = AppDriver.next(menu);
        // The search screen fills its field from SearchActivity.SearchStr.
        assertEquals("پسته", text(search, R.id.txt_search));
        ViewGroup grid = search.findViewById(R.id.lay_goods_bg);
        AppDriver.waitFor(() -> grid.getChildCount() > 0);
        assertEquals(6, count(AppDriver.texts(grid), "تومان"));
        assertInOrder(AppDriver.texts(grid), "پسته اکبری", "پسته احمد آقایی", "پسته فندقی", "پسته خام ۲۵۰ گرمی");
        assertEquals(View.GONE, search.findViewById(R.id.lbl_error).getVisibility());

        // Back from a goods' detail the results show once.
        tap(grid, "پسته فندقی");
        assertStarted(search, SetOrderActivity.class, null, null);
        // Pausing and resuming the search screen stands for coming back from the detail. A single
        // grid child afterwards shows the results were not added a second time.
        Instrumentation phone = new Instrumentation();
        phone.callActivityOnPause(search);
        phone.callActivityOnResume(search);
        assertEquals(1, grid.getChildCount());

        ((EditText) search.findViewById(R.id.txt_search)).setText("زعفران");
        search.findViewById(R.id.img_search).performClick();
        // A search with no match shows the error label and leaves the grid empty.
        AppDriver.waitFor(() -> search.findViewById(R.id.lbl_error).getVisibility() == View.VISIBLE);
        assertEquals("", AppDriver.texts(grid));
    }

    @Test
    public void discountOfAnExpensiveGoodsIsItsShareOffThePrice() {
        // List price 300,000,000 and price 240,000,000 show as 30,000,000 and 24,000,000 toman.
        // The discount is 60,000,000 / 300,000,000 = 20%.
        StubServer.update("insert into t_goods values (3999, 'پسته صادراتی ۱۰ کیلویی', 311, '1', 300000000, 240000000,"
                + " 'images/3999.png', 'images/3999b.png', 'images/3999c.png', '<p>پسته صادراتی</p>', 3, 0, 10000, '10', 'کیلوگرم', 702, 0)");
        try {
            MenuActivity menu = AppDriver.home();
            ((EditText) menu.findViewById(R.id.txt_search)).setText("صادراتی");
            menu.findViewById(R.id.img_search).performClick();
            SearchActivity search = AppDriver.next(menu);
            ViewGroup grid = search.findViewById(R.id.lay_goods_bg);
            AppDriver.waitFor(() -> grid.getChildCount() > 0);
            assertInOrder(AppDriver.texts(grid), "پسته صادراتی ۱۰ کیلویی", "20 تخفیف", "30,000,000", "24,000,000 تومان");
        } finally {
            // Removes the inserted goods even if an assertion fails, so other tests keep the
            // seeded catalogue.
            StubServer.update("delete from t_goods where f_goodsid = 3999");
        }
    }

    @Test
    public void chosenShopBecomesTheAppsShop() {
        MenuActivity menu = AppDriver.home();
        menu.findViewById(R.id.lay_select_shop).performClick();
        ShopSelectorActivity selector = AppDriver.next(menu);
        RecyclerView shops = selector.findViewById(R.id.recyc_shop);
        // The stub holds two shops, and both rows must be bound before their texts are read.
        AppDriver.waitFor(() -> shops.getChildCount() == 2);
        assertInOrder(AppDriver.texts(shops), "مینیاتور مرکزی", "مینیاتور غرب", "نزدیک به شما", "شعبه غرب شهر", "ارسال همان روز");
        // Picking the second row makes shop 2 the app's shop and finishes the selector.
        shops.getChildAt(1).performClick();
        assertTrue(selector.isFinishing());
        assertEquals("2", AppController.getsetShop().getShop().get("f_wstoreid"));

        // Back on the home screen, it shows and loads the chosen shop.
        Instrumentation phone = new Instrumentation();
        // Replays restart, start and resume on the home screen, as when returning from the
        // selector, so it reloads the chosen shop.
        phone.callActivityOnRestart(menu);
        phone.callActivityOnStart(menu);
        phone.callActivityOnResume(menu);
        assertEquals(" خرید از مینیاتور غرب", text(menu, R.id.lbl_shop_name));
        assertEquals("ارسال همان روز", text(menu, R.id.lbl_shop_delivery));
        assertEquals("شعبه غرب شهر", text(menu, R.id.lbl_desc));
        ViewGroup strip = menu.findViewById(R.id.lay_main_offers_static_1);
        AppDriver.waitFor(() -> strip.getChildCount() > 0);
        assertEquals("لبنیات\nنوشیدنی\nخشکبار\n", AppDriver.texts(menu.findViewById(R.id.lay_gmaingroup)));
    }

    @Test
    public void shopWithAnEmptySloganIsListedAndChosen() {
        // The description has three &-separated parts, here with an empty third. The row shows the
        // second part, then the first. The chosen shop keeps the second part as f_wstoredesc_1.
        StubServer.update("update t_wstore set f_wstoredesc = 'ارسال همان روز&شعبه غرب شهر&' where f_wstoreid = 2");
        try {
            MenuActivity menu = AppDriver.home();
            menu.findViewById(R.id.lay_select_shop).performClick();
            ShopSelectorActivity selector = AppDriver.next(menu);
            RecyclerView shops = selector.findViewById(R.id.recyc_shop);
            AppDriver.waitFor(() -> shops.getChildCount() == 2);
            assertEquals("مینیاتور غرب\nشعبه غرب شهر\nارسال همان روز\nانتخاب این فروشگاه\n", AppDriver.texts(shops.getChildAt(1)));
            shops.getChildAt(1).performClick();
            assertEquals("شعبه غرب شهر", AppController.getsetShop().getShop().get("f_wstoredesc_1"));
        } finally {
            StubServer.update("update t_wstore set f_wstoredesc = 'ارسال همان روز&شعبه غرب شهر&نزدیک به شما' where f_wstoreid = 2");
        }
    }

    private GGroupActivity nutGroups(MenuActivity menu) {
        // Goes home, then categories, then nuts. It returns the groups screen once its group strip
        // has children.
        menu.findViewById(R.id.img_categories).performClick();
        CategoriesActivity categories = AppDriver.next(menu);
        View grid = categories.findViewById(R.id.lay_gmaingroup);
        AppDriver.waitFor(() -> AppDriver.texts(grid).contains("خشکبار"));
        tap(grid, "خشکبار");
        GGroupActivity groups = AppDriver.next(categories);
        assertStarted(categories, MenuActivity.class, null, null); // started first, under the groups
        assertEquals("3", groups.getIntent().getStringExtra("GMainGroupId"));
        AppDriver.waitFor(() -> ((ViewGroup) groups.findViewById(R.id.lay_ggroup_horizontal_bg)).getChildCount() > 0);
        return groups;
    }

    private GSubGroupActivity pistachioSubgroups(GGroupActivity groups) {
        ((ViewGroup) groups.findViewById(R.id.lay_ggroup_horizontal_bg)).getChildAt(0).performClick();
        GSubGroupActivity subgroups = AppDriver.next(groups);
        assertEquals("31", subgroups.getIntent().getStringExtra("GGroupId"));
        AppDriver.waitFor(() -> ((RecyclerView) subgroups.findViewById(R.id.recyc_subgroup)).getChildCount() > 0);
        return subgroups;
    }

    private GoodsActivity pistachioGoods(GSubGroupActivity subgroups) {
        ((RecyclerView) subgroups.findViewById(R.id.recyc_subgroup)).getChildAt(0).performClick();
        GoodsActivity goods = AppDriver.next(subgroups);
        assertEquals("311", goods.getIntent().getStringExtra("GSubGroup"));
        AppDriver.waitFor(() -> AppDriver.texts(goods.findViewById(R.id.lay_goods_bg)).contains("تومان"));
        return goods;
    }

    /** Taps the button, waits for the list to load again and checks the goods come in this order. */
    private void sortAndWait(GoodsActivity goods, int button, String... names) {
        ViewGroup grid = goods.findViewById(R.id.lay_goods_bg);
        // Waits only for the grid to have children again, then checks the order of the given
        // names.
        goods.findViewById(button).performClick();
        AppDriver.waitFor(() -> grid.getChildCount() > 0);
        assertInOrder(AppDriver.texts(grid), names);
    }

    private static void savePerson() {
        // Signs in account 1 by its saved fields, without the login screen.
        AppDriver.signIn(Map.of("f_accountid", "1", "f_accountname", "مریم احمدی", "f_accountmobile", "09120000001"));
    }

    private static void assertStarted(Activity from, Class<?> target, String extra, String value) {
        Intent intent = AppDriver.nextIntent(from);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // Passing a null extra name skips the extra check and compares only the target class.
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    private static String text(Activity activity, int id) {
        return AppDriver.text(activity, id);
    }

    /** Clicks the view showing this text, or its nearest ancestor that listens for clicks. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from the matched text view to the first ancestor with a click listener, because
        // the click handlers sit on card containers, not on labels.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Trimmed so labels that end in a space, such as prices, match the plain text.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertInOrder(String shown, String... parts) {
        int at = 0;
        for (String part : parts) {
            // Each part is searched from the end of the previous match. So "x","y" in "x\ny\n"
            // finds x at 0, sets at to 1, then finds y at 2. A repeated part needs a second
            // occurrence.
            int next = shown.indexOf(part, at);
            assertTrue("'" + part + "' after " + at + " in:\n" + shown, next >= 0);
            at = next + part.length();
        }
    }

    private static int count(String shown, String part) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts: "a
        // تومان b تومان " splits into three pieces, giving 2.
        return shown.split(part, -1).length - 1;
    }
}
