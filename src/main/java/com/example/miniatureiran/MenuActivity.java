/*
 * Drives the store's home screen. On each start it reloads the shop details, adverts and main
 * product groups, then up to two fixed offer strips. As the user scrolls to the bottom it adds
 * alternating blocks of sample goods and further offer lists. Requests are chained through Volley
 * callbacks in a fixed order (adverts, then main groups, then offer priorities 1 and 2), and
 * counters reset in onStart record how far that chain has got. AllowLoadGoods is a gate shared by
 * the scroll listener and the response handlers. A licence check at creation can show a dialog
 * that ends the process, and the drawer and click handlers route to other screens, some only after
 * reading the stored person info.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_GMain;
import com.example.miniatureiran.Adapter.CA_GmainGroup;
import com.example.miniatureiran.Adapter.CA_GoodsHorizontal_2;
import com.example.miniatureiran.Adapter.CA_GoodsSample;
import com.example.miniatureiran.Adapter.CA_Offers;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All page state lives in fields because the Volley callbacks, the scroll listener and the builder
 * methods all read and advance the same counters and data sets across many asynchronous steps.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * The drawer is attached on the right edge; ToggleMenu opens and closes it with Gravity.RIGHT
     * only.
     */
    private DrawerLayout DL;
    private NavigationView NA;

    /**
     * Accumulates offer rows from every priority loaded since onStart and is cleared only there,
     * so CreateOffersIndex marks where each newly appended batch begins.
     */
    MyDataSet ds_offer_2 = new MyDataSet();
    /**
     * Accumulates sample goods across main groups; cleared in onStart, with GoodsSampleIndex
     * tracking how many of its rows already have views.
     */
    MyDataSet ds_goods_sample = new MyDataSet();
    /**
     * Recreated by each LoadGMainGroup call; GmaingroupIndex walks through its rows to pick the
     * group for the next goods-sample request.
     */
    MyDataSet ds_gmain;
    MyDataSet ds_offer_1;
    /**
     * Holds every advert row from the last LoadAdverties reply, banner or not, and is handed to
     * CA_GoodsSample.
     */
    MyDataSet ds_advertise = new MyDataSet();
    ImageView img_toggle_menu, img_update, img_shoplogo, img_shop;
    /**
     * Public and static; onStart only tests whether it is non-empty, which shows the update icon
     * and its drawer entry, and nothing in this class hides them again.
     */
    public static String UpdateStatuse = "";
    LinearLayout lay_templates ,lay_body, lay_header_search, lay_txt_search_bg, lay_main_offers_static_1, lay_main_offers_static_2,
            lay_update_bg_menu, lay_login_register_bg_menu , lay_person_bg_menu;
    RelativeLayout lay_gmaingroup, lay_offer_1, lay_offer_2, lay_bg  ;
    EditText txt_header_search ,txt_search;
    TextView lbl_shop_name , lbl_categories , lbl_shop_delivery ,lbl_desc , lbl_ver;
    HorizontalScrollView hscroll_offer_1, hscroll_offer_2 ;
    RecyclerView recyc_offer_1, recyc_offer_2, my_recycler_view ;
    ScrollView scroll_bg;
    NetworkImageView img_advertise_0, img_advertise_1 ;
    Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;
    View view ;
    Dialog Vdialog ;

    /**
     * Progress counters, all reset in onStart. OfferOlaviat is the offer priority the next
     * LoadOffer_2 asks for (1 and 2 fill the fixed strips, 3 to 5 become dynamic blocks).
     * CreateOffersIndex is the first ds_offer_2 row without a view, GmaingroupIndex the ds_gmain
     * row for the next goods request, GoodsSampleIndex the first ds_goods_sample row without a
     * view, and TotalGoodsSample how many goods requests the scroll listener has counted since the
     * last dynamic offer.
     */
    int CreateOffersIndex, GmaingroupIndex, OfferOlaviat, GoodsSampleIndex, TotalGoodsSample;

    /**
     * Selected shop row set by SetShop; its f_wstorewsurl is appended to the outputtype parameter
     * of every data request, so SetShop must run before any of them is sent.
     */
    HashMap<String,String> sRow ;


    /**
     * Cards built for the current static offer batch; CreateOfferViews replaces the list each
     * time, and the dynamic path hands it as it stands to CA_Offers.
     */
    List<View> views_offer, views_goods_sample;

    ImageLoader imageLoader_offer = AppController.getInstance().getImageLoader(),   imageLoader_goods = AppController.getInstance().getImageLoader();
    String OfferDefaultArrow = "right" ;
    String PersonInfo = "" ;

    CA_GmainGroup ca_gmainGroup ;
    CA_GoodsHorizontal_2 ca_offer_1;

    List<View> views_maingroup = new ArrayList<View>() ;

    /**
     * Gate for the scroll listener. It is cleared before a bottom-of-page load starts and set back
     * by the goods and offer handlers, including their error and parse-failure paths, so a second
     * bottom event does not start another load while one is pending.
     */
    boolean AllowLoadGoods = true;

    /**
     * Background colours for dynamic offer blocks, indexed by OfferOlaviat - 1.
     * CallCreateOfferViews indexes it only while OfferOlaviat < 6, so priorities 3, 4 and 5 use
     * entries 2, 3 and 4.
     */
    String[] OfferBgColor = {"#cc3333","#0a915b","#006ba6","#77328a","#e4572e"} ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Queued first; the reply is handled asynchronously, and the dialog it may open uses
        // Font_EstedadRegular, which FindElements sets just below.
        CheckValidation();

        // FindElements must precede EssignEvents, which attaches listeners to the views it looks
        // up.
        FindElements();
        EssignEvents();


        // Reads this app's own package info to show its version name in the drawer label.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pinfo.versionName;
        lbl_ver.setText("نسخه : " + versionName);


    }

    /**
     * Copies the shop chosen in AppController into sRow and fills the three header labels from its
     * name and two description fields.
     */
    private  void SetShop(){
        sRow = AppController.getsetShop().getShop();
        lbl_shop_name.setText( " خرید از "+ sRow.get("f_wstorename"));
        lbl_shop_delivery.setText(sRow.get("f_wstoredesc_0"));
        lbl_desc.setText(sRow.get("f_wstoredesc_1"));
    }

    @Override
    protected void onStart() {
        super.onStart();



        // Read on every start so that a login or logout on another screen shows up when the user
        // returns; an empty string means no person is stored.
        PersonInfo = getSharedPreferences("MiniatureInfo",MODE_PRIVATE).getString("personinfo","") ;
        // A non-empty UpdateStatuse reveals both the toolbar update icon and the drawer's update
        // row.
        if (!UpdateStatuse.equals("")){

            img_update.setVisibility(View.VISIBLE);
            lay_update_bg_menu.setVisibility(View.VISIBLE);
        }
        if (PersonInfo.equals("")){
            lay_login_register_bg_menu.setVisibility(View.VISIBLE);
            lay_person_bg_menu.setVisibility(View.GONE);
        }
        else {
            lay_login_register_bg_menu.setVisibility(View.GONE);
            lay_person_bg_menu.setVisibility(View.VISIBLE);
        }


        // Runs before LoadAdverties so that sRow is in place when the request parameters are
        // built.
        SetShop();

        // onStart rebuilds the whole page each time the activity becomes visible, so the
        // accumulating data, containers and counters are emptied first; otherwise returning from
        // another screen would append duplicate strips and blocks.
        ds_goods_sample.ClearData();
        C_CheckOrders c_checkOrders = new C_CheckOrders(img_shop);

        lay_main_offers_static_1.removeAllViews();
        lay_main_offers_static_2.removeAllViews();
        lay_gmaingroup.removeAllViews();
        // Restarts the chain at offer priority 1, with no offer or sample rows rendered and the
        // first main group next.
        OfferOlaviat = 1 ; CreateOffersIndex = 0  ; GmaingroupIndex = 0 ; GoodsSampleIndex = 0 ; TotalGoodsSample = 0;
        views_offer = null ;


        // Marks each advert row unread by setting f_read to "0".
        for (int i  = 0 ; i < ds_advertise.GetCountItems() ; i++){

            ds_advertise.UpdateValue(ds_advertise.GetRow(i),"f_read","0");
        }



            // If offers were loaded by an earlier start, the static banners are hidden until
            // LoadAdverties rebinds them, the dynamic blocks in lay_templates are dropped and the
            // page scrolls back to the top. On a first start both branches just clear and reload.
            if (ds_offer_2.GetCountItems() > 0 ){
                ds_offer_2.ClearData();
                LoadAdverties();
                img_advertise_0.setVisibility(View.GONE); img_advertise_1.setVisibility(View.GONE);

                lay_templates.removeAllViews();
                scroll_bg.scrollTo(0,0);


            }
            else {
                ds_offer_2.ClearData();
                LoadAdverties();

            }




    }


    @Override
    protected void onResume() {
        super.onResume();

        // Applied on every resume; the drawer call also passes a three-name array as the last
        // argument of Implements.AssignFont.
        Implements.AssignFont(MenuActivity.this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", null);
        Implements.AssignFont(
                MenuActivity.this,
                NA,
                "Estedad-FD-Regular.ttf",
                "NavigationView",
                new String[]{"copyright" , "txt_search" , "txt_header_search"}
        );


        // Set after the bulk font pass above so the categories label ends with the extra-bold face
        // whatever that pass did to it.
        Typeface mTf = Typeface.DEFAULT;
        String fontPath = "fonts/Estedad-FD-ExtraBold.ttf";
        mTf = Typeface.createFromAsset(getAssets(), fontPath);
        lbl_categories.setTypeface(mTf);
    }



    /**
     * Loads the four typefaces from assets and looks up every view the activity uses. The fonts
     * are read by ShowValidationDialog and the offer builders and the views by EssignEvents, so
     * this has to run before any of them.
     */
    private void FindElements() {

        Font_EstedadBold = Typeface.DEFAULT;
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.DEFAULT;
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.DEFAULT;
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.DEFAULT;
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");


        img_update = (ImageView) findViewById(R.id.img_update);

        img_toggle_menu = (ImageView) findViewById(R.id.img_toggle_menu);
        img_shoplogo = (ImageView) findViewById(R.id.img_shoplogo);
        img_advertise_0 = (NetworkImageView) findViewById(R.id.img_advertise_0);
        img_advertise_1 = (NetworkImageView) findViewById(R.id.img_advertise_1);
        img_shop = (ImageView) findViewById(R.id.img_shop);


        DL = (DrawerLayout) findViewById(R.id.DL);
        NA = (NavigationView) findViewById(R.id.NA);

        txt_header_search = (EditText) findViewById(R.id.txt_header_search);
        txt_search = (EditText) findViewById(R.id.txt_search);

        scroll_bg = (ScrollView) findViewById(R.id.scroll_bg);
        hscroll_offer_1 = (HorizontalScrollView) findViewById(R.id.hscroll_offer_1);
        hscroll_offer_2 = (HorizontalScrollView) findViewById(R.id.hscroll_offer_2);

        lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
        lay_offer_1 = (RelativeLayout) findViewById(R.id.lay_offer_1);
        lay_offer_2 = (RelativeLayout) findViewById(R.id.lay_offer_2);


        lay_gmaingroup = (RelativeLayout) findViewById(R.id.lay_gmaingroup);
        lay_body = (LinearLayout) findViewById(R.id.lay_body);
        lay_header_search = (LinearLayout) findViewById(R.id.lay_header_search);
        lay_txt_search_bg = (LinearLayout) findViewById(R.id.lay_txt_search_bg);
        lay_templates = (LinearLayout) findViewById(R.id.lay_templates);
        lay_main_offers_static_1 = (LinearLayout) findViewById(R.id.lay_main_offers_static_1);
        lay_main_offers_static_2 = (LinearLayout) findViewById(R.id.lay_main_offers_static_2);
        lay_update_bg_menu = (LinearLayout) findViewById(R.id.lay_update_bg_menu);

        lay_login_register_bg_menu = (LinearLayout) findViewById(R.id.lay_login_register_bg_menu);
        lay_person_bg_menu = (LinearLayout) findViewById(R.id.lay_person_bg_menu);

        lbl_shop_name = (TextView) findViewById(R.id.lbl_shop_name);
        lbl_categories = (TextView) findViewById(R.id.lbl_categories);
        lbl_shop_delivery = (TextView) findViewById(R.id.lbl_shop_delivery);
        lbl_desc = (TextView) findViewById(R.id.lbl_desc);

        lbl_ver = (TextView) findViewById(R.id.lbl_ver);
    }

    /**
     * Wires the menu button, the page scroll listener, the placeholder focus handlers and the
     * keyboard search action of both search boxes.
     */
    private void EssignEvents(){


        img_toggle_menu.setOnClickListener(new img_menuClick());
        scroll_bg.setOnScrollChangeListener(new BgScrollChange());

        txt_search.setOnFocusChangeListener(new C_TxtFocusChange("جستجو در مینیاتور ..."));
        txt_header_search.setOnFocusChangeListener(new C_TxtFocusChange("جستجو در مینیاتور ..."));

        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Fires on a hardware Enter key-down or the keyboard's Done action. The text
                // reaches SearchActivity through its static SearchStr field, set before the
                // activity starts. Returning false leaves the event unconsumed, so the editor's
                // default handling still runs.
                if (((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    SearchActivity.SearchStr = txt_search.getText().toString();
                    startActivity(new Intent(MenuActivity.this,SearchActivity.class));

                }
                return false;
            }
        });

        txt_header_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Same trigger as the body search box, but reads the header box that appears once
                // the page is scrolled down.
                if (((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    SearchActivity.SearchStr = txt_header_search.getText().toString();
                    startActivity(new Intent(MenuActivity.this,SearchActivity.class));

                }
                return false;
            }
        });
    }

    /**
     * Posts the lock name and the device MAC address to the licence service and may open
     * ShowValidationDialog from the reply. Network errors and unparsable replies are ignored, so
     * the page keeps working when the service cannot be reached.
     */
    private void CheckValidation() {


        String url_view = "http://license.example/ValidationWS.asmx/AppValidation_Mac";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_view,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = response.toString();
                        try {
                            JSONObject array = new JSONObject(result);

                            String Appresult = array.getString("result");
                            String Appmsg = array.getString("msg");

                            String desc = "";
                            // Reply handling: "disable" gives a blocking dialog (reaction "0");
                            // any result other than "disable" or "enable" is shown as the date the
                            // licence lasts until; "enable" shows msg only when it is non-empty.
                            // Example: result "enable" with msg "" opens no dialog.
                            if (Appresult.equals("disable")){
                                desc  ="شما مجاز به استفاده از نرم افزار نیستید";
                                ShowValidationDialog(desc,"0");
                            }
                            else if (Appresult.equals("disable") == false && Appresult.equals("enable") == false ){
                                 desc  ="شما مجار به استفاده از نرم افزار تا تاریخ " + array.getString("result")  + " می باشید "    ;
                                ShowValidationDialog(desc,"1");
                            }
                            else if (!Appmsg.equals("")){
                                desc  = Appmsg;
                                ShowValidationDialog(desc,"1");
                            }

                        } catch (Throwable tx) {

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }


                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("LockName", "miniature android");
                params.put("MacAddress", Implements.GetMacAddress(MenuActivity.this));


                return params;
            }


        };


        // 90-second initial timeout with Volley's default retry count and backoff multiplier;
        // every request in this activity uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Builds a custom dialog holding the message and one confirm image. On confirm, reaction "0"
     * ends the process and any other value just dismisses the dialog.
     */
    private void ShowValidationDialog( String msg ,  String reaction){
        view = LayoutInflater.from(this).inflate(R.layout.dialog_validation, null);
        Vdialog = new Dialog(this)
        ; Vdialog.setContentView(view);

        EditText txt_desc = (EditText) view.findViewById(R.id.txt_desc); txt_desc.setTypeface(Font_EstedadRegular);
        ImageView ibtn_yes = (ImageView) view.findViewById(R.id.img_yes);

        txt_desc.setText(msg);
        ibtn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "0" means the app is disabled and must close
                if (reaction.equals("0")){
                    System.exit(0);
                    finish();
                }
                else {
                    Vdialog.dismiss();
                }

            }
        });


        // Clears the window background so only the inflated layout is drawn.
        Vdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Looks up the platform's title divider by name; where it is absent, getIdentifier returns
        // 0, the lookup gives null, and the try block swallows the resulting exception.
        int dividerId = Vdialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = Vdialog.getWindow().getDecorView().findViewById(dividerId);
        try {
            divider.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }catch (Exception e){

        }

        Vdialog.show();
    }

    /**
     * First step of the page chain: fetches advert rows, binds up to two fixed banners, stores
     * every row in ds_advertise, then calls LoadGMainGroup. A parse failure or network error only
     * shows a toast, which ends the chain there, so no groups, offers or goods load.
     */
    private void LoadAdverties() {

        ds_advertise.ClearData();

        String url_view = getResources().getString(R.string.myserver)+ "Karamad_get_advertise_condition";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_view,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = response.toString();
                        try {
                            JSONObject vObj = new JSONObject(result);

                            JSONArray array = vObj.getJSONArray("Table");


                            // Counts filled banners: the first advert with an empty
                            // f_sgmaingroupid goes to banner 0 and later ones to banner 1.
                            int StaticAdvertise = 0;

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);

                                HashMap<String, String> ADV = new HashMap<>();

                                ADV.put("f_advertiseid", c.getString("f_advertiseid"));
                                ADV.put("f_sgmaingroupid", c.getString("f_sgmaingroupid"));
                                ADV.put("f_dgmaingroupid", c.getString("f_dgmaingroupid"));
                                ADV.put("f_dggroupid", c.getString("f_dggroupid"));
                                ADV.put("f_dgsubgroupid", c.getString("f_dgsubgroupid"));
                                ADV.put("f_dgoodsid", c.getString("f_dgoodsid"));
                                ADV.put("f_advertisepath", c.getString("f_advertisepath"));

                                ADV.put("f_sgmaingroupname", c.getString("f_sgmaingroupname"));
                                ADV.put("f_dgsubgroupname", c.getString("f_dgsubgroupname"));
                                ADV.put("f_dggroupgsubgroupname", c.getString("f_dggroupgsubgroupname"));
                                ADV.put("f_dattrid", c.getString("f_dattrid"));
                                ADV.put("f_advertiseporbazdid", c.getString("f_advertiseporbazdid"));

                                ADV.put("f_read", c.getString("f_read"));



                                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                                // adverts without a main group fill the two static banners
                                if (c.getString("f_sgmaingroupid").equals("")) {
                                    if (StaticAdvertise == 0) {
                                        img_advertise_0.setVisibility(View.VISIBLE);
                                        // The tag carries the whole row so AdvertiesClick can read
                                        // the destination ids from it.
                                        img_advertise_0.setTag(ADV);
                                        img_advertise_0.setOnClickListener(new AdvertiesClick());
                                        img_advertise_0.setImageUrl("https://shop.example/" + c.getString("f_advertisepath"), imageLoader);
                                        StaticAdvertise++;
                                    } else if (StaticAdvertise == 1) {
                                        img_advertise_1.setVisibility(View.VISIBLE);
                                        img_advertise_1.setTag(ADV);
                                        img_advertise_1.setOnClickListener(new AdvertiesClick());
                                        img_advertise_1.setImageUrl("https://shop.example/" + c.getString("f_advertisepath"), imageLoader);
                                    }

                                }
                                // Every advert row is kept, whether or not it went to a banner.
                                ds_advertise.SetData(ADV);
                            }

                            // Called only after every row parsed, so main groups load strictly
                            // after adverts succeed.
                            LoadGMainGroup();
                        } catch (Throwable tx) {
                            Toast.makeText(MenuActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(MenuActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();

                    }


                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Each request sends the outputtype resource joined with the shop's service value,
                // so sRow must be set before the request is sent.
                params.put("outputtype", getResources().getString(R.string.outputtype) +  sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                // The '0' as f_read expression makes every row arrive marked unread.
                params.put("fields", "f_advertiseid,f_sgmaingroupid,f_dgmaingroupid,f_dggroupid,f_dgsubgroupid,f_dgoodsid,f_advertisepath,f_sgmaingroupname,f_dgsubgroupname,f_dggroupgsubgroupname,f_dattrid,f_advertiseporbazdid,'0' as f_read");
                params.put("condition", "");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");


                return params;
            }


        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * "hide" always closes the right-hand drawer; any other value opens it when closed and closes
     * it when open.
     */
    private void ToggleMenu(String type){

        if (type.equals("hide")){
            DL.closeDrawer(Gravity.RIGHT);
        }
        else {
            if (DL.isDrawerOpen(Gravity.RIGHT ) == true){
               DL.closeDrawer(Gravity.RIGHT);
            }
            else {
                DL.openDrawer(Gravity.RIGHT);
            }
        }
    }



    /**
     * Second step: rebuilds ds_gmain from the server, builds the main-group strip, then starts the
     * fixed offers at priority 1, which onStart set. ds_gmain is replaced rather than cleared, so
     * GmaingroupIndex values refer to the new list.
     */
    private void LoadGMainGroup() {

        ds_gmain = new MyDataSet();

        String url_view = getResources().getString(R.string.myserver) + "Karamad_get_gmaingroup_with_webphoto";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_view,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = response.toString();
                        try {
                            JSONObject vObj = new JSONObject(result);

                            JSONArray array = vObj.getJSONArray("Table");


                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);

                                HashMap<String, String> Gmaingroup = new HashMap<>();

                                Gmaingroup.put("f_Gmaingroupid", c.getString("f_Gmaingroupid"));
                                Gmaingroup.put("f_Gmaingroupname", c.getString("f_Gmaingroupname"));
                                Gmaingroup.put("f_gmaingroupwebphoto", c.getString("f_gmaingroupwebphoto"));

                                ds_gmain.SetData(Gmaingroup);

                            }
                            // Group views come first, then the offer chain; LoadGoodeSample later
                            // reads ds_gmain by GmaingroupIndex, so it depends on this list being
                            // filled.
                            CreateMainGroupViews();
                            LoadOffer_2("static");

                        } catch (Throwable tx) {
                            Toast.makeText(MenuActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(MenuActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();

                    }


                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", getResources().getString(R.string.outputtype) +  sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                params.put("fields", "f_Gmaingroupid,f_Gmaingroupname,f_gmaingroupwebphoto");
                params.put("companyabvr", "");
                params.put("cycle", "");


                return params;
            }


        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * CA_GMain builds the group views inside lay_gmaingroup, which onStart empties first, and
     * GMainGroupClick is attached after the build.
     */
    private void CreateMainGroupViews() {

        CA_GMain ca_gmain = new CA_GMain(MenuActivity.this, ds_gmain, lay_gmaingroup, Font_EstedadRegular);
        ca_gmain.CreateGMainViews();
        ca_gmain.setClickListener(new GMainGroupClick());
    }

    /**
     * Requests the offers whose f_goodscrossolaviat equals OfferOlaviat and appends them to
     * ds_offer_2; type "static" fills the two fixed strips and "dynamic" appends a coloured block
     * to lay_templates. Example: priority 1 returns rows, so CallCreateOfferViews builds strip 1,
     * moves to 2 and requests it; priority 2 returns nothing, so strip 2 is hidden and
     * OfferOlaviat becomes 3. After that the page waits for the scroll listener.
     */
    private void LoadOffer_2(String type) {


        String url_view = getResources().getString(R.string.myserver)+ "Karamad_get_goods_offer_condition";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_view,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = response.toString();
                        try {
                            JSONObject vObj = new JSONObject(result);
                            JSONArray array = vObj.getJSONArray("Table");

                            for (int i = 0;i<array.length();i++){
                                JSONObject c = array.getJSONObject(i);

                                HashMap<String,String> Goods = new HashMap<>();
                                Goods.put("f_goodsid", c.getString("f_goodsid"));
                                Goods.put("f_goodsname", c.getString("f_goodsname"));
                                Goods.put("f_goodscrossname", c.getString("f_goodscrossname"));
                                Goods.put("f_goodsWeight", c.getString("f_goodsWeight"));
                                Goods.put("f_goodscrossolaviat", c.getString("f_goodscrossolaviat"));
                                Goods.put("f_goodswebphoto", c.getString("f_goodswebphoto"));
                                Goods.put("f_goodswebphoto2", c.getString("f_goodswebphoto2"));
                                Goods.put("f_goodswebphoto3", c.getString("f_goodswebphoto3"));
                                Goods.put("f_goodsprice2", Implements.RialToTooman(c.getString("f_goodsprice2")));
                                Goods.put("f_goodsprice3", Implements.RialToTooman(c.getString("f_goodsprice3")));
                                Goods.put("f_ordercount", c.getString("f_ordercount"));
                                Goods.put("f_Gmaingroupname", c.getString("f_selfgroupgroupname"));
                                Goods.put("f_Ggroupname", c.getString("f_selfggroupname"));
                                Goods.put("f_Gsubgroupid", c.getString("f_selfgsubgroupid"));
                                Goods.put("f_Gsubgroupname", c.getString("f_selfgsubgroupname"));
                                Goods.put("f_goodsprice2str", c.getString("f_goodsprice2str"));
                                Goods.put("f_goodsprice3str", c.getString("f_goodsprice3str"));



                                // available stock = integer part of remain minus integer part of minimum
                                String []GoodsMinIns2 = c.getString("f_goodsMinIns2").replace('.', ',').split(",");
                                String []GoodsRemain = c.getString("f_goodsstoreremainq").replace('.', ',').split(",");
                                // Example: remain "15.5" and minimum "2.0" split to "15" and "2",
                                // storing "13"; a value with no decimal point passes through split
                                // unchanged. Both parts are parsed as long, and the isnull
                                // defaults in the requested fields keep a missing quantity from
                                // reaching the parser.
                                Goods.put("f_goodsstoreremainq", "" + (Long.parseLong(GoodsRemain[0]) - Long.parseLong(GoodsMinIns2[0])));



                                ds_offer_2.SetData(Goods);

                            }
                            // With rows, the views are built before the strip containers are
                            // revealed.
                            if (array.length() > 0){
                                CallCreateOfferViews(type);
                                if (OfferOlaviat == 1) {
                                    lay_offer_1.setVisibility(View.VISIBLE);
                                }
                                if (OfferOlaviat == 2) {
                                    lay_offer_2.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                // No offers at this priority: strips 1 and 2 are hidden and the
                                // counter advanced, and only priority 1 requests the next one at
                                // once; at 3 or above the page falls back to a goods block and
                                // reopens the scroll gate.
                                if (OfferOlaviat == 1) {
                                    lay_offer_1.setVisibility(View.GONE);
                                    OfferOlaviat ++ ;
                                    LoadOffer_2("static");
                                }
                                else if (OfferOlaviat == 2) {
                                    lay_offer_2.setVisibility(View.GONE);
                                    OfferOlaviat ++ ;
                                }
                                else {
                                    AllowLoadGoods = true  ;
                                    LoadGoodeSample();
                                }
                            }


                        } catch (Throwable tx) {
                            // A parse failure reopens the scroll gate so the next bottom-of-page
                            // event can try again.
                            AllowLoadGoods = true;
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AllowLoadGoods = true;

                    }


                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", getResources().getString(R.string.outputtype) +  sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                params.put("fields", "f_goodsid,f_goodsWeight,f_goodsname,isnull(f_goodsstoreremainq, 0) as f_goodsstoreremainq,isnull(f_goodsminins2, 0) as f_goodsMinIns2,f_goodscrossname,f_goodscrossolaviat,f_goodswebphoto,f_goodswebphoto2,f_goodswebphoto3,f_goodsprice2,f_goodsprice3,0 as f_ordercount,f_selfgroupgroupname,f_selfggroupid,f_selfggroupname,f_selfgsubgroupid,f_selfgsubgroupname,'' as f_goodsprice2str,'' as f_goodsprice3str");
                // getParams is called when Volley sends the request, so the condition uses
                // whatever OfferOlaviat holds at that moment; isnull(f_goodsprice2, 0) > 0 drops
                // goods with no price.
                params.put("condition" , "f_goodscrossolaviat='"+ OfferOlaviat + "' and isnull(f_goodsprice2, 0) > 0");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }


        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(stringRequest);


    }

    /**
     * Static: builds the strip for the current priority, advances OfferOlaviat and requests
     * priority 2 while the counter is still below 3. Dynamic: while OfferOlaviat is below 6,
     * CA_Offers appends a block to lay_templates, its return value becomes the new
     * CreateOffersIndex and the counter advances; the scroll gate is reopened either way. Example:
     * OfferOlaviat 4 uses OfferBgColor[3] and then becomes 5.
     */
    private void CallCreateOfferViews(String type) {

        if (type.equals("static")) {
            CreateOfferViews();

            OfferOlaviat++ ;
            if (OfferOlaviat  < 3){ LoadOffer_2("static");}
        }
        else {
            if (OfferOlaviat < 6){
                CA_Offers ca_offers = new CA_Offers(MenuActivity.this, views_offer, ds_offer_2, lay_templates, OfferBgColor[OfferOlaviat - 1], CreateOffersIndex, OfferOlaviat, Font_EstedadRegular);
                CreateOffersIndex = ca_offers.CreateOfferViews();
                ca_offers.setOrderClickListener(new C_SetOrder(ds_offer_2 , MenuActivity.this));
                ca_offers.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_offer_2, img_shop));
                ca_offers.setMinusClickListener(new C_OrderMinus(ds_offer_2,img_shop));
                ca_offers.setMoreClickListener(new MoreOfferClick());
                OfferOlaviat++;
            }
            AllowLoadGoods = true;
        }

    }

    /**
     * Builds one horizontal card for each row from CreateOffersIndex to the end of ds_offer_2, so
     * only the batch just appended gets views. Example: priority 1 added rows 0 to 3, leaving the
     * index at 4; priority 2 then adds three rows, only rows 4 to 6 are built, and the index ends
     * at 7.
     */
    private void CreateOfferViews() {

        views_offer = new ArrayList<View>();

        int index = CreateOffersIndex ;
        // copy order counts from the cart into the newly loaded offers
        for (int k = index; k < ds_offer_2.GetCountItems(); k++) {

            // A cart entry with a matching goods id overwrites f_ordercount, so the last matching
            // entry wins; rows absent from the cart keep the "0" the request asked for.
            List<HashMap> LOrder = AppController.getsetCartList().getCartList();

            for (int j = 0; j < LOrder.size(); j++) {

                HashMap<String, String> LORow = LOrder.get(j);

                String GoodsId = LORow.get("f_goodsid");
                if (ds_offer_2.GetValue("f_goodsid", k).equals(GoodsId)) {
                    HashMap<String,String> Row = ds_offer_2.GetRow(k) ;
                    String OrderCount = LORow.get("f_ordercount") ;
                    ds_offer_2.UpdateValue(Row,"f_ordercount" ,OrderCount) ;
                }

            }
        }


        for (int i = index; i < ds_offer_2.GetCountItems() ; i++) {
            View myv = LayoutInflater.from(MenuActivity.this).inflate(R.layout.row_goods_horizontal_view_2, null);

            ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus = (ImageView) myv.findViewById(R.id.img_minus);
            TextView lbl_order_count = (TextView) myv.findViewById(R.id.lbl_order_count);
            TextView lbl_order_alert = (TextView) myv.findViewById(R.id.lbl_order_alert);
            TextView lbl_goods_name = (TextView) myv.findViewById(R.id.lbl_goods_name);
            TextView lbl_goods_price_2 = (TextView) myv.findViewById(R.id.lbl_goods_price_2);
            TextView lbl_goods_price_3 = (TextView) myv.findViewById(R.id.lbl_goods_price_3);
            TextView lbl_discount = (TextView) myv.findViewById(R.id.lbl_discount);
            NetworkImageView img_icon = (NetworkImageView) myv.findViewById(R.id.img_goods);
            LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);

            lbl_order_count.setTypeface(Font_EstedadMedium);
            lbl_order_alert.setTypeface(Font_EstedadMedium);
            lbl_goods_name.setTypeface(Font_EstedadMedium);
            lbl_goods_price_2.setTypeface(Font_EstedadMedium);
            lbl_goods_price_3.setTypeface(Font_EstedadMedium);
            lbl_discount.setTypeface(Font_EstedadMedium);

            // The row maps are stored as tags so the order, plus and minus listeners attached in
            // CreateOfferItems can find and update the matching ds_offer_2 row.
            img_plus.setTag(ds_offer_2.GetRow(i));
            img_minus.setTag(ds_offer_2.GetRow((i)));
            lay_bg.setTag(ds_offer_2.GetRow(i));

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.rightMargin = 15;
            myv.setLayoutParams(param);

            // A non-zero count shows the count, the alert and the minus button and swaps the plus
            // icon; "0" hides them and shows the add icon.
            if (!ds_offer_2.GetValue("f_ordercount",i).equals("0")){
                lbl_order_count.setText(ds_offer_2.GetValue("f_ordercount",i));
                lbl_order_count.setVisibility(View.VISIBLE);
                lbl_order_alert.setVisibility(View.VISIBLE);
                img_minus.setVisibility(View.VISIBLE);
                img_plus.setImageResource(R.drawable.ic_plus_black);
            }
            else {
                lbl_order_count.setVisibility(View.INVISIBLE);
                img_minus.setVisibility(View.INVISIBLE);
                lbl_order_alert.setVisibility(View.GONE);
                img_plus.setImageResource(R.drawable.ic_add_circle);
            }
            lbl_goods_name.setText(ds_offer_2.GetValue("f_goodsname",i));

            // Both stored prices went through RialToTooman when parsed; here they are reduced to
            // integer strings before Integer.parseInt.
            int price2 = Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_offer_2.GetValue("f_goodsprice2",i)));
            int price3 = Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_offer_2.GetValue("f_goodsprice3",i)));
            // The discount shows only when price2 is above a positive price3. Example: 50000 and
            // 40000 give 100 - 4000000 / 50000 = 20; integer division truncates, and the 100L
            // keeps the product a long so it cannot overflow int. Otherwise price2 alone is shown
            // in the price3 label.
            if (price2 > price3 && price3 > 0){
                lbl_goods_price_2.setText(Implements.addComa(price2 + ""));
                lbl_goods_price_3.setText(Implements.addComa(Implements.DoubleStr_To_IntStr(ds_offer_2.GetValue("f_goodsprice3",i))) + " تومان ");

                lbl_discount.setText( 100 - price3 * 100L / price2   + " تخفیف ");

            }
            else {
                lbl_goods_price_3.setText(Implements.addComa(price2 + "") + " تومان ");
                lbl_goods_price_2.setVisibility(View.INVISIBLE);
                lbl_discount.setVisibility(View.INVISIBLE);
            }

            // Refetches the shared loader if the field was null, so setImageUrl always receives
            // one.
            if (imageLoader_offer == null) {
                imageLoader_offer = AppController.getInstance().getImageLoader();
            }
            img_icon.setImageUrl("https://shop.example/" + ds_offer_2.GetValue("f_goodswebphoto",i), imageLoader_offer);

            views_offer.add(myv);


            // Advances once per built card, ending one past the batch's last row, which
            // CreateOfferItems relies on.
            CreateOffersIndex++ ;
        }

        CreateOfferItems();
    }

    /**
     * Adds to the strip for the current priority, in order: a header card, each card from
     * views_offer with its listeners, and a trailing "more" card. Only OfferOlaviat 1 and 2 have a
     * strip, so any other value adds nothing.
     */
    private void CreateOfferItems() {


        View myempty_v = LayoutInflater.from(MenuActivity.this).inflate(R.layout.row_horizontal_view_empty, null);

        TextView lbl_headername = (TextView) myempty_v.findViewById(R.id.lbl_context);
        lbl_headername.setTypeface(Font_EstedadExtraBold);

        // CreateOffersIndex - 1 is the batch's last row; its f_goodscrossname titles the whole
        // strip.
        lbl_headername.setText(ds_offer_2.GetValue("f_goodscrossname",CreateOffersIndex - 1));

        switch (OfferOlaviat){
            case 1 :
                lay_main_offers_static_1.addView(myempty_v);
                break;
            case 2 :
                lay_main_offers_static_2.addView(myempty_v);
                break;

        }



        for (int i = 0; i<views_offer.size(); i++){


            View myv = views_offer.get(i);

            LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
            ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus = (ImageView) myv.findViewById(R.id.img_minus);

            lay_bg.setOnClickListener(new C_SetOrder(ds_offer_2, MenuActivity.this));
            img_plus.setOnClickListener(new C_OrderPlus(getApplicationContext(), ds_offer_2,img_shop));
            img_minus.setOnClickListener(new C_OrderMinus(ds_offer_2,img_shop));

            switch (OfferOlaviat){
                case 1 :
                    lay_main_offers_static_1.addView(myv);
                    break;
                case 2 :
                    lay_main_offers_static_2.addView(myv);
                    break;

            }


        }

        // Posted so the scroll happens after the new children are measured and laid out; an
        // immediate fullScroll would use the strip's old width.
        switch (OfferOlaviat){
            case 1 :
                hscroll_offer_1.post(new Runnable() {
                    @Override
                    public void run() {
                        hscroll_offer_1.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                break;

            case 2 :
                hscroll_offer_2.post(new Runnable() {
                    @Override
                    public void run() {
                        hscroll_offer_2.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                break;

        }



        View mymore_v = LayoutInflater.from(MenuActivity.this).inflate(R.layout.row_goods_horizontal_view_more, null);


        TextView lbl_more = (TextView) mymore_v.findViewById(R.id.lbl_more);
        lbl_more.setTypeface(Font_EstedadBold);

        // Tagged with the batch's last row so MoreOfferClick can pass its priority and name to
        // OffersActivity.
        mymore_v.setTag(ds_offer_2.GetRow(CreateOffersIndex -1));
        mymore_v.setOnClickListener(new MoreOfferClick());




        switch (OfferOlaviat){
            case 1 :
                lay_main_offers_static_1.addView(mymore_v);
                break;
            case 2 :
                lay_main_offers_static_2.addView(mymore_v);
                break;

        }



    }

    /**
     * Requests up to five goods (toprec 5) of the main group at GmaingroupIndex with
     * f_goodsolaviat '1', a positive price and no entry in t_goodscross, and appends them to
     * ds_goods_sample. With rows it builds a block and moves on to the next group. An empty reply
     * moves to the next group and either retries at once or switches to a dynamic offer.
     */
    private void LoadGoodeSample() {

        String url_view = getResources().getString(R.string.myserver)+ "Karamad_get_goods_list_with_webphoto_condition";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_view,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = response.toString();
                        boolean ExistingGoods = false;
                        try {
                            JSONObject vObj = new JSONObject(result);
                            JSONArray array = vObj.getJSONArray("Table");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);

                                HashMap<String, String> Goods = new HashMap<>();

                                Goods.put("f_goodsid", c.getString("f_goodsid"));
                                Goods.put("f_goodsname", c.getString("f_goodsname"));
                                Goods.put("f_Gmaingroupid", c.getString("f_Gmaingroupid"));
                                Goods.put("f_goodswebphoto", c.getString("f_goodswebphoto"));
                                Goods.put("f_gmaingroupwebphoto2", c.getString("f_gmaingroupwebphoto2"));
                                Goods.put("f_gmaingroupwebphoto3", c.getString("f_gmaingroupwebphoto3"));
                                Goods.put("f_goodsprice2", Implements.RialToTooman(c.getString("f_goodsprice2")));
                                Goods.put("f_goodsprice3", Implements.RialToTooman(c.getString("f_goodsprice3")));
                                Goods.put("f_goodsInfo", c.getString("f_goodsInfo"));
                                Goods.put("f_ordercount", c.getString("f_ordercount"));
                                Goods.put("f_goodsstoreremainq", c.getString("f_goodsstoreremainq"));
                                Goods.put("f_Gmaingroupname", c.getString("f_Gmaingroupname"));
                                Goods.put("f_Gsubgroupname", c.getString("f_Gsubgroupname"));
                                Goods.put("f_Ggroupid", c.getString("f_Ggroupid"));
                                Goods.put("f_Ggroupname", c.getString("f_Ggroupname"));
                                Goods.put("f_Gsubgroupid", c.getString("f_Gsubgroupid"));
                                Goods.put("f_attr8number", c.getString("f_attr8number"));
                                Goods.put("f_attr8name", c.getString("f_attr8name"));

                                Goods.put("f_goodsprice2str", c.getString("f_goodsprice2str"));
                                Goods.put("f_goodsprice3str", c.getString("f_goodsprice3str"));




                                ds_goods_sample.SetData(Goods);
                                ExistingGoods = true;

                            }

                            if (ExistingGoods){
                                CreateGoodsSampleViews();
                                AllowLoadGoods = true;
                                // Incremented after CreateGoodsSampleViews, which therefore
                                // receives the index of the group just loaded.
                                GmaingroupIndex ++;
                            }
                            else {

                                AllowLoadGoods = true;
                                GmaingroupIndex ++;


                                // Empty group: while fewer than two goods requests are counted,
                                // the next group is requested at once, and if this was the last
                                // group a dynamic offer is also requested while priorities remain.
                                // Example: ds_gmain holds 6 rows and group 5 comes back empty, so
                                // GmaingroupIndex becomes 6 and LoadOffer_2("dynamic") runs.
                                if (TotalGoodsSample < 2){
                                    LoadGoodeSample();

                                    if (ds_gmain.GetData().size() == GmaingroupIndex && OfferOlaviat < 6){
                                        LoadOffer_2("dynamic");
                                    }
                                }
                                else {
                                    LoadOffer_2("dynamic");
                                    TotalGoodsSample = 0;
                                }




                            }


                        } catch (Throwable tx) {
                            // Reopens the gate on a parse failure so a later bottom event can
                            // retry.
                            AllowLoadGoods = true;
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AllowLoadGoods = true;

                    }


                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", getResources().getString(R.string.outputtype) +  sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "5");
                params.put("fields", "f_goodsid,f_goodsname,f_goodsprice2,f_goodsprice3,f_goodswebphoto,f_gmaingroupwebphoto2,f_gmaingroupwebphoto3,f_Gmaingroupid,f_Gmaingroupname,f_Ggroupid,f_Ggroupname,f_Gsubgroupid,f_Gsubgroupname, 0 as f_ordercount,isnull(f_goodsstoreremainq, 0) as f_goodsstoreremainq,f_goodsInfo,f_attr8number,f_attr8name,'' as f_goodsprice2str,'' as f_goodsprice3str");
                // The group id is read when Volley builds the body, so it reflects GmaingroupIndex
                // at send time.
                params.put("condition", "f_Gmaingroupid='" + ds_gmain.GetValue("f_Gmaingroupid",GmaingroupIndex)  + "' and f_goodsolaviat='1' and isnull(f_goodsprice2, 0) > 0 and (f_goodsid not in(select f_goodsid from t_goodscross))");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");

                return params;
            }


        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Hands the goods, groups, advert rows and current indices to CA_GoodsSample for a block in
     * lay_templates. Its return value is kept in GoodsSampleIndex and passed in on the next call.
     * The order, plus, minus and more listeners are attached after the build.
     */
    private void CreateGoodsSampleViews() {

        CA_GoodsSample ca_goodsSample = new CA_GoodsSample(MenuActivity.this, ds_goods_sample, ds_gmain, ds_advertise, lay_templates, GoodsSampleIndex , GmaingroupIndex, Font_EstedadRegular);
        GoodsSampleIndex = ca_goodsSample.CreateGoodsSampleViews();
        ca_goodsSample.setOrderClickListener(new C_SetOrder(ds_goods_sample, MenuActivity.this));
        ca_goodsSample.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_goods_sample, img_shop));
        ca_goodsSample.setMinusClickListener(new C_OrderMinus(ds_goods_sample,img_shop));
        ca_goodsSample.setMoreClickListener(new GoodsMoreClick());
    }




    /**
     * Public with a single View parameter, the signature that layout onClick attributes need;
     * nothing in this class calls it, nor the other public click handlers below.
     */
    public void img_updateClick(View view) {

            Intent si = new Intent(MenuActivity.this, UpdateSoftwareActivity.class);
            si.putExtra("calltype", "can");
            startActivity(si);


    }

    public void lay_select_shopClick(View view) {
        startActivity(new Intent(MenuActivity.this,ShopSelectorActivity.class));
    }

    public void img_headersearchClick(View view) {
        SearchActivity.SearchStr = txt_header_search.getText().toString();
         startActivity(new Intent(MenuActivity.this,SearchActivity.class));
    }

    public void img_searchClick(View view) {
        SearchActivity.SearchStr = txt_search.getText().toString();
        startActivity(new Intent(MenuActivity.this,SearchActivity.class));
    }

    /**
     * Closes the drawer and parses the stored person JSON against the key list in
     * R.string.personKeys; a non-empty map counts as logged in and opens the profile, otherwise
     * the login screen.
     */
    public void btn_profileClick(View view) {

        ToggleMenu("hide");
        String personinfo = getSharedPreferences("MiniatureInfo",MODE_PRIVATE).getString("personinfo","") ;
        HashMap<String,String> PRow = Implements.JsonObjectToHashMap(personinfo,getResources().getString(R.string.personKeys));

        if (PRow.size() > 0 ){
             startActivity(new Intent(MenuActivity.this,ProfileActivity.class));
        }

        else {
            startActivity(new Intent(MenuActivity.this,LoginActivity.class));
        }

    }

    /**
     * When a person is already stored only a toast is shown; otherwise the login screen opens.
     */
    public void btn_login_registerClick(View view) {

        ToggleMenu("hide");
        String personinfo = getSharedPreferences("MiniatureInfo",MODE_PRIVATE).getString("personinfo","") ;
        HashMap<String,String> PRow = Implements.JsonObjectToHashMap(personinfo,getResources().getString(R.string.personKeys));

        if (PRow.size() > 0 ){
            Toast.makeText(this, "کاربر در سیستم است", Toast.LENGTH_SHORT).show();
        }

        else {
            startActivity(new Intent(MenuActivity.this,LoginActivity.class));
        }



    }

    public void btn_categoryClick(View view) {
        ToggleMenu("hide");
         startActivity(new Intent(MenuActivity.this,CategoriesActivity.class));
    }

    public void btn_followupClick(View view) {
        ToggleMenu("hide");
        startActivity(new Intent(MenuActivity.this,FollowUpActivity.class));

    }



    /**
     * ACTION_DIAL only opens the dialler with the number filled in, so the user still places the
     * call and no call permission is needed.
     */
    public void btn_supportClick(View view) {
        ToggleMenu("hide");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000000"));
        startActivity(intent);

    }

    /**
     * Complaints need a stored person; logged-out users get a long toast and are sent to login.
     */
    public void btn_complaintClick(View view) {
        ToggleMenu("hide");
        String personinfo = getSharedPreferences("MiniatureInfo",MODE_PRIVATE).getString("personinfo","") ;
        HashMap<String,String> PRow = Implements.JsonObjectToHashMap(personinfo,getResources().getString(R.string.personKeys));

        if (PRow.size() > 0 ){
            startActivity(new Intent(MenuActivity.this,ComplainActivity.class));
        }

        else {
            Toast.makeText(this, "ابتدا می بایست وارد سیستم شوید", Toast.LENGTH_LONG).show();
            startActivity(new Intent(MenuActivity.this,LoginActivity.class));
        }


    }

    /**
     * Opens search without setting SearchStr, so SearchActivity sees whatever value that static
     * field already holds.
     */
    public void img_searckClick(View view) {
        startActivity(new Intent(MenuActivity.this,SearchActivity.class));
    }

    public void img_categoriesClick(View view) {
         startActivity(new Intent(MenuActivity.this,CategoriesActivity.class));
    }

    public void img_shoppackageClick(View view) {
         startActivity(new Intent(MenuActivity.this,ShopPackageActivity.class));
    }

    public void img_buylistClick(View view) {
        startActivity(new Intent(MenuActivity.this,MostVisitedActivity.class));
    }

    /**
     * Placeholder handling: gaining focus clears the placeholder text and switches to black, and
     * losing focus with empty text puts the placeholder back. Because it compares against the
     * placeholder string, text the user typed that equals it is cleared too.
     */
    private class TxtFocusChange implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            EditText mytxt = (EditText) view;
            if (hasFocus){
                if (mytxt.getText().toString().equals("جستجو در مینیاتور ..."))
                {
                    mytxt.setText("");
                    mytxt.setTextColor(Color.BLACK);
                }
            }
            else {
                if (mytxt.getText().toString().equals(""))
                {
                    mytxt.setText("جستجو در مینیاتور ...");
                    mytxt.setTextColor(R.color.Gray400);
                }
            }
        }
    }

    /**
     * Expects the clicked view's tag to be an offer row map, as set on the "more" card, and passes
     * its priority and cross name to OffersActivity.
     */
    private class MoreOfferClick implements View.OnClickListener {


        @Override
        public void onClick(View view) {

            HashMap<String,String> row = (HashMap<String, String>) view.getTag();

            Intent si = new Intent(MenuActivity.this, OffersActivity.class);
            si.putExtra("f_goodscrossolaviat",row.get("f_goodscrossolaviat"));
            si.putExtra("f_goodscrossname",row.get("f_goodscrossname"));
            startActivity(si);
        }
    }

    /**
     * Reads f_Gmaingroupid from the row map in the clicked view's tag and opens that main group.
     */
    private class GMainGroupClick implements View.OnClickListener {


        @Override
        public void onClick(View view) {

            HashMap<String,String> row = (HashMap<String, String>) view.getTag();
            Intent si = new Intent(MenuActivity.this, GGroupActivity.class);
            si.putExtra("GMainGroupId",row.get("f_Gmaingroupid"));
            startActivity(si);
        }
    }

    /**
     * Ids are checked in a fixed order: main group, group, subgroup, attribute, then
     * f_advertiseporbazdid, and a row with all of them empty does nothing. Example: a row with an
     * empty f_dgmaingroupid and f_dggroupid "12" opens GSubGroupActivity even when f_dgsubgroupid
     * is also set.
     */
    public class AdvertiesClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            HashMap<String ,String> row = (HashMap<String, String>) view.getTag();

            String f_dgmaingroupid = row.get("f_dgmaingroupid");
            String f_dggroupid = row.get("f_dggroupid");
            String f_dgsubgroupid = row.get("f_dgsubgroupid");
            String f_dattrid = row.get("f_dattrid");
            String f_advertiseporbazdid = row.get("f_advertiseporbazdid");

            // open the first non-empty advert target
            if (!f_dgmaingroupid.equals("")) {

                Intent si = new Intent(MenuActivity.this, GGroupActivity.class);
                si.putExtra("GMainGroupId",row.get("f_dgmaingroupid"));
                startActivity(si);
            } else if (!f_dggroupid.equals("")) {
                Intent si = new Intent(MenuActivity.this, GSubGroupActivity.class);
                si.putExtra("GGroupId",row.get("f_dggroupid"));
                startActivity(si);
            } else if (!f_dgsubgroupid.equals("")) {
                Intent si = new Intent(MenuActivity.this, GoodsActivity.class);
                si.putExtra("GSubGroup",row.get("f_dgsubgroupid"));
                startActivity(si);
            } else if (!f_dattrid.equals("")) {
                Intent si = new Intent(MenuActivity.this, SimilarGoodsActivity.class);
                si.putExtra("Attr10Id",f_dattrid);
                startActivity(si);


            } else if (!f_advertiseporbazdid.equals("")) {

                Intent si = new Intent(MenuActivity.this, MostVisitedActivity.class);
                startActivity(si);
            }




        }
    }

    /**
     * Called on every scroll of the page; it toggles the header search bar and triggers the
     * bottom-of-page loads.
     */
    private class BgScrollChange implements View.OnScrollChangeListener  {


        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            int BodyHeight = lay_body.getHeight();
            int ScrollHeight = scroll_bg.getHeight();

            // Maximum scroll offset. Example: a 5000 px body in an 1800 px scroll view reaches the
            // bottom when scrollY is 3200.
            int ScrollMovement = BodyHeight - ScrollHeight;

            // Past 700 px the header search bar appears; above that it stays laid out but
            // invisible.
            if (scrollY > 700){
                lay_header_search.setVisibility(View.VISIBLE);
            }
            else {
                lay_header_search.setVisibility(View.INVISIBLE);
            }


            // reached the bottom: load more goods, or an offer after two goods blocks
            if (ScrollMovement == scrollY && AllowLoadGoods){

                // Closed before any request so repeated bottom events do not queue duplicates; the
                // response handlers reopen it.
                AllowLoadGoods = false;

                // TotalGoodsSample rises only while OfferOlaviat < 6, so once all five priorities
                // are used it stays below 2 and each later bottom event loads goods. When every
                // main group has been requested nothing is sent and the gate stays closed.
                if (TotalGoodsSample < 2){

                    if (ds_gmain.GetData().size() > GmaingroupIndex){
                        LoadGoodeSample();

                        if (OfferOlaviat < 6){
                            TotalGoodsSample++;
                        }

                    }

                }
                else {
                    LoadOffer_2("dynamic");
                    TotalGoodsSample = 0;
                }

            }

        }

    }

    /**
     * Every tap toggles the drawer.
     */
    private class img_menuClick implements View.OnClickListener{


        @Override
        public void onClick(View view) {
            ToggleMenu("toggle");
        }
    }

    /**
     * Reads f_Gmaingroupid from the tagged row and opens that main group's screen.
     */
    private class GoodsMoreClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            String GmainGroupId = ((HashMap<String,String>) view.getTag()).get("f_Gmaingroupid");

            Intent si = new Intent(MenuActivity.this, GGroupActivity.class);
            si.putExtra("GMainGroupId",GmainGroupId);
            startActivity(si);
        }
    }




}
