/*
 * Shows the groups of one main group as a horizontal strip of images, with sample goods for each
 * group listed below it. onStart loads the group list for the GMainGroupId passed in the intent,
 * then chains goods requests. Each request asks for up to five priced goods of the group at
 * GmaingroupIndex, appends them to ds_goods_sample, builds their views and advances the index. The
 * first "Static" chain stops once the index reaches three after a group that returned goods. Later
 * groups load one at a time ("Dynamic") when the goods list is scrolled to its bottom, and
 * AllowLoadGoods blocks overlapping requests. Tapping a group opens its subgroup screen.
 */
package com.example.miniatureiran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_GoodsSampleGGroup;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GGroupActivity extends AppCompatActivity {

    RelativeLayout lay_bg;
    ImageView img_shop;
    ScrollView scroll_bg;
    HorizontalScrollView hscroll_ggroup_horizontal;
    LinearLayout lay_ggroup_horizontal_bg, lay_goods_bg;

    /**
     * The current shop's row from AppController. Its f_wstorewsurl is appended to every request's
     * outputtype parameter.
     */
    HashMap<String, String> sRow;

    /**
     * ds_ggroup keeps the group rows in server order, and GmaingroupIndex indexes into it.
     * ds_goods_sample accumulates the goods of every group loaded so far, and it is shared with
     * the order listeners.
     */
    MyDataSet ds_ggroup = new MyDataSet(), ds_goods_sample = new MyDataSet();
    ImageLoader imageLoader_ggroup = AppController.getInstance().getImageLoader();

    Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;

    /**
     * Holds the inflated group views between inflation and attachment to the strip.
     */
    List<View> views_ggroup = new ArrayList<>();
    String GMainGroupId = "";
    /**
     * GmaingroupIndex is the position in ds_ggroup of the next group whose goods will be
     * requested. GoodsSampleIndex holds the value the goods adapter returns, which is passed back
     * to it on the next batch. TotalGoodsSample counts the dynamic loads started.
     */
    int GmaingroupIndex = 0, GoodsSampleIndex = 0, TotalGoodsSample = 0;
    /**
     * Set false when a scroll-triggered load starts. Every response path and the error listener
     * set it back to true.
     */
    boolean AllowLoadGoods = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_group);

        GMainGroupId = getIntent().getStringExtra("GMainGroupId");
        sRow = AppController.getsetShop().getShop();

        FindElements();
        EssignEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();

        C_CheckOrders checkOrders = new C_CheckOrders(img_shop);
        // The counters reset on every start. If goods are already present, the group strip is kept
        // and only the goods are cleared and reloaded from the first group. Otherwise the groups,
        // their views and the goods are all cleared and the group list is fetched again.
        GmaingroupIndex = 0;
        GoodsSampleIndex = 0;
        TotalGoodsSample = 0;
        if(ds_goods_sample.GetCountItems()>0){
            ds_goods_sample.ClearData();
            lay_goods_bg.removeAllViews();
            scroll_bg.scrollTo(0,0);
            LoadGoodeSample("Static");
        }else {
            ds_goods_sample.ClearData();
            ds_ggroup.ClearData();
            views_ggroup.clear();
            lay_ggroup_horizontal_bg.removeAllViews();
            LoadGGroup();
        }


    }

    private void FindElements() {
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");

        img_shop = findViewById(R.id.img_shop);
        lay_bg = findViewById(R.id.lay_bg);
        lay_ggroup_horizontal_bg = findViewById(R.id.lay_ggroup_horizontal_bg);
        lay_goods_bg = findViewById(R.id.lay_goods_bg);
        hscroll_ggroup_horizontal = findViewById(R.id.hscroll_ggroup_horizontal);
        scroll_bg = findViewById(R.id.scroll_bg);

        Implements.AssignFont(GGroupActivity.this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", new String[]{"txt_search"});
    }

    private void EssignEvents() {
        // View.setOnScrollChangeListener is available from API level 23.
        scroll_bg.setOnScrollChangeListener(new BgScrollChange());
    }

    private void LoadGGroup() {
        String MY_URL = getResources().getString(R.string.myserver) + "Karamad_get_ggroup_with_webphoto";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Jresponse = response.toString();
                HashMap<String, String> row;

                try {
                    JSONObject jResponse = new JSONObject(Jresponse);
                    // The rows are read from the "Table" array, and each one keeps only its id,
                    // name and photo path. A missing key throws, shows the error toast and starts
                    // no goods load.
                    JSONArray jArray = jResponse.getJSONArray("Table");

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject mRow = jArray.getJSONObject(i);
                        row = new HashMap<>();
                        row.put("f_Ggroupid", mRow.getString("f_Ggroupid"));
                        row.put("f_Ggroupname", mRow.getString("f_Ggroupname"));
                        row.put("f_ggroupwebphoto", mRow.getString("f_ggroupwebphoto"));
                        ds_ggroup.SetData(row);
                    }
                    // The strip is built before the goods chain starts, because LoadGoodeSample
                    // reads its group id from ds_ggroup at GmaingroupIndex.
                    CreateGGroupHorizontalView();
                    LoadGoodeSample("Static");

                } catch (Throwable t) {
                    Toast.makeText(GGroupActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GGroupActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // outputtype joins a string resource with the shop's web service URL. The other
                // parameters are sent empty, except gmaingroupid, which comes from the intent
                // extra.
                params.put("outputtype", GGroupActivity.this.getResources().getString(R.string.outputtype) + sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                params.put("fields", "");
                params.put("gmaingroupid", GMainGroupId);
                params.put("companyabvr", "");
                params.put("cycle", "");

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


    private void CreateGGroupHorizontalView() {
        for (int i = 0; i < ds_ggroup.GetCountItems(); i++) {
            View myv = LayoutInflater.from(this).inflate(R.layout.row_ggroup_horizontal, null);
            LinearLayout lay_ggroup_bg = myv.findViewById(R.id.lay_ggroup_bg);
            NetworkImageView img_group = myv.findViewById(R.id.img_ggroup);

            // The row map is stored as the tag because GSubGroupClick reads f_Ggroupid from it
            // when the item is tapped.
            lay_ggroup_bg.setTag(ds_ggroup.GetRow(i));
            // Each strip item is fixed at 200 by 200 pixels, not dp. The same 200 is the step used
            // by the left and right arrow buttons.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(200, 200);
            param.rightMargin = 0;
            myv.setLayoutParams(param);

            if (imageLoader_ggroup == null) {
                imageLoader_ggroup = AppController.getInstance().getImageLoader();
            }
            String FinalUrl = "https://store.example/" + ds_ggroup.GetValue("f_ggroupwebphoto", i);
            img_group.setImageUrl(FinalUrl, imageLoader_ggroup);

            views_ggroup.add(myv);

        }
        // Views are inflated into views_ggroup in this first pass and attached to the strip in a
        // second pass.
        CreateGGroupHorizontalItems();
    }

    private void CreateGGroupHorizontalItems() {
        for (int i = 0; i < views_ggroup.size(); i++) {
            View myv = views_ggroup.get(i);
            LinearLayout lay_ggroup_bg = myv.findViewById(R.id.lay_ggroup_bg);
            lay_ggroup_bg.setOnClickListener(new GSubGroupClick());
            lay_ggroup_horizontal_bg.addView(myv);
            // The scroll is posted so that fullScroll runs after the newly added child has been
            // laid out. One post is queued per item, and the strip ends scrolled to its right
            // edge.
            hscroll_ggroup_horizontal.post(new Runnable() {
                @Override
                public void run() {
                    hscroll_ggroup_horizontal.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * CallType only matters when a group returns goods. "Static" then keeps chaining while
     * GmaingroupIndex is below three, while "Dynamic" stops after that one group.
     */
    private void LoadGoodeSample(String CallType) {

        String MY_URL = getResources().getString(R.string.myserver) + "Karamad_get_goods_list_with_webphoto_condition";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Jresponse = response.toString();
                boolean ExistingGoods = false;
                HashMap<String, String> mapG;

                try {
                    JSONObject jObject = new JSONObject(Jresponse);
                    JSONArray jArrayG = jObject.getJSONArray("Table");

                    for (int i = 0; i < jArrayG.length(); i++) {
                        JSONObject rowG = jArrayG.getJSONObject(i);
                        mapG = new HashMap<>();
                        mapG.put("f_goodsid", rowG.getString("f_goodsid"));
                        mapG.put("f_goodsname", rowG.getString("f_goodsname"));
                        mapG.put("f_goodsolaviat", rowG.getString("f_goodsolaviat"));
                        mapG.put("f_goodswebphoto", rowG.getString("f_goodswebphoto"));
                        mapG.put("f_goodswebphoto2", rowG.getString("f_goodswebphoto2"));
                        mapG.put("f_goodswebphoto3", rowG.getString("f_goodswebphoto3"));
                        // Both prices pass through RialToTooman before they are stored. The two
                        // "str" fields arrive empty because the fields list below selects them as
                        // literal empty strings.
                        mapG.put("f_goodsprice2", Implements.RialToTooman(rowG.getString("f_goodsprice2")));
                        mapG.put("f_goodsprice3", Implements.RialToTooman(rowG.getString("f_goodsprice3")));
                        mapG.put("f_goodsInfo", rowG.getString("f_goodsInfo"));
                        mapG.put("f_ordercount", rowG.getString("f_ordercount"));
                        mapG.put("f_Gmaingroupname", rowG.getString("f_Gmaingroupname"));
                        mapG.put("f_Ggroupid", rowG.getString("f_Ggroupid"));
                        mapG.put("f_Ggroupname", rowG.getString("f_Ggroupname"));
                        mapG.put("f_Gsubgroupname", rowG.getString("f_Gsubgroupname"));
                        mapG.put("f_attr8number", rowG.getString("f_attr8number"));
                        mapG.put("f_attr8name", rowG.getString("f_attr8name"));
                        mapG.put("f_goodsprice2str", rowG.getString("f_goodsprice2str"));
                        mapG.put("f_goodsprice3str", rowG.getString("f_goodsprice3str"));
                        // Available stock = integer part of remaining quantity minus integer part of minimum stock
                        String[] GoodsMinIns2 = rowG.getString("f_goodsMinIns2").replace('.', ',').split(",");
                        String[] GoodsRemain = rowG.getString("f_goodsstoreremainq").replace('.', ',').split(",");
                        // The dot is swapped for a comma because String.split takes a regex, in
                        // which a bare dot matches any character. For example, a remaining
                        // quantity of "12.5" and a minimum of "3.0" give 12 minus 3, stored as
                        // "9". A minimum larger than the remaining quantity stores a negative
                        // number. Text that is not a plain number throws into the catch below.
                        mapG.put("f_goodsstoreremainq", "" + (Long.parseLong(GoodsRemain[0]) - Long.parseLong(GoodsMinIns2[0])));
                        ds_goods_sample.SetData(mapG);
                        ExistingGoods = true;
                    }

                    if (ExistingGoods) {
                        CreateGoodsSampleViews();
                        AllowLoadGoods = true;
                        GmaingroupIndex++;
                        // For example, with five groups that all return goods, the Static chain
                        // loads groups 0, 1 and 2 and stops with GmaingroupIndex at 3. Group 3
                        // then waits for the user to scroll to the bottom.
                        if (CallType.equals("Static")) {
                            if (GmaingroupIndex < 3 && GmaingroupIndex < ds_ggroup.GetCountItems()) {
                                LoadGoodeSample(CallType);
                            }
                        }
                    } else {
                        // An empty group is skipped in either mode. The index advances and the
                        // next group is requested at once, until the group list runs out, with no
                        // limit of three.
                        AllowLoadGoods = true;
                        GmaingroupIndex++;
                        if (GmaingroupIndex < ds_ggroup.GetCountItems()) {
                            LoadGoodeSample(CallType);
                        }
                    }

                } catch (Throwable t) {
                    Toast.makeText(GGroupActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    // The flag is released but the index is not advanced, so the next bottom
                    // scroll asks for the same group again.
                    AllowLoadGoods = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GGroupActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                // As in the catch above, the index is left unchanged, so a later scroll retries
                // the same group.
                AllowLoadGoods = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", GGroupActivity.this.getResources().getString(R.string.outputtype) + sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                // Caps each group's batch at five goods.
                params.put("toprec", "5");
                // A select list passed through to the server. isnull(..., 0) keeps the two stock
                // fields numeric for the parsing above, and f_ordercount is always returned as 0.
                params.put("fields", "f_goodsid,f_goodsname,f_goodsolaviat,isnull(f_goodsstoreremainq, 0) as f_goodsstoreremainq,isnull(f_goodsMinIns2, 0) as f_goodsMinIns2,f_Ggroupid,f_goodsprice2,f_goodsprice3,f_goodswebphoto,f_goodswebphoto2,f_goodswebphoto3,f_Gmaingroupname,f_Ggroupname,f_Gsubgroupname,f_goodsInfo,f_attr8number,f_attr8name, 0 as f_ordercount,'' as f_goodsprice2str,'' as f_goodsprice3str");
                // Reads GmaingroupIndex when Volley builds the body. It only keeps goods of that
                // group whose second price is above zero.
                params.put("condition", "f_Ggroupid='" + ds_ggroup.GetValue("f_Ggroupid", GmaingroupIndex) + "' and isnull(f_goodsprice2, 0) > 0 ");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);


    }

    private void CreateGoodsSampleViews() {
        // A new adapter is made for each batch. It builds views into lay_goods_bg from
        // ds_goods_sample, using the current GoodsSampleIndex and GmaingroupIndex, and its return
        // value is kept for the next batch.
        CA_GoodsSampleGGroup ca_goodsSample = new CA_GoodsSampleGGroup(this, ds_goods_sample, lay_goods_bg, GoodsSampleIndex, GmaingroupIndex, Font_EstedadRegular);
        GoodsSampleIndex = ca_goodsSample.CreateGoodsSampleViews();

        ca_goodsSample.setOrderClickListener(new C_SetOrder(ds_goods_sample, this));
        ca_goodsSample.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_goods_sample, img_shop));
        ca_goodsSample.setMinusClickListener(new C_OrderMinus(ds_goods_sample, img_shop));
        // The "more" action reuses GSubGroupClick, so the view it is attached to must carry a row
        // map with f_Ggroupid as its tag.
        ca_goodsSample.setMoreClickListener(new GSubGroupClick());
        ca_goodsSample.setMakeSupplayClickListener(new C_OrderMakeSupplay(ds_goods_sample, this));
    }

    public void img_leftClick(View view) {
        int x = hscroll_ggroup_horizontal.getScrollX();
        // Scrolls by one item width. For example, from scrollX 600 this moves to 400.
        hscroll_ggroup_horizontal.scrollTo(x - 200, 0);
    }

    public void img_rightClick(View view) {
        int x = hscroll_ggroup_horizontal.getScrollX();
        hscroll_ggroup_horizontal.scrollTo(x + 200, 0);
    }

    public void img_searckClick(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void img_categoriesClick(View view) {
        startActivity(new Intent(this, CategoriesActivity.class));
    }

    public void img_shoppackageClick(View view) {
        startActivity(new Intent(this, ShopPackageActivity.class));
    }

    public void img_buylistClick(View view) {
        startActivity(new Intent(this, MostVisitedActivity.class));
    }

    public void img_homeClick(View view) {
        Intent HomeIntent = new Intent(GGroupActivity.this, MenuActivity.class);
        // CLEAR_TOP together with NEW_TASK brings an existing MenuActivity to the front and
        // finishes the activities above it in its task.
        HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(HomeIntent);
    }

    public void img_backClick(View view) {
        finish();
    }

    private class GSubGroupClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The tag must be a HashMap row. A view without a tag leaves row null, and the get
            // call then throws.
            HashMap<String, String> row = (HashMap<String, String>) view.getTag();
            Intent intent = new Intent(GGroupActivity.this, GSubGroupActivity.class);
            intent.putExtra("GGroupId", row.get("f_Ggroupid"));
            startActivity(intent);
        }
    }

    // Loads the next group's goods when the scroll view reaches the bottom
    private class BgScrollChange implements View.OnScrollChangeListener{
        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int BodyHeight = lay_goods_bg.getHeight();
            int ScrollHeight = scroll_bg.getHeight();
            int ScrollMovement = BodyHeight - ScrollHeight;
            // The bottom counts as reached only when scrollY exactly equals lay_goods_bg's height
            // minus scroll_bg's height. For example, a 3000 px list in a 1200 px scroll view
            // triggers at scrollY 1800.
            if (ScrollMovement == scrollY) {
                if (AllowLoadGoods) {
                    // The flag is cleared before the size check, so while a load is pending,
                    // repeated bottom events start no second request.
                    AllowLoadGoods = false;
                    // Only requests a group when GmaingroupIndex still points inside the group
                    // list.
                    if (ds_ggroup.GetData().size() > GmaingroupIndex) {
                        LoadGoodeSample("Dynamic");
                        TotalGoodsSample++;
                    }
                }
            }
        }
    }
}
