/*
 * Shows the shopping cart kept by AppController, first asking the server for each cart item's
 * stock and weight, then listing the rows with a running total. onCreate reads the cart list and
 * binds views, and each onResume re-reads the saved person info, picks the button label, and
 * either sends the stock request or shows the empty state. The stock response writes stock-left
 * and weight columns onto the matching cart rows before LoadOrders builds the adapter and the
 * total. Deletions go through a confirm dialog that removes one row or the whole cart, and saving
 * sums the weight and passes sum and weight on.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_ShopOrder;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.I_DialogAccept;
import com.example.partoos.mymodule.I_DialogReject;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyAlertDialog;
import com.example.partoos.mymodule.MyDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopPackageActivity extends AppCompatActivity {

    /**
     * Backs the list adapter. LoadOrders refills it from LOrder on every call.
     */
    MyDataSet ds_order = new MyDataSet();
    MyDataSet ds_remaning = new MyDataSet();
    CA_ShopOrder ca_shopOrder;
    /**
     * Person info parsed in onResume. An empty map means no saved login, which both the button
     * label and lay_save_orderClick check.
     */
    HashMap<String , String> PRow = new HashMap<>();

    RelativeLayout lay_bg;
    LinearLayout lay_info;
    LinearLayout lay_save_order;
    RecyclerView recyc_shop;
    TextView lbl_error = null;
    TextView lbl_orders_count = null;
    TextView lbl_save_order = null;
    TextView lbl_login_register = null;
    TextView lbl_sum = null;

    Typeface Font_EstedadBold;
    Typeface Font_EstedadRegular;
    Typeface Font_EstedadMedium;
    Typeface Font_EstedadExtraBold;


    Dialog DeleteDialog;

    /**
     * Row picked for deletion by the delete click listener, read later by OrderDelete once the
     * user accepts the dialog.
     */
    HashMap<String , String> Row = new HashMap<>();
    /**
     * Cart rows from AppController. Besides onCreate, only OrderDelete re-reads them.
     */
    List<HashMap> LOrder = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_package);


        // FindElements must run before onResume, which sets text on lbl_save_order.
        LOrder = AppController.getsetCartList().getCartList();
        FindElements();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty string here (nothing saved yet) is expected to parse to an empty map, meaning
        // no login.
        SharedPreferences sh = getSharedPreferences("MiniatureInfo", Context.MODE_PRIVATE);
        String Pinfo = sh.getString("personinfo", "");
        PRow = Implements.JsonObjectToHashMap(Pinfo , getResources().getString(R.string.personKeys));
        if(PRow.size() > 0){
            // A logged-in user with both f_accountname and f_accountsabtmelli empty is sent to
            // ProfileActivity, while this screen still goes on loading.
            if(PRow.get("f_accountname").equals("") && PRow.get("f_accountsabtmelli").equals("")){
                startActivity(new Intent(ShopPackageActivity.this , ProfileActivity.class));
            }
        }

        if(PRow.size() == 0){
            lbl_save_order.setText("ورود / عضویت");
        }else{
            lbl_save_order.setText("ثبت سفارش");
        }

        // An empty cart makes no server call and shows only lbl_error.
        if(LOrder.size() > 0){
            LoadWhereaboutsRemaning();
        }else{
            lay_info.setVisibility(View.GONE);
            recyc_shop.setVisibility(View.GONE);
            lay_save_order.setVisibility(View.GONE);
            lbl_error.setVisibility(View.VISIBLE);
        }

    }


    private void FindElements(){


        Font_EstedadBold = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-ExtraBold.ttf");

        lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
        lay_info = (LinearLayout) findViewById(R.id.lay_info);
        lay_save_order = (LinearLayout) findViewById(R.id.lay_save_order);
        recyc_shop = (RecyclerView) findViewById(R.id.recyc_shop);
        lbl_error = (TextView) findViewById(R.id.lbl_error);
        lbl_orders_count = (TextView) findViewById(R.id.lbl_orders_count);
        lbl_save_order = (TextView) findViewById(R.id.lbl_save_order);
        lbl_login_register = (TextView) findViewById(R.id.lbl_login_register);
        lbl_sum = (TextView) findViewById(R.id.lbl_sum);
        Implements.AssignFont(this, lay_bg ,"Estedad-FD-Regular.ttf","RelativeLayout",new String[]{
                "lbl_sum"});

    }


    /**
     * Posts the cart's goods ids and stores, on each matching cart row, the whole-unit stock left
     * minus the whole-unit minimum, and its weight, then builds the list.
     */
    private void LoadWhereaboutsRemaning(){

        String url = getResources().getString(R.string.myserver) + "Karamad_getmandeh_from_goods_id_allanbar";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String result = response.toString();

                try{

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("Table");

                    for(int i=0 ; i<array.length() ; i++){
                        JSONObject c = array.getJSONObject(i);
                        String GoodsM2 = c.getString("f_goodsminins2");
                        // An empty minimum becomes "0" so parseLong below does not throw.
                        if(GoodsM2.equals("")){GoodsM2 = "0";}
                        // Turning '.' into ',' and splitting keeps only the whole part, e.g.
                        // remain "12.75" and minimum "2.0" give 12 - 2 = "10".
                        String [] GoodsMinIns2 = GoodsM2.replace('.',',').split(",");
                        String [] GoodsRemain = c.getString("f_goodsstoreremainq").replace('.',',').split(",");
                        String GoodsStoreRemainq = ((Long.parseLong(GoodsRemain[0])) - (Long.parseLong(GoodsMinIns2[0]))) + "";

                        for(int j=0; j<LOrder.size();j++){
                            // Only the first cart row with this goods id is updated; setting j to
                            // the size ends the inner loop.
                            if(LOrder.get(j).get("f_goodsid").equals(c.getString("f_goodsid"))){
                                ds_order.AddNewColumn(LOrder.get(j) , "f_goodsstoreremainq" , GoodsStoreRemainq);
                                ds_order.AddNewColumn(LOrder.get(j) , "f_goodsWeight" , c.getString("f_goodsWeight"));
                                j = LOrder.size();
                            }
                        }
                    }

                    // Runs only after every server row is processed. Any JSON or number failure
                    // jumps to the catch, shows a toast and leaves the list unbuilt.
                    LoadOrders();

                }catch (Throwable t) {
                    Toast.makeText(ShopPackageActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a toast appears, and the list stays unbuilt.
                Toast.makeText(ShopPackageActivity.this, getResources().getString(R.string.accessServer) , Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Joins the cart goods ids with commas and no trailing comma, e.g. "5,9,12".
                String Ids = "";
                for(int i =0 ; i < LOrder.size() ; i++){
                    Ids +=  LOrder.get(i).get("f_goodsid");
                    if(i < LOrder.size() - 1){
                        Ids += ",";
                    }
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("goodsid", Ids);
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };
        // Allows each attempt 90 seconds before Volley retries or fails.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    private void LoadOrders(){

        // A new adapter and new listeners are made on each call, including after a single
        // deletion.
        ds_order.SetAllData(LOrder);
        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(ShopPackageActivity.this);
        recyc_shop.setLayoutManager(mlayoutManager);
        ca_shopOrder = new CA_ShopOrder(ShopPackageActivity.this, ds_order,Font_EstedadRegular);
        recyc_shop.setAdapter(ca_shopOrder);
        ca_shopOrder.notifyDataSetChanged();



        ca_shopOrder.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked row view's layout position indexes ds_order.
                int itemPosition = recyc_shop.getChildLayoutPosition(view);
                Row = ds_order.GetRow(itemPosition);
                ShowDeleteDialog(false,"آیا از حذف این مورد اطمینان دارید ؟");
            }
        });


        // The plus and minus handlers get the same dataset and sum label that this method fills.
        ca_shopOrder.setPlusClickListener(new C_OrderPlus(ShopPackageActivity.this , ds_order , lbl_sum));

        ca_shopOrder.setMinusClickListener(new C_OrderMinus(ds_order , lbl_sum, ca_shopOrder));

        lbl_orders_count.setText(LOrder.size() + " کالا ");

        // A row's unit price is price3 when it is positive and below price2, otherwise price2.
        // E.g. count 2, price2 30000, price3 25000 adds 50000; with price3 0 it adds 60000.
        double Sum = 0;
        for (int i =0 ; i<LOrder.size(); i++ ) {
            HashMap<String, String> row = LOrder.get(i);
            int count =  Integer.parseInt(row.get("f_ordercount"));
            int StoreRemainq =  Integer.parseInt(Implements.DoubleStr_To_IntStr(
                    row.get("f_goodsstoreremainq").toString()));

            // Rows whose count is over the stock left add nothing to the total.
            if(count <= StoreRemainq){
                double price2 = Double.parseDouble(Implements.DoubleStr_To_IntStr(row.get("f_goodsprice2")));
                double price3 = Double.parseDouble(Implements.DoubleStr_To_IntStr(row.get("f_goodsprice3")));
                if (price2 > price3 && price3 > 0) {
                    Sum += count * price3;
                } else {
                    Sum += count * price2;
                }
            }
        }

        // Sum goes in as a double's text, e.g. "50000.0". lay_save_orderClick later reads the
        // total back from this label.
        lbl_sum.setText(Implements.addComa(Sum + "") + " تومان ");

    }



    /**
     * ClearAll selects what the accept button does: DeleteAll when true, OrderDelete when false.
     */
    private void ShowDeleteDialog(final boolean ClearAll , String msg) {

        final MyAlertDialog myAlertDialog = new MyAlertDialog(ShopPackageActivity.this, msg , 2);
        DeleteDialog = myAlertDialog.CreateAttentionDialog();
        myAlertDialog.setBgDesign(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, "#ffffff", "#ffffff");
        myAlertDialog.setBgHDesign(new float[]{10, 10, 10, 10, 0, 0, 0, 0},
                Implements.IntToHexColor(getResources().getColor(R.color.MainGreen)),
                Implements.IntToHexColor(getResources().getColor(R.color.MainGreen)));
        myAlertDialog.setMsgPadding(8, 26, 8, 26);
        myAlertDialog.setMsgFont(Font_EstedadRegular);
        DeleteDialog.show();


        // Reject only closes the dialog. Accept dismisses it first, then deletes.
        myAlertDialog.DialogReject(new I_DialogReject() {
            @Override
            public View Reject(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAlertDialog.Close();
                    }
                });
                return null;
            }
        });


        myAlertDialog.DialogAccept(new I_DialogAccept() {
            @Override
            public View Accept(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeleteDialog.dismiss();
                        if (ClearAll) {
                            DeleteAll();
                        } else {
                            OrderDelete();
                        }
                    }
                });
                return null;
            }
        });

    }

    private void OrderDelete() {
        // Removes the row chosen in the delete listener, then re-reads the cart. Removing the last
        // row falls through to DeleteAll, which shows the empty state.
        AppController.getsetCartList().RemoveOneOrder(Row);
        LOrder = AppController.getsetCartList().getCartList();
        if (LOrder.size() > 0)
            LoadOrders();
        else
            DeleteAll();
    }

    private void DeleteAll() {
        // Clears the whole cart in AppController, then hides the list, info and save views and
        // shows lbl_error.
        AppController.getsetCartList().RemoveAllCartList();
        lay_info.setVisibility(View.GONE);
        recyc_shop.setVisibility(View.GONE);
        lay_save_order.setVisibility(View.GONE);
        lbl_error.setVisibility(View.VISIBLE);
    }

    public void img_delete_allClick(View view) {
        ShowDeleteDialog(true,"آیا از حذف تمام موارد اطمینان دارید ؟");
    }

    public void lay_save_orderClick(View view) {

        // With no saved person info the user is sent to LoginActivity instead.
        if(PRow.size() > 0){

            int Weight = 0;

            List<HashMap> cartlist = AppController.getsetCartList().getCartList();
            for(int i = 0 ; i < cartlist.size() ; i++){
                // Each cart row's weight (its integer part) counts once per goods ordered.
                Weight += (Integer.parseInt(Implements.DoubleStr_To_IntStr((String) cartlist.get(i).get("f_goodsWeight"))))
                        * Integer.parseInt((String) cartlist.get(i).get("f_ordercount"));
            }

            // Takes the total back from the label LoadOrders wrote, stripping the currency word
            // and thousands commas.
            String SumStr = lbl_sum.getText().toString().replace("تومان","");
            SumStr = Implements.removeComa(SumStr.trim());
            // throws if the sum label does not hold a number
            Double.parseDouble(SumStr);

            // Sum and weight are both sent as strings.
            Intent intent = new Intent(ShopPackageActivity.this , SetOrderDescActivity.class);
            intent.putExtra("OrdersSum",SumStr);
            intent.putExtra("OrdersWeight",Weight+"");
            startActivity(intent);

        }else{
            startActivity(new Intent(ShopPackageActivity.this , LoginActivity.class));
        }

    }

    public void img_backClick(View view) {
        finish();
    }
}
