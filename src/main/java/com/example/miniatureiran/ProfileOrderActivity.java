/*
 * Shows the signed-in account's order lines in a list. onCreate reads the saved person JSON from
 * preferences into PRow and binds the views and fonts in FindElements. LoadOrders then wires an
 * empty MyDataSet to a CA_Order adapter, shows a progress dialog and posts a Volley request keyed
 * by the account id. The response callback fills that same data set in place and notifies the
 * adapter, so FindElements must run before LoadOrders, and the adapter must exist before any row
 * arrives. Every outcome (rows, no rows, parse failure or network failure) dismisses the dialog.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.Adapter.CA_Order;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileOrderActivity extends AppCompatActivity {
    //----------------- Widgets
    RelativeLayout lay_bg;
    RecyclerView recyc_profile_order;
    TextView lbl_error;
    //----------------- Variable
    CA_Order ca_order;
    MyDataSet ds_order;
    //----------------- Data
    HashMap<String, String> PRow = new HashMap<>();
    //----------------- Fonts
    Typeface Font_EstedadRegular;
    Typeface Font_EstedadMedium;
    Typeface Font_EstedadBold;
    Typeface Font_EstedadExtraBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_order);

        // If the personinfo entry is absent, the empty-string default is passed to the JSON helper
        // as is.
        SharedPreferences PreferRowinfo = getSharedPreferences("MiniatureInfo", MODE_PRIVATE);
        String personinfo = PreferRowinfo.getString("personinfo", "");

        PRow = Implements.JsonObjectToHashMap(personinfo, getResources().getString(R.string.personKeys));

        FindElements();

        LoadOrders();

    }

    private void FindElements() {
        //----------------- fonts
        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");
        //----------------- widgets
        lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
        recyc_profile_order = (RecyclerView) findViewById(R.id.recyc_profile_order);
        lbl_error = (TextView) findViewById(R.id.lbl_error);
        //----------------- setting values
        Implements.AssignFont(this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", null);

    }

    private void LoadOrders() {
        // This fresh, empty data set is shared with the adapter below. Rows that the response
        // listener adds later appear only once notifyDataSetChanged runs.
        ds_order = new MyDataSet();

        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(this);
        recyc_profile_order.setLayoutManager(mlayoutManager);

        this.ca_order = new CA_Order(this, ds_order, Font_EstedadRegular);

        recyc_profile_order.setAdapter(ca_order);

        //----------------- start progressbar animation
        MyProgress myProgress = new MyProgress();
        Dialog LoginDialog = myProgress.CirclePB(
                ProfileOrderActivity.this,
                "لطفا شکیبا باشید ...",
                "000000",
                "00ACC1",
                "ffffff",
                "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM,
                false);
        // The dialog is shown before the request is queued. Each response path below dismisses it,
        // so a new path must do the same or the dialog stays on screen.
        LoginDialog.show();

        //----------------- get data online
        String url = getResources().getString(R.string.myserver) + "Karamad_get_invbodys_account_invheaderducty";
        final Dialog finalLoginDialog = LoginDialog;
        // Volley sends getParams as the POST form body and delivers both callbacks on the main
        // thread, which is why they can touch views and the adapter directly.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    // The body must be a JSON object holding a Table array. Anything else throws
                    // into the catch below.
                    JSONArray jsonarray = new JSONObject(result).getJSONArray("Table");

                    if (jsonarray.length() > 0) {

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject c = jsonarray.getJSONObject(i);
                            HashMap<String, String> m_Row = new HashMap<>();

                            m_Row.put("f_goodsid", c.getString("f_goodsid"));
                            m_Row.put("f_goodsname", c.getString("f_goodsname"));
                            m_Row.put("f_invheaderdateshamsi", c.getString("f_invheaderdateshamsi"));
                            m_Row.put("f_invbodyid", c.getString("f_invbodyid"));
                            m_Row.put("f_invbodyquan", Implements.DoubleStr_To_IntStr(c.getString("f_invbodyquan")));
                            m_Row.put("f_goodsprice3str", Implements.DoubleStr_To_IntStr(c.getString("f_goodsprice3")));

                            // The line total is price times quantity after both pass through
                            // DoubleStr_To_IntStr. For example, helper outputs 15000 and 3 give
                            // 45000.0; concatenating a double keeps the ".0", so addComa receives
                            // "45000.0" before the currency suffix is appended.
                            double Price3 = Double.parseDouble(Implements.DoubleStr_To_IntStr(c.getString("f_goodsprice3")));
                            double Quan = Double.parseDouble(Implements.DoubleStr_To_IntStr(c.getString("f_invbodyquan")));
                            m_Row.put("f_sum", Implements.addComa("" + (Price3 * Quan))  + " ریال ");

                            ds_order.SetData(m_Row);

                        }
                        ca_order.notifyDataSetChanged();
                        finalLoginDialog.dismiss();

                    } else {
                        // An empty Table leaves the list empty and shows the error label instead.
                        lbl_error.setVisibility(View.VISIBLE);
                        finalLoginDialog.dismiss();
                    }

                } catch (Throwable t) {
                    Toast.makeText(ProfileOrderActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finalLoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, including a timeout after the retries, show only the
                // server-access message.
                Toast.makeText(ProfileOrderActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                finalLoginDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                // This is the only value taken from stored data. The empty fields and the fixed
                // "11" are sent exactly as written.
                params.put("accountid", PRow.get("f_accountid"));
                params.put("invheaderducty", "11");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };

        // Each attempt may wait up to 90000 ms before Volley retries with its default retry count
        // and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes on the app-wide queue held by AppController rather than on one owned by
        // this activity.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        // Adding request to request queue
        requestQueue.add(jsonObjReq);
        //------------------------------------------------
    }

    public void img_backClick(View view) {
        finish();
    }
}
