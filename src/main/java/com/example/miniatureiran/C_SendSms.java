/*
 * Queues a request asking the server to send an SMS to one mobile number, built from a template
 * name and up to four token values. The constructor only stores the values, and SendSms does the
 * work: it shows a progress dialog, adds a form POST to the app-wide Volley queue and returns at
 * once. The response or error listener later runs on the main thread, shows a toast where needed
 * and dismisses the same dialog.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class C_SendSms {
    Context context ;
    /**
     * Read in getParams when Volley builds the request body, so the values posted are whatever
     * these fields hold at that moment.
     */
    String MyTemplate,Mobile,TokenCount,Token,Token2,Token3,Token10;


    public C_SendSms(Context context,String Mobile,String MyTemplate,String TokenCount,String Token,String Token2,String Token3,String Token10) {
        this.context= context;
        this.Mobile= Mobile;
        this.MyTemplate= MyTemplate;
        this.TokenCount= TokenCount;
        this.Token= Token;
        this.Token2= Token2;
        this.Token3= Token3;
        this.Token10= Token10;
    }



    /**
     * The returned string is the local result, which nothing in this method assigns, so callers
     * always get ""; the server reply is seen only inside the listeners below, after this method
     * has returned.
     */
    public String SendSms() {
        String result = "";
        MyProgress myProgress = new MyProgress();


        final Dialog LoginDialog = myProgress.CirclePB(this.context, "لطفا شکیبا باشید ...", "000000",
                "00ACC1", "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();

        // The method name is appended straight to the myserver_mini resource, so any separating
        // slash has to be part of that resource.
        String url = context.getResources().getString(R.string.myserver_mini) + "SendSmsMobile_WM";


        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply must be a JSON object with a Status field; bad JSON or a
                        // missing Status throws into the catch, which shows the error string and
                        // still dismisses the dialog.
                        String result = response.toString();
                          try {
                            JSONObject obj = new JSONObject(result);
                            String Status = obj.getString("Status");
                            if (Status.equals("5")) {
                            }
                            // The dialog is closed for every parsed status, and the status value
                            // does not change what the user sees.
                            LoginDialog.dismiss();

                        } catch (Throwable t) {
                            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            LoginDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on connection failure, on an error HTTP status, or when the last
                        // timed-out attempt gives up; the dialog is dismissed here so the screen
                        // is not left blocked.
                        Toast.makeText(context, context.getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                        LoginDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a URL-encoded form, one field per constructor argument.
                params.put("mobile", Mobile);
                params.put("myTemplate",MyTemplate);
                params.put("tokenCount",TokenCount);
                params.put("token10",Token10);
                params.put("token", Token);
                params.put("token2", Token2);
                params.put("token3", Token3);
                return params;
            }
        };

        // Each attempt waits 90000 ms; with Volley's default of one retry and a backoff multiplier
        // of 1, the second attempt waits 180000 ms, so the dialog can stay up for about 270 s
        // before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(sr);
        return  result ;
    }


}
