/*
 * Shows the goods that belong to one offer group, selected by the f_goodscrossolaviat value passed
 * in the launching intent. onCreate reads that value and the group title once. Every onStart
 * clears the data set and the container, scrolls to the top and reloads, so returning to the
 * screen rebuilds the list without duplicate rows. LoadOffers posts a filtered query, fills
 * ds_offers from the "Table" array, and then CreateOffersViews lets CA_AllOffers draw the rows and
 * wires the order, plus and minus listeners. The plus and minus listeners also receive img_shop.
 */
package com.example.miniatureiran;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.Adapter.CA_AllOffers;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity {

    LinearLayout lay_offer_bg;
    TextView lbl_bgtitle;
    ScrollView scroll_bg;
    ImageView img_shop;
    MyDataSet ds_offers = new MyDataSet();
    /**
     * Priority holds the group value used both in the server condition and by CA_AllOffers;
     * CrossName is only shown as the title.
     */
    String Priority = "", CrossName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        FindElements();
        // Extras are read after FindElements because the title label must already be bound before
        // setText.
        Priority = getIntent().getStringExtra("f_goodscrossolaviat");
        CrossName = getIntent().getStringExtra("f_goodscrossname");
        lbl_bgtitle.setText(CrossName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing both the data set and the views before reloading keeps them in step. Without
        // this, each return to the screen would append a second copy of every row.
        ds_offers.ClearData();
        lay_offer_bg.removeAllViews();
        scroll_bg.scrollTo(0, 0);
        LoadOffers();
        // A new C_DetectShopState receives img_shop on every start, after the reload request has
        // been queued.
        new C_DetectShopState(img_shop);
    }

    private void FindElements() {
        lay_offer_bg = (LinearLayout) findViewById(R.id.lay_offer_bg);
        lbl_bgtitle = (TextView) findViewById(R.id.lbl_bgtitle);
        scroll_bg = (ScrollView) findViewById(R.id.scroll_bg);
        img_shop = (ImageView) findViewById(R.id.img_shop);
    }

    private void LoadOffers() {
        String url = getResources().getString(R.string.myserver) + "Karamad_get_goods_offer_condition";
        StringRequest require = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String ServerResponse = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(ServerResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    JSONObject jsonObjectMostVisited;
                    HashMap<String, String> Data_Offers;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The variable name is left over from the other list, but it holds one
                        // offer row.
                        jsonObjectMostVisited = jsonArray.getJSONObject(i);
                        Data_Offers = new HashMap<String, String>();

                        Data_Offers.put("f_goodsid", jsonObjectMostVisited.getString("f_goodsid"));
                        Data_Offers.put("f_goodsname", jsonObjectMostVisited.getString("f_goodsname"));
                        Data_Offers.put("f_goodscrossname", jsonObjectMostVisited.getString("f_goodscrossname"));
                        Data_Offers.put("f_goodscrossolaviat", jsonObjectMostVisited.getString("f_goodscrossolaviat"));
                        Data_Offers.put("f_goodswebphoto", jsonObjectMostVisited.getString("f_goodswebphoto"));
                        Data_Offers.put("f_goodswebphoto2", jsonObjectMostVisited.getString("f_goodswebphoto2"));
                        Data_Offers.put("f_goodswebphoto3", jsonObjectMostVisited.getString("f_goodswebphoto3"));
                        Data_Offers.put("f_goodsprice2", Implements.RialToTooman(jsonObjectMostVisited.getString("f_goodsprice2")));
                        Data_Offers.put("f_goodsprice3", Implements.RialToTooman(jsonObjectMostVisited.getString("f_goodsprice3")));
                        Data_Offers.put("f_goodsInfo", jsonObjectMostVisited.getString("f_goodsInfo"));
                        Data_Offers.put("f_ordercount", jsonObjectMostVisited.getString("f_ordercount"));
                        Data_Offers.put("f_goodsstoreremainq", jsonObjectMostVisited.getString("f_goodsstoreremainq"));
                        // The response keys are read in lowercase, as requested in the field list,
                        // but stored under the capitalised keys f_Gmaingroupname, f_Ggroupname and
                        // f_Gsubgroupname, which are the keys the goods row maps use elsewhere.
                        Data_Offers.put("f_Gmaingroupname", jsonObjectMostVisited.getString("f_gmaingroupname"));
                        Data_Offers.put("f_Ggroupname", jsonObjectMostVisited.getString("f_ggroupname"));
                        Data_Offers.put("f_Gsubgroupname", jsonObjectMostVisited.getString("f_gsubgroupname"));
                        Data_Offers.put("f_goodsprice2str", jsonObjectMostVisited.getString("f_goodsprice2str"));
                        Data_Offers.put("f_goodsprice3str", jsonObjectMostVisited.getString("f_goodsprice3str"));

                        ds_offers.SetData(Data_Offers);
                    }
                    // Views are built only after every row parsed; any exception skips this and
                    // shows the error toast instead.
                    CreateOffersViews();
                } catch (Throwable t) {
                    Toast.makeText(OffersActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OffersActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                // An empty toprec puts no explicit row limit in the request, unlike the fixed 30
                // used for the most visited list.
                params.put("toprec", "");
                params.put("fields", "f_goodsid,f_goodsname,f_goodscrossname,f_goodscrossolaviat," +
                        "f_goodswebphoto,f_goodswebphoto2,f_goodswebphoto3,f_goodsprice2,f_goodsprice3," +
                        "f_goodsInfo,0 as f_ordercount,isnull(f_goodsstoreremainq, 0) as f_goodsstoreremainq,f_gmaingroupname,f_ggroupname,f_gsubgroupname," +
                        "'' as f_goodsprice2str,'' as f_goodsprice3str");
                // Priority is concatenated directly into the condition; for Priority "2" it
                // becomes "f_goodscrossolaviat=2 and isnull(f_goodsprice2, 0) > 0", which also
                // excludes goods with no price.
                params.put("condition", "f_goodscrossolaviat=" + Priority + " and isnull(f_goodsprice2, 0) > 0");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };
        //PREVENT TIME OUT
        require.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(require);
    }

    private void CreateOffersViews() {
        //CREATE GOODS VIEWS
        CA_AllOffers ca_allOffers = new CA_AllOffers(this, ds_offers, lay_offer_bg, Implements.ScreenWidth(this), Priority);
        ca_allOffers.CreateGoodsViews();
        //setOrderClickListener
        ca_allOffers.setOrderClickListener(new C_SetOrder(ds_offers, this));
        //ADD LISTENER FOR ORDERS
        ca_allOffers.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_offers, img_shop));
        // Plus and minus share ds_offers and img_shop, so both change the same row maps that the
        // views were built from.
        ca_allOffers.setMinusClickListener(new C_OrderMinus(ds_offers, img_shop));
    }

    public void img_backClick(View view) {
        finish();
    }

}
