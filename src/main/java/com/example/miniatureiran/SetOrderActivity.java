/*
 * Shows one product, held in the static Row map, and lets the user add it to the cart or change
 * its count. onCreate binds the views, then SetInformation fills them from Row and starts a chain
 * of Volley POST requests. Each request fires the next one only from its success callback: goods
 * info, then properties, then similar goods, then most-visited goods. Any network error or parse
 * failure shows a toast and ends the chain there. Cart state lives in AppController's cart list,
 * which PlusOrderClick, MinusOrderClick and SetCartCounts read and update alongside Row.
 */
package com.example.miniatureiran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_MostVisited;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetOrderActivity extends AppCompatActivity {

    ImageLoader imageLoader_goods;
    Typeface Font_EstedadBold,Font_EstedadRegular,Font_EstedadMedium,Font_EstedadExtraBold;

    /**
     * Row lists for the property, similar and most-visited sections; SetInformation clears all
     * three so a reload does not append to old rows.
     */
    MyDataSet ds_properties,ds_similar,ds_mostvisited;

    List<View> views_mostvisited;


    /**
     * The product being displayed. It is static, so whatever map was assigned before onCreate is
     * what shows; the similar and most-visited click handlers replace it and call SetInformation
     * again.
     */
    public static HashMap<String, String> Row = new HashMap<String, String>();

    /**
     * Shop row from AppController, read in onCreate; LoadSimilarGoods appends its f_wstorewsurl to
     * the outputtype parameter.
     */
    HashMap<String, String> sRow;

    /**
     * Filled from the goods-info response. It is the key LoadSimilarGoods filters on and is passed
     * to SimilarGoodsActivity. SetInformation never resets it, so if a response has no records the
     * previous value stays.
     */
    String Attr10Id="";
    
    NetworkImageView img_goods;
    TextView lbl_goods_name,lbl_gmaingroup_name,lbl_ggroup_name,lbl_gsubgroup_name;
    TextView lbl_goods_info,lbl_ordercount;
    TextView lbl_goods_price_2,lbl_goods_price_3,lbl_goods_discount;
    Button btn_setorder;
    
    RelativeLayout lay_bg;
    LinearLayout lay_OrderButtons,lay_goods_properties,lay_similar_bg,lay_mostvisited_bg;
    LinearLayout lay_mostvisited;
    TextView lbl_bgtitle;

    /**
     * Holds whichever adapter was built last: CreateSimilarGoods sets it, then CreateMostVisited
     * overwrites it.
     */
    CA_MostVisited ca_mostVisited;

    public SetOrderActivity() {
        ds_properties = new MyDataSet();
        ds_similar = new MyDataSet();
        ds_mostvisited = new MyDataSet();
        Attr10Id="";
        // Takes the image loader from the AppController singleton when the activity is
        // constructed; later code re-fetches it only if this is still null.
        imageLoader_goods= AppController.getInstance().getImageLoader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_order);

        // Fetched before SetInformation starts the request chain, because LoadSimilarGoods'
        // getParams reads sRow when that request is sent.
        sRow = AppController.getsetShop().getShop();

        // Must run before SetInformation, which writes to every view found here.
        FindElements();

        SetInformation();

    }

    private void FindElements(){
        Font_EstedadBold=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-ExtraBold.ttf");

        img_goods = (NetworkImageView)findViewById(R.id.img_goods);
        lbl_goods_name = (TextView)findViewById(R.id.lbl_goods_name);
        lbl_gmaingroup_name = (TextView)findViewById(R.id.lbl_gmaingroup_name);
        lbl_ggroup_name = (TextView)findViewById(R.id.lbl_ggroup_name);
        lbl_gsubgroup_name = (TextView)findViewById(R.id.lbl_gsubgroup_name);
        lbl_goods_price_2 = (TextView)findViewById(R.id.lbl_goods_price_2);
        lbl_goods_price_3 = (TextView)findViewById(R.id.lbl_goods_price_3);
        lbl_goods_discount = (TextView)findViewById(R.id.lbl_goods_discount);
        lbl_goods_info = (TextView)findViewById(R.id.lbl_goods_info);
        lbl_ordercount = (TextView)findViewById(R.id.lbl_ordercount);
        btn_setorder = (Button)findViewById(R.id.btn_setorder);
        lay_bg = (RelativeLayout)findViewById(R.id.lay_bg);
        lay_OrderButtons = (LinearLayout)findViewById(R.id.lay_OrderButtons);
        lay_goods_properties = (LinearLayout)findViewById(R.id.lay_goods_properties);
        lay_similar_bg = (LinearLayout)findViewById(R.id.lay_similar_bg);
        lay_mostvisited_bg = (LinearLayout)findViewById(R.id.lay_mostvisited_bg);
        lay_mostvisited = (LinearLayout)findViewById(R.id.lay_mostvisited);

    }

    private void SetInformation(){
        // Clearing these lists and the properties layout lets a second SetInformation call, after
        // a similar or most-visited item is tapped, rebuild from scratch.
        ds_properties.ClearData();
        ds_similar.ClearData();
        ds_mostvisited.ClearData();
        lay_goods_properties.removeAllViews();
        // f_goodswebphoto is a relative path appended to the store host; an empty value falls back
        // to the default image path on the same host.
        if (!Row.get("f_goodswebphoto").equals("")) {
            if (imageLoader_goods == null)
                imageLoader_goods= AppController.getInstance().getImageLoader();
            img_goods.setImageUrl("https://store.example/"+Row.get("f_goodswebphoto"), imageLoader_goods);
        } else {
            if (imageLoader_goods == null)
                imageLoader_goods= AppController.getInstance().getImageLoader();
            img_goods.setImageUrl("https://store.example/images/ic_default_image_3.png", imageLoader_goods);
        }

        lbl_goods_name.setText(Row.get("f_goodsname"));
        lbl_gmaingroup_name.setText(Row.get("f_Gmaingroupname"));
        lbl_ggroup_name.setText(Row.get("f_Ggroupname"));
        lbl_gsubgroup_name.setText(Row.get("f_Gsubgroupname"));
        lbl_goods_info.setText(Row.get("f_goodsInfo"));

        // Both prices go through Implements.DoubleStr_To_IntStr before Integer.parseInt, so each
        // must come out as a plain integer string or a NumberFormatException is thrown here.
        int Price2 = Integer.parseInt(Implements.DoubleStr_To_IntStr(Row.get("f_goodsprice2")));
        int Price3 = Integer.parseInt(Implements.DoubleStr_To_IntStr(Row.get("f_goodsprice3")));

        // A discount shows only when a positive price3 is lower than price2. Otherwise price2
        // alone is shown as the price, and the strike and percentage labels are made invisible but
        // still take up space.
        if (Price2 > Price3 && Price3 > 0) {
            lbl_goods_price_3.setText(Implements.addComa(""+Price3) + " تومان ");
            lbl_goods_price_2.setText(Implements.addComa(Implements.DoubleStr_To_IntStr(Row.get("f_goodsprice2"))));
            // Percent off is integer-truncated, and the multiply is done in long to avoid int
            // overflow. Example: price2 50000, price3 40000 gives 4000000 / 50000 = 80, so the
            // label reads 20 %. With 30000 and 20000 it is 66, so the label reads 34 %.
            lbl_goods_discount.setText( (100 - (Price3 * 100L) / Price2) + " % ");
            lbl_goods_price_2.setVisibility(View.VISIBLE);
            lbl_goods_discount.setVisibility(View.VISIBLE);
        }
        else {
            lbl_goods_price_3.setText(Implements.addComa(""+Price2) + " تومان ");
            lbl_goods_price_2.setVisibility(View.INVISIBLE);
            lbl_goods_discount.setVisibility(View.INVISIBLE);
        }

        // Default state is the order button with the plus/minus block hidden; the loop below swaps
        // them if the product is already in the cart.
        btn_setorder.setVisibility(View.VISIBLE);
        lay_OrderButtons.setVisibility(View.GONE);
        //در صورتی که این کالا در سبد خرید اضافه شده است
        List<HashMap> LOrder= AppController.getsetCartList().getCartList();
        for (int i = 0; i < LOrder.size(); i++) {
            String GoodsId = (String) LOrder.get(i).get("f_goodsid");
            if (Row.get("f_goodsid").equals(GoodsId)) {
                btn_setorder.setVisibility(View.GONE);
                lay_OrderButtons.setVisibility(View.VISIBLE);
                // Copies the cart's count into Row so PlusOrderClick and MinusOrderClick start
                // from the cart value rather than the one Row arrived with.
                Row.put("f_ordercount", (String) LOrder.get(i).get("f_ordercount"));
                lbl_ordercount.setText(Row.get("f_ordercount"));
                // Pushing i to the list size ends the loop after the first matching cart row.
                i=LOrder.size();
            }
        }

        // Starts the request chain; each later loader is called only from the previous response
        // handler.
        LoadGoodsInfo();

    }

    private void LoadGoodsInfo(){

        // Endpoint URL is the myserver string resource plus the procedure name; the same list
        // endpoint is reused by LoadSimilarGoods with a different condition.
        String url = getResources().getString(R.string.myserver)+"Karamad_get_goods_list_with_webphoto_condition";

        StringRequest setRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();

                try {
                    JSONObject ServerResponseObject = new JSONObject(result);
                    JSONArray Records = ServerResponseObject.getJSONArray("Table");

                    // Each record overwrites the info label and Attr10Id, so with several records
                    // the last one wins.
                    for (int i = 0; i < Records.length(); i++) {
                        JSONObject json_data = Records.getJSONObject(i);

                        // Replaces the f_goodsInfo text set from Row with the server's value after
                        // it passes through Implements.SubstringRange.
                        lbl_goods_info.setText(Implements.SubstringRange("<",">",json_data.getString("f_goodsInfo")));
                        Attr10Id = json_data.getString("f_attr10id");

                    }

                    // Called only after Attr10Id is set, since LoadSimilarGoods, further down the
                    // chain, needs it.
                    LoadGoodsProperties();

                } catch (Throwable t) {
                    Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype",getResources().getString(R.string.outputtype));
                params.put("requestno","");
                params.put("userid","");
                params.put("toprec","");
                params.put("fields","f_goodsInfo,f_attr10id");
                // quotes are doubled so the value cannot close the SQL literal
                params.put("condition","f_goodsid='"+String.valueOf(Row.get("f_goodsid")).replace("'", "''")+"'");
                params.put("order","");
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };

        // 90-second socket timeout with Volley's default retry count and backoff multiplier; the
        // same policy is set on all four requests.
        setRequest.setRetryPolicy(new DefaultRetryPolicy(90000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(setRequest);
    }

    /**
     * Asks the gwprop endpoint for name, description and icon of each property of the current
     * goodsid. It collects them into ds_properties, renders them, then continues the chain with
     * LoadSimilarGoods.
     */
    private void LoadGoodsProperties(){

        String url = getResources().getString(R.string.myserver)+"Karamad_get_goods_gwprop";

        StringRequest setRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();

                try {
                    JSONObject ServerResponseObject = new JSONObject(result);
                    JSONArray Records = ServerResponseObject.getJSONArray("Table");

                    for (int i = 0; i < Records.length(); i++) {
                        JSONObject json_data = Records.getJSONObject(i);

                        HashMap<String,String> row = new HashMap<String,String>();
                        row.put("f_webpropname" , json_data.getString("f_webpropname"));
                        row.put("f_gwpropdesc" , json_data.getString("f_gwpropdesc"));
                        row.put("f_webpropwebphoto" , json_data.getString("f_webpropwebphoto"));
                        ds_properties.SetData(row);

                    }

                    // Properties are drawn before the similar-goods request is queued; if drawing
                    // throws, the catch shows the error toast and the similar and most-visited
                    // sections never load.
                    CreateGoodsProperties();
                    LoadSimilarGoods();

                } catch (Throwable t) {
                    Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype",getResources().getString(R.string.outputtype));
                params.put("requestno","");
                params.put("userid","");
                params.put("toprec","");
                params.put("fields","f_webpropname,f_gwpropdesc,f_webpropwebphoto");
                params.put("goodsid",Row.get("f_goodsid"));
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };

        setRequest.setRetryPolicy(new DefaultRetryPolicy(90000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(setRequest);
    }

    /**
     * For each property row, adds two children to lay_goods_properties: a right-to-left header
     * with an 80×80 icon and bold name, then a description TextView with 100 px of right padding.
     */
    private void CreateGoodsProperties(){
        for (int i = 0; i < ds_properties.GetCountItems(); i++) {
            //TitleLayout
            LinearLayout LayTitle = new LinearLayout(this);
            LayTitle.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams LayTitleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayTitle.setLayoutParams(LayTitleParam);
            LayTitle.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            LayTitle.setGravity(Gravity.CENTER_VERTICAL);
            LayTitle.setPadding(0, 30, 0, 0);
            //Title Icon
            NetworkImageView img_TitleIcon = new NetworkImageView(this);
            ViewGroup.LayoutParams TitleIconParam = new LinearLayout.LayoutParams(80, 80);
            img_TitleIcon.setLayoutParams(TitleIconParam);
            // Same photo rule as the product image: a relative path on the store host, or the
            // default image when empty.
            if (!ds_properties.GetValue("f_webpropwebphoto", i).equals("")) {
                if (imageLoader_goods == null)
                    imageLoader_goods= AppController.getInstance().getImageLoader();
                img_TitleIcon.setImageUrl("https://store.example/"+ds_properties.GetValue("f_webpropwebphoto", i), imageLoader_goods);
            } else {
                if (imageLoader_goods == null)
                    imageLoader_goods= AppController.getInstance().getImageLoader();
                img_TitleIcon.setImageUrl("https://store.example/images/ic_default_image_3.png", imageLoader_goods);
            }
            //Title Text
            TextView lbl_PropName = new TextView(this);
            ViewGroup.LayoutParams lbl_PropNameParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lbl_PropName.setLayoutParams(lbl_PropNameParam);
            lbl_PropName.setTextDirection(View.TEXT_DIRECTION_RTL);
            lbl_PropName.setPadding(0, 0, 20, 0);
            lbl_PropName.setTextSize(20);
            lbl_PropName.setTypeface(null, Typeface.BOLD);
            lbl_PropName.setTextColor(getResources().getColor(R.color.color_3));
            lbl_PropName.setText(ds_properties.GetValue("f_webpropname", i));
            //Value
            TextView lbl_Description = new TextView(this);
            ViewGroup.LayoutParams lbl_DescriptionParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lbl_Description.setLayoutParams(lbl_DescriptionParam);
            lbl_Description.setPadding(0, 0, 100, 0);
            lbl_Description.setText(ds_properties.GetValue("f_gwpropdesc", i));
            lbl_Description.setTextColor(getResources().getColor(R.color.color_5));
            lbl_Description.setTextDirection(View.TEXT_DIRECTION_RTL);

            LayTitle.addView(img_TitleIcon);
            LayTitle.addView(lbl_PropName);

            lay_goods_properties.addView(LayTitle);
            lay_goods_properties.addView(lbl_Description);
        }
    }

    /**
     * Fetches up to five goods (toprec 5) sharing Attr10Id with a positive price2. Each record
     * becomes a full row map shaped like Row, so tapping one can make it the displayed product.
     */
    private void LoadSimilarGoods(){

        String url = getResources().getString(R.string.myserver)+"Karamad_get_goods_list_with_webphoto_condition";

        StringRequest setRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();

                try {
                    JSONObject ServerResponseObject = new JSONObject(result);

                    JSONArray Records = ServerResponseObject.getJSONArray("Table");

                    for (int i = 0; i < Records.length(); i++) {
                        JSONObject json_data = Records.getJSONObject(i);

                        HashMap<String,String> row = new HashMap<String,String>();
                        row.put("f_goodsid" , json_data.getString("f_goodsid"));
                        row.put("f_goodsname" , json_data.getString("f_goodsname"));

                        row.put("f_attr10id" , json_data.getString("f_attr10id"));
                        row.put("f_Gmaingroupid" , json_data.getString("f_Gmaingroupid"));

                        row.put("f_goodswebphoto" , json_data.getString("f_goodswebphoto"));

                        // Both prices pass through Implements.RialToTooman before storage; the
                        // most-visited rows do the same.
                        row.put("f_goodsprice2", Implements.RialToTooman(json_data.getString("f_goodsprice2")));
                        row.put("f_goodsprice3", Implements.RialToTooman(json_data.getString("f_goodsprice3")));

                        row.put("f_goodsInfo", json_data.getString("f_goodsInfo"));
                        row.put("f_goodsstoreremainq", json_data.getString("f_goodsstoreremainq"));
                        row.put("f_ordercount", json_data.getString("f_ordercount"));
                        row.put("f_Gmaingroupname", json_data.getString("f_Gmaingroupname"));
                        row.put("f_Gsubgroupname", json_data.getString("f_Gsubgroupname"));
                        row.put("f_Ggroupid", json_data.getString("f_Ggroupid"));
                        row.put("f_Ggroupname", json_data.getString("f_Ggroupname"));
                        row.put("f_Gsubgroupid", json_data.getString("f_Gsubgroupid"));

                        row.put("f_attr8number", json_data.getString("f_attr8number"));
                        row.put("f_attr8name", json_data.getString("f_attr8name"));

                        row.put("f_goodsprice2str", json_data.getString("f_goodsprice2str"));
                        row.put("f_goodsprice3str", json_data.getString("f_goodsprice3str"));

                        ds_similar.SetData(row);

                    }

                    CreateSimilarGoods();
                    // Most-visited loading starts only after the similar section is built.
                    LoadMostVisited();

                    // The font is applied to the whole root layout after the dynamic views exist;
                    // LoadMostVisited applies it again once its views are added.
                    Implements.AssignFont(SetOrderActivity.this , lay_bg , "Estedad-FD-Regular.ttf" , "RelativeLayout" , null);

                } catch (Throwable t) {
                    Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the other requests, outputtype here carries the shop's f_wstorewsurl
                // appended to the resource value.
                params.put("outputtype",getResources().getString(R.string.outputtype)+sRow.get("f_wstorewsurl"));
                params.put("requestno","");
                params.put("userid","");
                params.put("toprec","5");
                params.put("fields","f_goodsid,f_goodsname,f_attr10id,f_goodsprice2,f_goodsprice3,f_goodswebphoto,f_goodswebphoto2,f_goodswebphoto3,f_Gmaingroupname,f_Gmaingroupid,f_Ggroupname,f_Ggroupid,f_Gsubgroupname,f_Gsubgroupid,0 as f_ordercount,f_goodsInfo,f_goodsstoreremainq,f_attr8number,f_attr8name,'' as f_goodsprice2str,'' as f_goodsprice3str");
                // quotes are doubled so the value cannot close the SQL literal
                params.put("condition"," (f_attr10id='"+String.valueOf(Attr10Id).replace("'", "''")+"') and (isnull(f_goodsprice2,0) > 0) ");
                params.put("order","");
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };

        setRequest.setRetryPolicy(new DefaultRetryPolicy(90000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(setRequest);
    }

    /**
     * Merges cart counts into ds_similar, builds its views into lay_similar_bg through
     * CA_MostVisited, and attaches plus, minus and order handlers over the same data set.
     */
    private void CreateSimilarGoods() {
        SetCartCounts(ds_similar);
        ca_mostVisited = new CA_MostVisited(SetOrderActivity.this, views_mostvisited, ds_similar, lay_similar_bg, Font_EstedadRegular);
        ca_mostVisited.CreateMostvisitedViews();

        ca_mostVisited.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_similar, (ImageView) null));
        ca_mostVisited.setMinusClickListener(new C_OrderMinus(ds_similar, null));
        ca_mostVisited.setOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view's tag holds its row map; making it the current Row and rerunning
                // SetInformation reloads the page for that product, including a fresh request
                // chain.
                SetOrderActivity.Row = (HashMap<String, String>) v.getTag();
                SetInformation();
            }
        });
    }
    
    /**
     * Last link of the chain: fetches up to five most-visited goods from the porbazdid endpoint.
     * It sends no condition or order parameter, fills ds_mostvisited and either draws the section
     * or hides it.
     */
    private void LoadMostVisited(){

        String url = getResources().getString(R.string.myserver)+"Karamad_get_goods_porbazdid";

        StringRequest setRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();

                try {
                    JSONObject ServerResponseObject = new JSONObject(result);
                    JSONArray Records = ServerResponseObject.getJSONArray("Table");

                    for (int i = 0; i < Records.length(); i++) {
                        JSONObject json_data = Records.getJSONObject(i);

                        HashMap<String,String> row = new HashMap<String,String>();
                        row.put("f_goodsid" , json_data.getString("f_goodsid"));
                        row.put("f_goodsname" , json_data.getString("f_goodsname"));
                        row.put("f_goodsprice2", Implements.RialToTooman(json_data.getString("f_goodsprice2")));
                        row.put("f_goodsprice3", Implements.RialToTooman(json_data.getString("f_goodsprice3")));
                        row.put("f_goodswebphoto" , json_data.getString("f_goodswebphoto"));
                        row.put("f_Gmaingroupname", json_data.getString("f_Gmaingroupname"));
                        row.put("f_Ggroupname", json_data.getString("f_Ggroupname"));
                        row.put("f_Gsubgroupname", json_data.getString("f_Gsubgroupname"));
                        row.put("f_ordercount", json_data.getString("f_ordercount"));
                        row.put("f_goodsInfo", json_data.getString("f_goodsInfo"));
                        row.put("f_goodsstoreremainq", json_data.getString("f_goodsstoreremainq"));

                        row.put("f_attr8number", json_data.getString("f_attr8number"));
                        row.put("f_attr8name", json_data.getString("f_attr8name"));

                        row.put("f_goodsprice2str", json_data.getString("f_goodsprice2str"));
                        row.put("f_goodsprice3str", json_data.getString("f_goodsprice3str"));


                        ds_mostvisited.SetData(row);
                    }

                    // With no records the whole most-visited block, including its background, is
                    // set to GONE instead of drawing an empty strip.
                    if (ds_mostvisited.GetData().size()>0)
                        CreateMostVisited();
                    else lay_mostvisited_bg.setVisibility(View.GONE);

                    Implements.AssignFont(SetOrderActivity.this , lay_bg , "Estedad-FD-Regular.ttf" , "RelativeLayout" , null);

                } catch (Throwable t) {
                    Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype",getResources().getString(R.string.outputtype));
                params.put("requestno","");
                params.put("userid","");
                params.put("toprec","5");
                params.put("fields","f_goodsid,f_goodsname,f_goodsprice2,f_goodsprice3,f_goodswebphoto,f_Gmaingroupname," +
                        "f_Ggroupname,f_Gsubgroupname, 0 as f_ordercount,f_goodsInfo,isnull(f_goodsstoreremainq, 0) as f_goodsstoreremainq,f_attr8number,f_attr8name,'' as f_goodsprice2str,'' as f_goodsprice3str");
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };

        setRequest.setRetryPolicy(new DefaultRetryPolicy(90000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(setRequest);
    }

    /**
     * Same setup as CreateSimilarGoods but over ds_mostvisited and the lay_mostvisited container;
     * it also replaces ca_mostVisited.
     */
    private void CreateMostVisited() {
        SetCartCounts(ds_mostvisited);
        ca_mostVisited = new CA_MostVisited(SetOrderActivity.this, views_mostvisited, ds_mostvisited, lay_mostvisited, Font_EstedadRegular);
        ca_mostVisited.CreateMostvisitedViews();

        ca_mostVisited.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_mostvisited, (ImageView) null));
        ca_mostVisited.setMinusClickListener(new C_OrderMinus(ds_mostvisited, null));
        ca_mostVisited.setOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetOrderActivity.Row = (HashMap<String, String>) v.getTag();
                SetInformation();
            }
        });
    }

    // The rows come with 0 as f_ordercount: the cart's counts are copied in, as CA_Goods does.
    private void SetCartCounts(MyDataSet ds) {
        List<HashMap> LOrder = AppController.getsetCartList().getCartList();
        // Checks every data-set row against every cart row; if several cart rows share a goodsid,
        // the last match's count is the one kept.
        for (int j = 0; j < ds.GetCountItems(); j++) {
            for (int l = 0; l < LOrder.size(); l++) {
                if (ds.GetValue("f_goodsid", j).equals(LOrder.get(l).get("f_goodsid")))
                    ds.UpdateValue(ds.GetRow(j), "f_ordercount", (String) LOrder.get(l).get("f_ordercount"));
            }
        }
    }

    /**
     * Public with a single View parameter, the signature an XML onClick binding needs. Increments
     * the product's count up to the stock in f_goodsstoreremainq, or adds the product to the cart
     * with count 1 if no cart row matches.
     */
    public  void PlusOrderClick(View v){
        int OrderCount = Integer.parseInt(Row.get("f_ordercount"));
        boolean GoodsFind = false;

        List<HashMap> LOrder= AppController.getsetCartList().getCartList();

        for (int i = 0; i < LOrder.size(); i++) {
            HashMap<String, String> LORow = LOrder.get(i);

            String GoodsId = LORow.get("f_goodsid");
            if (Row.get("f_goodsid").equals(GoodsId)) {

                Long GoodsStoreRemainq = Long.parseLong(Row.get("f_goodsstoreremainq"));
                // Stock check uses the count before the click. Example: count 2 with stock 3
                // becomes 3; count 3 with stock 3 would need 4, so the toast appears and nothing
                // changes.
                if (OrderCount + 1 <= GoodsStoreRemainq) {
                    AppController.getsetCartList().updatRow(LORow , "f_ordercount" , "" + (OrderCount + 1));
                    Row.put("f_ordercount" , "" + (OrderCount + 1));
                } else
                    Toast.makeText(SetOrderActivity.this, "درخواست سفارش بیشتر از موجودی می باشد", Toast.LENGTH_SHORT).show();

                // The label reads from the cart row, so after a refused increment it still shows
                // the unchanged count.
                lbl_ordercount.setText(LORow.get("f_ordercount"));
                GoodsFind = true;
            }
        }

        // No cart row matched, so Row itself is handed to setNewOrder with count 1, and the
        // plus/minus block replaces the order button.
        if (!GoodsFind) {
            Row.put("f_ordercount" , "1");
            AppController.getsetCartList().setNewOrder(Row);
            lbl_ordercount.setText(Row.get("f_ordercount"));
            btn_setorder.setVisibility(View.GONE);
            lay_OrderButtons.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Decrements the cart count while it is above 1. At 1 it sets Row's count to 0, removes the
     * cart row, and restores the order button; the count label is not updated in that branch
     * because its block is hidden.
     */
    public  void MinusOrderClick(View v){

        List<HashMap> LOrder= AppController.getsetCartList().getCartList();
        for (int i = 0; i < LOrder.size(); i++) {
            HashMap<String , String > LORow = LOrder.get(i);
            String GoodsId = LORow.get("f_goodsid");
            if (Row.get("f_goodsid").equals(GoodsId)) {
                // Count comes from Row, which SetInformation and the plus handler keep equal to
                // the cart row's value.
                int OrderCount=Integer.parseInt(Row.get("f_ordercount"));
                if (OrderCount > 1) {
                    AppController.getsetCartList().updatRow(LORow , "f_ordercount" , "" + (OrderCount - 1));
                    Row.put("f_ordercount" , "" + (OrderCount - 1));
                    lbl_ordercount.setText(LORow.get("f_ordercount"));
                }
                else {
                    Row.put("f_ordercount" , "0");
                    AppController.getsetCartList().RemoveOneOrder(LORow);
                    btn_setorder.setVisibility(View.VISIBLE);
                    lay_OrderButtons.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Opens SimilarGoodsActivity with the current Attr10Id as the Attr10Id extra; before the
     * goods-info response arrives that is still the initial empty string.
     */
    public void lbl_similarClick(View v){
        Intent intent = new Intent(this, SimilarGoodsActivity.class);
        intent.putExtra("Attr10Id", Attr10Id);
        startActivity(intent);
    }
    /**
     * Opens MostVisitedActivity with no extras.
     */
    public void lbl_mostvisitedClick(View v){
        Intent intent = new Intent(this, MostVisitedActivity.class);
        startActivity(intent);
    }
    /**
     * Closes this activity and returns to the previous screen.
     */
    public void img_backClick(View v){
        finish();
    }
}
