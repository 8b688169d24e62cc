/*
 * Click handler that asks the server to restock an item. It reads the goods row from the clicked
 * view's tag, builds a request body from the saved person info, shows a progress dialog and posts
 * to the SupplayLacksAndroid_WM endpoint through the shared Volley queue. The dialog is dismissed
 * on every response path: success, server error, parse failure and network error. When the server
 * reports no error for a signed-in person, the handler also sends a notification through
 * C_SendSms.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class C_OrderMakeSupplay implements View.OnClickListener {

    Context context;
    MyDataSet ds;
    /**
     * myStr and callType are set on each click and read later by getParams when Volley builds the
     * POST body, so they hold the values of the most recent click.
     */
    String myStr="";
    String callType="1";

    public C_OrderMakeSupplay(MyDataSet ds,Context context)
    {
        this.ds=ds;
        this.context=context;
    }


    @Override
    public void onClick(View v) {

        final HashMap<String,String> row=(HashMap<String, String>) v.getTag();

        // The saved person info decides the request shape. With no person, str is a readable
        // message naming the goods and callType is "1". With a person, str holds '@'-separated
        // key=value pairs and callType becomes "2".
        SharedPreferences pref=context.getSharedPreferences("MiniatureInfo",Context.MODE_PRIVATE);
        String personinfo=pref.getString("personinfo","");
        final HashMap<String,String> Person= Implements.JsonObjectToHashMap(personinfo,context.getResources().getString(R.string.personKeys));

        if(Person.size()<=0)
        {
            myStr="کالای : "+row.get("f_goodsname")+" را موجود کن . ";
            callType="1";
        }
        else
        {
            // For example, account 5, goods 42 and price2 1000 give
            // f_accountid=5@f_goodsid=42@f_invbodyprice=1000, so the price sent is the row's
            // f_goodsprice2.
            myStr="f_accountid="+Person.get("f_accountid")+"@f_goodsid="+row.get("f_goodsid")+"@f_invbodyprice="+row.get("f_goodsprice2");
            callType="2";
        }

        // نمایش پروگرس در حال اتصال به سرور
        MyProgress myProgress = new MyProgress();
        final Dialog LoginDialog = myProgress.CirclePB(context, "لطفا شکیبا باشید ...", "000000","00ACC1", "ffffff", "ffffff", new float[]{10,10,10,10,10,10,10,10}, GradientDrawable.Orientation.TOP_BOTTOM,false);
        LoginDialog.show();

        // The endpoint name is joined directly onto the myserver_pwa string resource, so that
        // resource must already end with whatever separator the server path needs.
        String url=context.getResources().getString(R.string.myserver_pwa)+"SupplayLacksAndroid_WM";
        StringRequest request=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String result=response.toString();
                try{
                    JSONObject myjsonFWebServices= new JSONObject(result);
                    String f_error=myjsonFWebServices.getString("f_error");

                    // An empty f_error string counts as success, and any other text is treated as
                    // a failed request.
                    if(f_error.equals(""))
                    {
                        LoginDialog.dismiss();
                        Toast.makeText(context,"پیام برای اعلام موجودی کالا به همکاران ما ارسال شد",Toast.LENGTH_LONG).show();

                        // The SMS goes out only in the person branch, using the account's mobile
                        // number and name from the final Person map.
                        if(callType.equals("2"))
                        {
                            C_SendSms c_sendSms=new C_SendSms(context, Person.get("f_accountmobile"),"SupplayLacks","2",".","","",Person.get("f_accountname"));
                            c_sendSms.SendSms();
                        }

                    }
                    else
                    {
                        LoginDialog.dismiss();
                        Toast.makeText(context,"ارسال درخواست موجود کن با مشکل مواجه شد",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Throwable t)
                {
                    // Reached when the response is not JSON or lacks f_error. The generic error
                    // message is shown and the dialog is still closed.
                    Toast.makeText(context,context.getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();

                }
            }

        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures, and timeouts after all retries, end up here with the
                // accessServer message.
                Toast.makeText(context,context.getResources().getString(R.string.accessServer),Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<>();
                // sid is always "1", while str and callType carry the values chosen for this
                // click.
                params.put("sid","1");
                params.put("str",myStr);
                params.put("callType",callType);
                return params;
            }
        };

        // The first try waits 90 s. Volley grows the timeout by timeout × multiplier on each
        // retry, so with the default multiplier 1.0 the default single retry waits 180 s.
        request.setRetryPolicy(new DefaultRetryPolicy(90000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= AppController.getInstance().getRequestQueue();
        requestQueue.add(request);
    }
}
