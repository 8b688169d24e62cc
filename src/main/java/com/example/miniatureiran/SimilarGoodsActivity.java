/*
 * Lists the goods that share one f_attr10id value with the good the caller passed in the intent,
 * fetched from the shop web service. onCreate stores that id and the shop row from AppController,
 * binds views and fonts, and only then sends the request. The response listener turns each JSON
 * row into a map in ds_goods. It then hands ds_goods, lay_goods_bg and the regular font to
 * CA_Goods, and attaches the order, plus, minus and supply listeners. A progress dialog covers the
 * request and is dismissed on success, on a parse or view-building failure, and on a network
 * error.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class SimilarGoodsActivity extends AppCompatActivity {
    RelativeLayout lay_bg,lay_goods_bg;
    ScrollView scroll_bg;
    ImageView img_shop;
    Typeface Font_EstedadBold,Font_EstedadRegular,Font_EstedadMedium,Font_EstedadExtraBold;
    /**
     * Collects one map per good, with keys matching the JSON field names, and is shared with
     * CA_Goods and every click listener; one instance serves the screen's single load.
     */
    MyDataSet ds_goods=new MyDataSet();
    /**
     * Current shop row from AppController; only its f_wstorewsurl entry is used here, appended to
     * outputtype in getParams.
     */
    HashMap<String,String> sRow;
    /**
     * Value of the "Attr10Id" intent extra, placed unchanged into the server-side condition
     * string.
     */
    String Attr10Id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_goods);
        // Both fields are set before LoadSimilarGoods, because getParams reads them when Volley
        // builds the request body.
        Attr10Id=getIntent().getStringExtra("Attr10Id");
        sRow=AppController.getsetShop().getShop();

        // Must run before LoadSimilarGoods, since CreateGoodsViews later needs lay_goods_bg,
        // img_shop and Font_EstedadRegular.
        FindElements();
        LoadSimilarGoods();
    }

    /**
     * Loads four Estedad typefaces from assets and binds the views. Implements.AssignFont then
     * gets the regular face's file name and lay_bg, so the font is applied under that container;
     * only Font_EstedadRegular is passed on to CA_Goods.
     */
    private void FindElements() {
        Font_EstedadBold= Typeface.createFromAsset(getAssets(),  "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular= Typeface.createFromAsset(getAssets(),  "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium= Typeface.createFromAsset(getAssets(),  "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold= Typeface.createFromAsset(getAssets(),  "fonts/Estedad-FD-ExtraBold.ttf");

        lay_bg=(RelativeLayout)findViewById(R.id.lay_bg);
        lay_goods_bg=(RelativeLayout)findViewById(R.id.lay_goods_bg);
        scroll_bg=(ScrollView)findViewById(R.id.scroll_bg);
        img_shop=(ImageView)findViewById(R.id.img_shop);

        Implements.AssignFont(this,lay_bg,"Estedad-FD-Regular.ttf","RelativeLayout",null);
    }

    /**
     * Posts a form request to the goods-list endpoint and expects a JSON object whose "Table"
     * array holds one object per good.
     */
    private void LoadSimilarGoods() {
        MyProgress pg=new MyProgress();
        // The dialog is final so the anonymous listeners below can dismiss it; every path out of
        // both listeners calls dismiss.
        final Dialog dialog=pg.CirclePB(this,"لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM,false);
        dialog.show();

        String url = getResources().getString(R.string.myserver)+"Karamad_get_goods_list_with_webphoto_condition";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=response.toString();
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray=obj.getJSONArray("Table");

                    // Each getString throws if a field is absent, which jumps to the catch. Rows
                    // already added before the failure stay in ds_goods.
                    for (int i = 0;i <jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String,String> row = new HashMap<>();
                        row.put("f_goodsid", c.getString("f_goodsid"));
                        row.put("f_goodsolaviat", c.getString("f_goodsolaviat"));
                        row.put("f_goodsname", c.getString("f_goodsname"));
                        row.put("f_attr10id", c.getString("f_attr10id"));
                        // Both prices go through Implements.RialToTooman before being stored; all
                        // other fields are kept exactly as the server sent them.
                        row.put("f_goodsprice2", Implements.RialToTooman(c.getString("f_goodsprice2")));
                        row.put("f_goodsprice3", Implements.RialToTooman(c.getString("f_goodsprice3")));
                        row.put("f_goodswebphoto", c.getString("f_goodswebphoto"));
                        row.put("f_goodswebphoto2", c.getString("f_goodswebphoto2"));
                        row.put("f_goodswebphoto3", c.getString("f_goodswebphoto3"));
                        row.put("f_Gmaingroupname", c.getString("f_Gmaingroupname"));
                        row.put("f_Ggroupname", c.getString("f_Ggroupname"));
                        row.put("f_Gsubgroupname", c.getString("f_Gsubgroupname"));
                        // The fields list asks for "0 as f_ordercount" and "'' as" for both
                        // price-string columns. Every row therefore starts with an order count of
                        // "0" and empty price strings.
                        row.put("f_ordercount", c.getString("f_ordercount"));
                        row.put("f_goodsInfo", c.getString("f_goodsInfo"));
                        row.put("f_goodsstoreremainq", c.getString("f_goodsstoreremainq"));
                        row.put("f_attr8number", c.getString("f_attr8number"));
                        row.put("f_attr8name", c.getString("f_attr8name"));
                        row.put("f_goodsprice2str", c.getString("f_goodsprice2str"));
                        row.put("f_goodsprice3str", c.getString("f_goodsprice3str"));
                        ds_goods.SetData(row);
                    }

                    // Views are built only after the whole array has been stored, so a parse error
                    // means no goods are shown.
                    CreateGoodsViews();

                    dialog.dismiss();

                } catch (Throwable t) {
                    Toast.makeText(SimilarGoodsActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network error or timeout after the retry policy runs out; the user
                // sees the access-server message and the screen stays empty.
                Toast.makeText(SimilarGoodsActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // For example, the default shop that SplashActivity stores has f_wstorewsurl set
                // to "", so outputtype is just the resource string.
                String outputtype=getResources().getString(R.string.outputtype)+sRow.get("f_wstorewsurl");

                params.put("outputtype", outputtype);
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                // These column names must match the keys read in onResponse; a column missing here
                // makes getString throw there.
                params.put("fields", "f_goodsid,f_goodsolaviat,f_goodsname,f_attr10id,f_goodsprice2,f_goodsprice3"+
                        ",f_goodswebphoto,f_goodswebphoto2,f_goodswebphoto3,f_Gmaingroupname,f_Ggroupname,f_Gsubgroupname"
                        +",0 as f_ordercount,f_goodsInfo,f_goodsstoreremainq,f_attr8number,f_attr8name"
                        +",'' as f_goodsprice2str,'' as f_goodsprice3str");
                // With Attr10Id "12" this sends "f_attr10id=12 ", so only goods with that
                // attribute value come back.
                params.put("condition", "f_attr10id="+Attr10Id+" ");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };

        // Allows each attempt 90000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().getRequestQueue().add(strReq);

    }

    private void CreateGoodsViews() {
        CA_Goods ca_goods=new CA_Goods(this,ds_goods,lay_goods_bg,Font_EstedadRegular);
        ca_goods.CreateGoodsViews();
        // All four listeners get the same ds_goods instance; the plus and minus listeners also get
        // img_shop.
        ca_goods.setOrderClickListener(new C_SetOrder(ds_goods,this));
        ca_goods.setPlusClickListener(new C_OrderPlus(getApplicationContext(),ds_goods,img_shop));
        ca_goods.setMinusClickListener(new C_OrderMinus(ds_goods,img_shop));
        ca_goods.setMakeSupplayClickListener(new C_OrderMakeSupplay(ds_goods,this));
    }

    /**
     * Closes this screen and returns to the activity that launched it.
     */
    public void img_backClick(View view) {
        finish();
    }
}
