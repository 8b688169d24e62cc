/*
 * Runs on every resume: it checks the installed version code against the server, then either opens
 * the mandatory update screen or moves on to MenuActivity. If no shop is stored yet, a default
 * shop is fetched and saved in AppController before moving on. onPause removes any pending delayed
 * navigation and cancels this activity's tagged requests, and onResume starts the check again.
 * Shared state is the sRow map from AppController and the static MenuActivity.UpdateStatuse, which
 * is set when an optional update exists.
 */
package com.example.miniatureiran;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Read once in onCreate; its size decides in load_splash whether a default shop must be
     * fetched first.
     */
    HashMap<String,String> sRow;
    /**
     * Holds the delayed navigation posted by CallInterval, so onPause can clear it.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sRow=AppController.getsetShop().getShop();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs in onResume, returning to this screen (for example, from the
        // update screen) sends the version request again.
        checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes a pending move to MenuActivity so a paused splash does not navigate.
        // cancelAll(this) drops both requests, since each one is tagged with this activity.
        handler.removeCallbacksAndMessages(null);
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    private void checkUpdate() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Kept final so getParams can read it when Volley builds the body; it is sent as the "ver"
        // parameter.
        final int versionCode = pinfo.versionCode;


        String url = getResources().getString(R.string.myserver)+"Karamad_check_android_ver";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=response.toString();
                String Can="";
                String Must="";
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray=obj.getJSONArray("Table");

                    // Only the last row's values survive the loop. An empty Table leaves both
                    // strings as "", which leads to the plain load_splash branch.
                    for (int i = 0;i <jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String,String> row = new HashMap<>();
                        Can=c.getString("f_canupgrade");
                        Must=c.getString("f_mustupgrade");
                    }

                    // The must-upgrade flag wins over can-upgrade. Matching is exact on "True", so
                    // "true" or "1" counts as no. This branch never calls load_splash, so
                    // navigation stops at the update screen.
                    if(Must.equals("True")){
                        Intent intent = new Intent(SplashActivity.this, UpdateSoftwareActivity.class);
                        intent.putExtra("calltype","must");
                        startActivity(intent);
                    }else if(Can.equals("True")){
                        // Records the optional update in a static field of MenuActivity before
                        // continuing, alongside the toast.
                        MenuActivity.UpdateStatuse="can";
                        Toast.makeText(SplashActivity.this, "نسخه بروز نرم افزار آماده دریافت می باشد", Toast.LENGTH_LONG).show();
                        load_splash();
                    }else{
                        load_splash();
                    }

                } catch (Throwable t) {
                    // A malformed version response still lets startup continue.
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    load_splash();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed version request also continues startup, so an unreachable version check
                // never blocks the app.
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                load_splash();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The version code is sent as a decimal string; for example, 27 becomes "27".
                String vcode = Integer.toString(versionCode);
                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", "101,YOUR_SERVICE_KEY");
                params.put("requestno", "");
                params.put("userid", "");
                params.put("ver", vcode);
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        strReq.setTag(this);
        AppController.getInstance().getRequestQueue().add(strReq);

    }

    /**
     * With a stored shop the menu opens after 2000 ms. Otherwise LoadDefaultShop fetches one and
     * uses a 1000 ms delay after saving it.
     */
    private void load_splash() {
        if(sRow.size()>0){
            CallInterval(2000);
        }else {
            LoadDefaultShop();
        }
    }

    /**
     * Finishes the splash right after starting MenuActivity, so Back does not return here.
     */
    private void CallInterval(int time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                startActivity(intent);
                finish();

            }

        }, time);
    }

    /**
     * Fetches the store list and saves only the first store as the current shop.
     */
    private void LoadDefaultShop() {
        String url = getResources().getString(R.string.myserver) + "Karamad_get_wstore_list_with_webphoto_condition";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.getJSONArray("Table");

                    // With an empty list the user gets a toast and no navigation is scheduled, so
                    // the splash stays on screen.
                    if (jsonArray.length()>0) {
                        HashMap<String, String> row = new HashMap<>();

                        for (int i = 0; i < 1; i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            row.put("f_wstoreid", c.getString("f_wstoreid"));
                            row.put("f_wstorename", c.getString("f_wstorename"));
                            // Stored empty on purpose, which makes SimilarGoodsActivity send
                            // outputtype as the bare resource string.
                            row.put("f_wstorewsurl", "");

                            // Splits the description on "&". For "a&b", part 0 is "a" and part 1
                            // is "b". For "a" or "a&", split returns one element, so info[1]
                            // throws and the catch stores "a" and "". For "" both parts end up "".
                            String[] info = c.getString("f_wstoredesc").toString().split("&");
                            try {
                                if (!info[0].equals("")) {
                                    row.put("f_wstoredesc_0", info[0]);
                                } else {
                                    row.put("f_wstoredesc_0", "");
                                }
                                if (!info[1].equals("")) {
                                    row.put("f_wstoredesc_1", info[1]);
                                } else {
                                    row.put("f_wstoredesc_1", "");
                                }
                            } catch (Exception e) {
                                row.put("f_wstoredesc_0", info[0]);
                                row.put("f_wstoredesc_1", "");
                            }

                        }

                        // Saved in AppController so later screens read the same row; only then is
                        // navigation scheduled.
                        AppController.getsetShop().setShop(row);
                        CallInterval(1000);
                        
                    } else {
                        Toast.makeText(SplashActivity.this, "خطا", Toast.LENGTH_SHORT).show();
                    }

                } catch (Throwable t) {
                    // Parse failures here only show a toast; no navigation follows, so the splash
                    // stays.
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure likewise leaves the splash on screen with no retry beyond
                // Volley's policy.
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("outputtype", "101,YOUR_SERVICE_KEY,NewWebserviceUrl=https://ws.storefront.example/WebService.asmx");
                params.put("requestno", "");
                params.put("userid", "");
                params.put("toprec", "");
                // f_wstoredesc is requested for the split above; f_wstorewebphoto and the constant
                // columns come back but are not stored.
                params.put("fields", "f_wstoreid,f_wstorename,f_wstorewebphoto,f_wstoredesc,f_wstorewsurl"
                        +",'' as f_delivery,'' as f_desc,'' as f_slogan");
                params.put("condition", "");
                params.put("order", "");
                params.put("companyabvr", "");
                params.put("cycle", "");

                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets onPause cancel this request too.
        strReq.setTag(this);
        AppController.getInstance().getRequestQueue().add(strReq);
    }

}
