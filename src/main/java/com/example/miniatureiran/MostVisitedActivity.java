/*
 * Fetches up to 30 goods rows from the server once, when the activity is created, and shows them
 * as goods views. LoadMostVisited posts a form request through the shared Volley queue, and its
 * response listener copies each row of the "Table" array into ds_mostvisited. CreateMostVisited
 * then has CA_Goods build the views into lay_mostvisited_bg from that same data set and attaches
 * the order, plus, minus and supply listeners. The font is applied only after the views exist. The
 * list is loaded only in onCreate, so it is not refreshed when the activity resumes.
 */
package com.example.miniatureiran;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.miniatureiran.Adapter.CA_Goods;
import com.example.miniatureiran.Adapter.CA_MostVisited;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MostVisitedActivity extends AppCompatActivity {

    Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;
    RelativeLayout lay_mostvisited_bg, lay_bg;
    List<View> views_mostvisited;
    CA_MostVisited ca_mostVisited;
    /**
     * Rows are appended and never cleared here, which is safe only because the load runs once per
     * activity instance.
     */
    MyDataSet ds_mostvisited = new MyDataSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most_visited);
        // Views must be found before loading, because the response callback writes into
        // lay_mostvisited_bg and lay_bg.
        FindElements();
        LoadMostVisited();
    }

    private void FindElements() {
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");
        //RelativeLayout
        lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
        lay_mostvisited_bg = (RelativeLayout) findViewById(R.id.lay_mostvisited_bg);
    }

    private void LoadMostVisited() {
        // The endpoint name is appended to the server base URL kept in the string resources.
        String url = getResources().getString(R.string.myserver) + "Karamad_get_goods_porbazdid";
        StringRequest require = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so building views and showing
                // toasts here is allowed.
                String ServerResponse = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(ServerResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    JSONObject jsonObjectMostVisited;
                    HashMap<String, String> Data_MostVisited;
                    // Each row becomes its own HashMap keyed by the same column names; a missing
                    // key makes getString throw, and the catch below then shows the error toast.
                    // Rows added before that failure stay in the data set, but no views are built.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObjectMostVisited = jsonArray.getJSONObject(i);
                        Data_MostVisited = new HashMap<String, String>();

                        Data_MostVisited.put("f_goodsid", jsonObjectMostVisited.getString("f_goodsid"));
                        Data_MostVisited.put("f_goodsname", jsonObjectMostVisited.getString("f_goodsname"));
                        Data_MostVisited.put("f_goodsolaviat", jsonObjectMostVisited.getString("f_goodsolaviat"));
                        // Both price columns pass through Implements.RialToTooman before storage,
                        // while the two price string columns are stored as received.
                        Data_MostVisited.put("f_goodsprice2", Implements.RialToTooman(jsonObjectMostVisited.getString("f_goodsprice2")));
                        Data_MostVisited.put("f_goodsprice3", Implements.RialToTooman(jsonObjectMostVisited.getString("f_goodsprice3")));
                        Data_MostVisited.put("f_goodswebphoto", jsonObjectMostVisited.getString("f_goodswebphoto"));
                        Data_MostVisited.put("f_Gmaingroupname", jsonObjectMostVisited.getString("f_Gmaingroupname"));
                        Data_MostVisited.put("f_Ggroupname", jsonObjectMostVisited.getString("f_Ggroupname"));
                        Data_MostVisited.put("f_Gsubgroupname", jsonObjectMostVisited.getString("f_Gsubgroupname"));
                        Data_MostVisited.put("f_ordercount", jsonObjectMostVisited.getString("f_ordercount"));
                        Data_MostVisited.put("f_goodsInfo", jsonObjectMostVisited.getString("f_goodsInfo"));
                        Data_MostVisited.put("f_goodsstoreremainq", jsonObjectMostVisited.getString("f_goodsstoreremainq"));
                        Data_MostVisited.put("f_attr8number", jsonObjectMostVisited.getString("f_attr8number"));
                        Data_MostVisited.put("f_attr8name", jsonObjectMostVisited.getString("f_attr8name"));
                        Data_MostVisited.put("f_goodsprice2str", jsonObjectMostVisited.getString("f_goodsprice2str"));
                        Data_MostVisited.put("f_goodsprice3str", jsonObjectMostVisited.getString("f_goodsprice3str"));

                        ds_mostvisited.SetData(Data_MostVisited);
                    }
                    // Fonts are assigned after the views are created, so the freshly built goods
                    // views under lay_bg also get the regular font.
                    CreateMostVisited();
                    Implements.AssignFont(MostVisitedActivity.this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", null);
                } catch (Throwable t) {
                    Toast.makeText(MostVisitedActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network or HTTP failure, as opposed to the generic error toast above,
                // which covers a reply that cannot be parsed.
                Toast.makeText(MostVisitedActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                // toprec limits the server to 30 rows. The field list asks for f_ordercount as a
                // constant 0 and both price string columns as empty text, so every row starts with
                // those values.
                params.put("toprec", "30");
                params.put("fields", "f_goodsid,f_goodsname,f_goodsolaviat,f_goodsprice2,f_goodsprice3,f_goodswebphoto," +
                        "f_Gmaingroupname,f_Ggroupname,f_Gsubgroupname, 0 as f_ordercount,f_goodsInfo," +
                        "f_goodsstoreremainq,f_attr8number,f_attr8name,'' as f_goodsprice2str,'' as f_goodsprice3str");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };
        //PREVENT TIME OUT
        require.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue comes from the application-wide AppController singleton, so this request
        // shares it with the rest of the app.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(require);
    }

    /**
     * The listeners are attached after CreateGoodsViews, and the C_SetOrder, C_OrderPlus,
     * C_OrderMinus and C_OrderMakeSupplay handlers all receive ds_mostvisited. CA_Goods therefore
     * works on the same row maps that were filled in LoadMostVisited.
     */
    private void CreateMostVisited() {
        //CALL CA_Goods CLASS TO CREATE MOSTVISITED GOODS
        CA_Goods ca_goods = new CA_Goods(this, ds_mostvisited, lay_mostvisited_bg, Font_EstedadRegular);
        ca_goods.CreateGoodsViews();
        ca_goods.setOrderClickListener(new C_SetOrder(ds_mostvisited, MostVisitedActivity.this));
        ImageView img_cart = null;
        ca_goods.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_mostvisited, img_cart));
        ca_goods.setMinusClickListener(new C_OrderMinus(ds_mostvisited, img_cart));
        ca_goods.setMakeSupplayClickListener(new C_OrderMakeSupplay(ds_mostvisited, MostVisitedActivity.this));
    }

    /**
     * Public with a View parameter so the layout can bind it as an onClick handler; finish closes
     * this screen and returns to the previous one.
     */
    public void img_backClick(View view) {
        finish();
    }

}
