/*
 * Shows the main product groups as a screen of views. On create, the layout container and fonts
 * are looked up first, then a POST fetches the groups. Each row of the reply's Table array becomes
 * a three-key map in ds_gmain, and CA_GMain builds views from that data set into lay_gmaingroup. A
 * tap on a group opens MenuActivity and then GGroupActivity with the tapped group's id.
 */
package com.example.miniatureiran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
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
import com.example.miniatureiran.Adapter.CA_GMain;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesActivity extends AppCompatActivity {

    RelativeLayout lay_gmaingroup ;
    MyDataSet ds_gmain  ;
    Typeface Font_EstedadBold,Font_EstedadRegular,Font_EstedadExtraBold,Font_EstedadMedium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);


        FindElements();
        // FindElements has to run first because the response callback builds views into
        // lay_gmaingroup with a font that is loaded there.
        LoadGMainGroup();

    }

    private void FindElements() {
        Font_EstedadBold= Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold=Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-ExtraBold.ttf");
        lay_gmaingroup = (RelativeLayout)findViewById(R.id.lay_gmaingroup);

    }


    private void LoadGMainGroup() {
        // A new data set is made on each call, so rows from an earlier load are not mixed in.
        ds_gmain = new MyDataSet();
        String url = getResources().getString(R.string.myserver) + "Karamad_get_gmaingroup_with_webphoto";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = response.toString();
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONArray array = obj.getJSONArray("Table");
                            // Each element needs all three keys; a missing key throws into the
                            // catch, and rows added before it stay in ds_gmain, but no views are
                            // built.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);

                                HashMap<String, String> row = new HashMap<String, String>();

                                row.put("f_Gmaingroupid", c.getString("f_Gmaingroupid"));
                                row.put("f_Gmaingroupname", c.getString("f_Gmaingroupname"));
                                row.put("f_gmaingroupwebphoto", c.getString("f_gmaingroupwebphoto"));
                                ds_gmain.SetData(row);
                            }
                            // Views are built only after every row has parsed.
                            CreateMainGroupViews() ;
                        } catch (Throwable t) {
                            Toast.makeText(CategoriesActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CategoriesActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The fields list names the same three columns that the parser reads, and every
                // other filter is sent empty.
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                params.put("fields", "f_Gmaingroupid,f_Gmaingroupname,f_gmaingroupwebphoto");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };
        // Each attempt waits 90 seconds, with Volley's default retry count and backoff.
        sr.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(sr);
    }


    private void CreateMainGroupViews() {
        // Only the regular font is handed to the view builder; the other three loaded fonts are
        // not used on this screen.
        CA_GMain ca_gmain = new CA_GMain(this, ds_gmain, lay_gmaingroup, Font_EstedadRegular) ;
        ca_gmain.CreateGMainViews();
        ca_gmain.setClickListener(new GMainGroupClick());
    }

    private class GMainGroupClick implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent HomeIntent = new Intent(CategoriesActivity.this, MenuActivity.class);
            // MenuActivity is started first so that GGroupActivity, started right after, sits on
            // top of it; CLEAR_TOP removes any activities above an existing MenuActivity in the
            // task.
            HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(HomeIntent);


            // The tag must be one of the row maps from ds_gmain, and its f_Gmaingroupid value
            // becomes the GMainGroupId extra.
            HashMap<String,String> MainGroupRow = (HashMap<String,String>)v.getTag() ;
            Intent intent = new Intent(CategoriesActivity.this, GGroupActivity.class);
            intent.putExtra("GMainGroupId", MainGroupRow.get("f_Gmaingroupid"));
            startActivity(intent);

        }
    }

    public void img_backClick(View view) {
        finish();
    }
}
