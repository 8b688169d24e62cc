/*
 * Lists the goods of one subgroup with a price-range filter and three sort orders, all fetched
 * from the server by a Volley POST. onStart clears the data set and views and calls LoadGoods,
 * which builds a price condition from MinP and MaxP, shows a progress dialog and posts the
 * request. The response fills ds_goods, recomputes MinP and MaxP from the returned prices, builds
 * the range slider on the first successful load, and has CA_Goods draw the rows into lay_goods_bg.
 * Sort and filter clicks change QueryOrder or use the MinP and MaxP set by the slider, then call
 * LoadGoods again.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.miniatureiran.Adapter.CA_Goods;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import io.apptik.widget.MultiSlider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsActivity extends AppCompatActivity {

    /**
     * Holds the rows of the latest response. It is cleared before every load and handed to
     * CA_Goods and the order listeners.
     */
    MyDataSet ds_goods = new MyDataSet();
    Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;
    RelativeLayout lay_bg, lay_body, lay_goods_bg, lay_range_seekbar;
    TextView lbl_from, lbl_to;
    ImageView img_shop;
    /**
     * MinP and MaxP start as the empty literal, and LoadGoods compares them to that literal with
     * ==. After a response or a slider move they hold new string objects with numeric text.
     * QueryOrder is an SQL order clause, and it is empty for the server's default order.
     */
    String GSubGroupId = "", QueryOrder = "", QueryCondition = "", MinP = "", MaxP = "";
    ScrollView scroll_bg;
    /**
     * Stays true until a response is parsed without error, even when that response has no rows,
     * and it decides whether the slider is built.
     */
    boolean FirstLoad = true;
    HashMap<String, String> sRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        GSubGroupId = getIntent().getStringExtra("GSubGroup");
        sRow = AppController.getsetShop().getShop();
        FindElements();
    }

    @Override
    protected void onStart() {
        super.onStart();
        C_CheckOrders c_checkOrders = new C_CheckOrders(img_shop);
        // Each return to the screen drops the shown goods, scrolls to the top and fetches again
        // with the current filter and sort.
        ds_goods.ClearData();
        lay_goods_bg.removeAllViews();
        scroll_bg.scrollTo(0, 0);
        LoadGoods();
    }

    /**
     * Replaces any earlier slider with a new MultiSlider spanning MinP to MaxP. Both must parse as
     * int, and it is only called after a response with at least one row has set them.
     */
    private void LoadRangeSeekBar() {
        lay_range_seekbar.removeAllViews();

        RelativeLayout.LayoutParams seekparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MultiSlider multiSlider = new MultiSlider(this);
        multiSlider.setLayoutParams(seekparam);
        multiSlider.setMax(Integer.parseInt(MaxP));
        multiSlider.setMin(Integer.parseInt(MinP));
        // Thumb 1 is the upper bound and starts at the top of the range. The listener below treats
        // index 0 as the lower bound and any other index as the upper bound.
        multiSlider.getThumb(1).setValue(Integer.parseInt(MaxP));
        lay_range_seekbar.addView(multiSlider);

        multiSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Moving a thumb only updates MinP or MaxP and its label. Nothing is fetched until
                // SetPriceFilterClick or a sort click calls LoadGoods.
                if (thumbIndex == 0) {
                    MinP = String.valueOf(value);
                    lbl_from.setText("از : " + MinP + " ریال ");

                } else {
                    MaxP = String.valueOf(value);
                    lbl_to.setText("تا : " + MaxP + " ریال ");
                }
            }
        });
    }

    private void FindElements() {
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");

        lay_bg = findViewById(R.id.lay_bg);
        lay_goods_bg = findViewById(R.id.lay_goods_bg);
        lay_range_seekbar = findViewById(R.id.lay_range_seekbar);
        scroll_bg = findViewById(R.id.scroll_bg);
        img_shop = findViewById(R.id.img_shop);
        lbl_from = findViewById(R.id.lbl_from);
        lbl_to = findViewById(R.id.lbl_to);

        Implements.AssignFont(this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", null);
    }

    private void LoadGoods() {
        // Clearing here as well as in onStart keeps a sort or filter reload from adding to the
        // previous rows.
        ds_goods.ClearData();
        lay_goods_bg.removeAllViews();
        // On the first call both fields are still the initial empty literal, so only positive
        // prices are requested. Once a response or the slider has stored new strings in both, the
        // last branch applies. Example: MinP 800 and MaxP 1500 give isnull(f_goodsprice2,0) >= 800
        // and isnull(f_goodsprice2,0) <= 1500.
        if (MinP == "" && MaxP == "")
            QueryCondition = " isnull(f_goodsprice2,0)> 0 ";
        else if (MinP != "" && MaxP == "")
            QueryCondition = " isnull(f_goodsprice2,0) >= " + MinP;
        else if (MinP == "" && MaxP != "")
            QueryCondition = " isnull(f_goodsprice2,0) <= " + MaxP;
        else if (MinP != "" && MaxP != "")
            QueryCondition = " isnull(f_goodsprice2,0) >= " + MinP + " and isnull(f_goodsprice2,0) <= " + MaxP;

        MyProgress mP = new MyProgress();
        final Dialog dialog = mP.CirclePB(this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        dialog.show();

        String url = getResources().getString(R.string.myserver) + "Karamad_get_goods_list_with_webphoto_condition";
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringJson) {

                        String json = stringJson.toString();
                        // These are the running min and max of the raw f_goodsprice2 values, while
                        // the row itself stores the RialToTooman conversion.
                        long MinPrice = 0, MaxPrice = 0, TempraryP = 0;
                        try {
                            JSONObject JO = new JSONObject(json);
                            JSONArray jArray = JO.getJSONArray("Table");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject c = jArray.getJSONObject(i);
                                final HashMap<String, String> row = new HashMap<>();
                                row.put("f_goodsid", c.getString("f_goodsid"));
                                row.put("f_goodsolaviat", c.getString("f_goodsolaviat"));
                                row.put("f_goodsname", c.getString("f_goodsname"));
                                row.put("f_goodsprice2", Implements.RialToTooman(c.getString("f_goodsprice2")));
                                row.put("f_goodsprice3", Implements.RialToTooman(c.getString("f_goodsprice3")));
                                row.put("f_goodswebphoto", c.getString("f_goodswebphoto"));
                                row.put("f_goodswebphoto2", c.getString("f_goodswebphoto2"));
                                row.put("f_goodswebphoto3", c.getString("f_goodswebphoto3"));
                                row.put("f_Gmaingroupname", c.getString("f_Gmaingroupname"));
                                row.put("f_Ggroupname", c.getString("f_Ggroupname"));
                                row.put("f_Gsubgroupname", c.getString("f_Gsubgroupname"));
                                row.put("f_ordercount", c.getString("f_ordercount"));
                                row.put("f_goodsInfo", c.getString("f_goodsInfo"));
                                row.put("f_goodsstoreremainq", c.getString("f_goodsstoreremainq"));
                                row.put("f_attr8number", c.getString("f_attr8number"));
                                row.put("f_attr8name", c.getString("f_attr8name"));
                                row.put("f_goodsprice2str", c.getString("f_goodsprice2str"));
                                row.put("f_goodsprice3str", c.getString("f_goodsprice3str"));
                                ds_goods.SetData(row);

                                // Track the lowest and highest price for the range slider
                                if (i == 0) {
                                    // Example: prices 1200, 800 and 1500 in that order. Row 0 sets
                                    // both to 1200, row 1 lowers MinP to 800 and row 2 raises MaxP
                                    // to 1500. This overwrites what the slider held, so after a
                                    // load with rows the range is that of the returned rows. If a
                                    // converted price fails to parse as long, control goes to the
                                    // catch.
                                    MinPrice = Long.parseLong(Implements.DoubleStr_To_IntStr(c.getString("f_goodsprice2")));
                                    MinP = "" + MinPrice;
                                    MaxPrice = Long.parseLong(Implements.DoubleStr_To_IntStr(c.getString("f_goodsprice2")));
                                    MaxP = "" + MaxPrice;
                                } else {
                                    TempraryP = Long.parseLong(Implements.DoubleStr_To_IntStr(c.getString("f_goodsprice2")));
                                    if (TempraryP > MaxPrice) {
                                        MaxPrice = TempraryP;
                                        MaxP = "" + TempraryP;
                                    }
                                    if (TempraryP < MinPrice) {
                                        MinPrice = TempraryP;
                                        MinP = "" + TempraryP;
                                    }
                                }
                            }

                            // Only the first successful load with rows builds the slider and sets
                            // the labels. Later loads change MinP and MaxP without moving the
                            // slider or updating the labels.
                            if (FirstLoad && jArray.length() > 0) {
                                LoadRangeSeekBar();
                                lbl_from.setText("از : " + MinP + " ریال ");
                                lbl_to.setText("تا : " + MaxP + " ریال ");
                            }

                            // Views are drawn only after every row is in ds_goods.
                            CreateGoodsViews();

                            dialog.dismiss();
                            // Reached only when parsing and drawing succeed, so a failed first
                            // load leaves FirstLoad true and a later load can still build the
                            // slider.
                            FirstLoad = false;
                        } catch (Throwable t) {
                            Toast.makeText(GoodsActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GoodsActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Unlike the subgroup screen, outputtype here has the shop row's f_wstorewsurl
                // appended, taken from the sRow read in onCreate.
                params.put("outputtype", getResources().getString(R.string.outputtype) + sRow.get("f_wstorewsurl"));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                // The aliases 0 as f_ordercount and '' as f_goodsprice2str and f_goodsprice3str
                // make the server return these columns with fixed values. The parser above still
                // reads them by name, and getString throws if a column is absent.
                params.put("fields", "f_goodsid,f_goodsolaviat,f_goodsname,f_goodsprice2,f_goodsprice3,f_goodswebphoto,f_goodswebphoto2,f_goodswebphoto3,f_Gmaingroupname,f_Ggroupname,f_Gsubgroupname,0 as f_ordercount,f_goodsInfo,f_goodsstoreremainq,f_attr8number,f_attr8name,'' as f_goodsprice2str,'' as f_goodsprice3str");
                // Example: subgroup 7 on the first load gives f_Gsubgroupid=7 and
                // isnull(f_goodsprice2,0)> 0 .
                params.put("condition", "f_Gsubgroupid=" + GSubGroupId + " and " + QueryCondition);
                params.put("order", QueryOrder);
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }

        };

        // Sets a 90000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsObjRequest);
    }

    private void CreateGoodsViews() {

        // A new CA_Goods is built on each load over the same ds_goods and lay_goods_bg. The four
        // listeners all receive ds_goods, and the plus and minus ones also get img_shop.
        CA_Goods ca_goods = new CA_Goods(this, ds_goods, lay_goods_bg, Font_EstedadRegular);
        ca_goods.CreateGoodsViews();
        ca_goods.setOrderClickListener(new C_SetOrder(ds_goods, this));
        ca_goods.setPlusClickListener(new C_OrderPlus(getApplicationContext(), ds_goods, img_shop));
        ca_goods.setMinusClickListener(new C_OrderMinus(ds_goods, img_shop));
        ca_goods.setMakeSupplayClickListener(new C_OrderMakeSupplay(ds_goods, this));

    }

    public void img_backClick(View view) {
        finish();
    }

    public void SortClick(View view) {
        // The view's tag chooses the order, and an unknown tag falls back to the server's default
        // order. Every click fetches again with the current price condition.
        switch ((String) view.getTag()) {
            case "mostexpensive":
                QueryOrder = "f_goodsprice2 desc";
                break;
            case "cheapest":
                QueryOrder = "f_goodsprice2";
                break;

            case "discount":
                // Sorts by discount percent, treating a zero or null price as 0 to avoid dividing
                // by it. Example: price2 1000 and price3 800 give (1000 - 800) * 100 / 1000 = 20.
                QueryOrder = "( case when isnull(f_goodsprice2, 0) = 0 then 0 else (f_goodsprice2 - f_goodsprice3) * 100 / f_goodsprice2 end ) desc";
                break;

            default:
                QueryOrder = "";
        }
        LoadGoods();
    }

    public void SetPriceFilterClick(View view) {
        // Uses the MinP and MaxP last set by the slider, or by the latest response if the slider
        // was not moved.
        LoadGoods();
    }

    public void img_searckClick(View view) {
        startActivity(new Intent(GoodsActivity.this, SearchActivity.class));
    }

    public void img_categoriesClick(View view) {
        startActivity(new Intent(GoodsActivity.this, CategoriesActivity.class));
    }

    public void img_shoppackageClick(View view) {
        startActivity(new Intent(GoodsActivity.this, ShopPackageActivity.class));
    }

    public void img_buylistClick(View view) {
        startActivity(new Intent(GoodsActivity.this, MostVisitedActivity.class));
    }

    public void img_homeClick(View view) {
        Intent HomeIntent = new Intent(GoodsActivity.this, MenuActivity.class);
        // CLEAR_TOP closes the screens above an existing MenuActivity in the task, as on the
        // subgroup screen.
        HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(HomeIntent);
    }
}
