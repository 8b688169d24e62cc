/*
 * Shows the signed-in account's name and mobile number, and links to the other store screens. On
 * every resume it POSTs the store id and the stored account id to a web service. It rebuilds the
 * returned account fields as JSON and saves that under "personinfo" in the "MiniatureInfo"
 * preferences. It then reads the saved JSON back to fill the labels and shows an alert if the name
 * or f_accountsabtmelli is empty. The PersonRow field is shared state, overwritten both while the
 * request body is built and after the save; sign-out only blanks the stored string.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.partoos.mymodule.I_DialogAccept;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyAlertDialog;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    RelativeLayout lay_bg;

    TextView lbl_person_name,lbl_person_phone;
    ImageView img_shop;
    Typeface Font_EstedadBold,Font_EstedadRegular,Font_EstedadMedium,Font_EstedadExtraBold;

    //Person Info
    HashMap<String, String> PersonRow = new HashMap<>();
    //Alert Define
    Dialog MyAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Views and fonts must be bound here, before onResume, because the response path writes to
        // the labels and uses Font_EstedadRegular.
        FindElements();
    }


    @Override
    protected void onResume() {
        super.onResume();

        C_CheckOrders c_checkOrders=new C_CheckOrders(img_shop);
        // Runs on every resume, not just on create, so returning from the edit screen fetches and
        // shows fresh account data.
        LoadPersonInfo();
    }

    private void FindElements() {

        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");

        lay_bg=(RelativeLayout)findViewById(R.id.lay_bg);

        //text view
        lbl_person_name=(TextView)findViewById(R.id.lbl_person_name);
        lbl_person_phone=(TextView)findViewById(R.id.lbl_person_phone);

        //image view
        img_shop=(ImageView)findViewById(R.id.img_shop);

        Implements.AssignFont(this,lay_bg,"Estedad-FD-Regular.ttf","RelativeLayout",null);
    }

    private void LoadPersonInfo()
    {
        MyProgress myProgress=new MyProgress();
        // The same dialog is dismissed on all three outcomes: successful parse, failed parse, and
        // network error.
        final Dialog LoginDialog= myProgress.CirclePB(this,
                "لطفا شکیبا باشید ...","000000","00ACC1",
                "ffffff","ffffff",new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM,false);
        LoginDialog.show();

        String url="https://m.store.example/StoreWS.asmx/AccountInfoAndroid_WM";
        // Volley delivers both listeners on the main thread, so they can touch views and show
        // Toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=response.toString();
                try {
                    JSONObject c = new JSONObject(result);
                    // Each getString throws if its key is absent, which jumps to the catch below;
                    // then nothing is saved and the labels keep their old text.
                    String accountid=c.getString("f_accountid");
                    String accountname=c.getString("f_accountname");
                    String accountpass=c.getString("f_accountpass");
                    String accountmobile=c.getString("f_accountmobile");
                    String accountEmail=c.getString("f_accountEmail");
                    String accountbirthdateshamsi=c.getString("f_accountbirthdateshamsi");

                    String accountday="";
                    String accountmonth="";
                    String accountyear="";
                    // The date is split on "/" in year/month/day order, so "a/b/c" gives year a,
                    // month b, day c. Fewer than three parts throws and is caught below; an empty
                    // date leaves all three parts as "".
                    if(!accountbirthdateshamsi.equals("")) {
                        String[] MyBirthDate = c.getString("f_accountbirthdateshamsi").split("/");
                        accountday = MyBirthDate[2];
                        accountmonth = MyBirthDate[1];
                        accountyear = MyBirthDate[0];
                    }

                    String accountTel1=c.getString("f_accountTel1");
                    String accountBankNo1=c.getString("f_accountBankNo1");
                    String accountsabtmelli=c.getString("f_accountsabtmelli");
                    String accountsabtno=c.getString("f_accountsabtno");
                    String accountState=c.getString("f_accountState");
                    String accountCity=c.getString("f_accountCity");
                    String accounttype=c.getString("f_accounttype");
                    String accountTaxCode=c.getString("f_accountTaxCode");

                    JSONObject person = new JSONObject();
                    person.put("f_accountid", accountid);
                    person.put("f_accountname", accountname);
                    person.put("f_accountpass", accountpass);
                    person.put("f_accountmobile", accountmobile);
                    // The response has no f_waddraddr, so it is carried over from PersonRow.
                    // getParams reloaded PersonRow from the previously saved JSON before the
                    // request was sent. String.valueOf turns a missing value into the text "null".
                    person.put("f_waddraddr", String.valueOf(PersonRow.get("f_waddraddr")));
                    person.put("f_accountEmail", accountEmail);
                    person.put("f_accountbirthdateshamsi", accountbirthdateshamsi);
                    person.put("f_accountday", accountday);
                    person.put("f_accountmonth", accountmonth);
                    person.put("f_accountyear", accountyear);
                    person.put("f_accountTel1", accountTel1);
                    person.put("f_accountBankNo1", accountBankNo1);
                    person.put("f_accountsabtmelli", accountsabtmelli);
                    person.put("f_accountsabtno", accountsabtno);
                    person.put("f_accountState", accountState);
                    person.put("f_accountCity", accountCity);
                    person.put("f_accounttype", accounttype);
                    person.put("f_accountTaxCode", accountTaxCode);
                    String PersonJson = person.toString();

                    // commit() writes synchronously, so the GetPersonInfo call right after reads
                    // the JSON just saved rather than the old one.
                    getSharedPreferences("MiniatureInfo", MODE_PRIVATE).edit().putString("personinfo",PersonJson).commit();
                    GetPersonInfo();
                    LoginDialog.dismiss();
                } catch (Throwable t) {
                    Toast.makeText(ProfileActivity.this,getResources().getString(R.string.error),Toast.LENGTH_SHORT ).show();
                    //error
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and the timeout set below land here; the saved account data and
                // the labels stay as they were.
                Toast.makeText(ProfileActivity.this,getResources().getString(R.string.accessServer),Toast.LENGTH_SHORT ).show();
                //error
                LoginDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<String,String>();
                //shop info
                HashMap<String,String> sRow=AppController.getsetShop().getShop();

                //person info
                SharedPreferences pref=getSharedPreferences("MiniatureInfo",MODE_PRIVATE);
                String personinfo=pref.getString("personinfo","");
                // Reloading PersonRow here is what lets onResponse copy the old f_waddraddr into
                // the new JSON.
                PersonRow= Implements.JsonObjectToHashMap(personinfo,getResources().getString(R.string.personKeys));

                params.put("sid", sRow.get("f_wstoreid"));
                // The account id comes from the previous login's saved JSON, so this request
                // depends on that data already being stored.
                params.put("accountid", PersonRow.get("f_accountid"));

                return params;
            }
        };
        // The first attempt waits up to 90000 ms, and Volley's default retry count and backoff
        // multiplier apply after that.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue=AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void GetPersonInfo()
    {
        SharedPreferences pref=getSharedPreferences("MiniatureInfo",MODE_PRIVATE);
        String personInfo=pref.getString("personinfo","");
        // The key list from R.string.personKeys decides which fields the map holds; name, mobile
        // and f_accountsabtmelli are read below.
        PersonRow= Implements.JsonObjectToHashMap(personInfo,this.getResources().getString(R.string.personKeys));

        lbl_person_name.setText(PersonRow.get("f_accountname"));
        lbl_person_phone.setText(PersonRow.get("f_accountmobile"));

        // Either field being exactly "" is enough to prompt the user to complete their account
        // details.
        if(PersonRow.get("f_accountname").equals("") || PersonRow.get("f_accountsabtmelli").equals(""))
        {
            String msg="کاربر گرامی نام و کد ملی اجباری میباشد، لطفا اقدام به تکمیل اطلاعات خود از بخش اطلاعات حساب نمایید";
            final MyAlertDialog myAlertDialog=new MyAlertDialog(this,msg,1);
            MyAlert= myAlertDialog.CreateAttentionDialog();
            // The eight radii are corner pairs, so all four corners of the body get radius 10,
            // while the header below rounds only its top corners.
            myAlertDialog.setBgDesign(new float[]{10, 10, 10, 10,10, 10, 10, 10},"#ffffff","#ffffff");
            myAlertDialog.setBgHDesign(new float[]{10, 10, 10, 10,0, 0, 0, 0}, Implements.IntToHexColor(getResources().getColor(R.color.MainGreen)),Implements.IntToHexColor(getResources().getColor(R.color.MainGreen)));
            myAlertDialog.setMsgPadding(8,26,8,26);
            myAlertDialog.setMsgFont(Font_EstedadRegular);
            MyAlert.show();

            // The callback receives the accept view, and wiring its click to Close() is what makes
            // the alert dismissible; the returned value is null.
            myAlertDialog.DialogAccept(/*accept -->*/new I_DialogAccept() {
                @Override
                public View Accept(View view) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myAlertDialog.Close();
                        }
                    });
                    return null;
                }
            });
        }
    }

    public void profile_editClick(View view)
    {
        startActivity( new Intent(this,ProfileEditInfoActivity.class));
    }

    public void Profile_orderClick(View view)
    {
        startActivity( new Intent(this,ProfileOrderActivity.class));
    }

    public void profile_addressClick(View view)
    {
        startActivity( new Intent(this,ProfileAddressActivity.class));
    }

    public void profile_signoutClick(View view)
    {
        // Sign-out writes an empty string instead of removing the key, so later reads get "" just
        // as they would before the first save.
        getSharedPreferences("MiniatureInfo", MODE_PRIVATE).edit().putString("personinfo","").commit();
        finish();
    }

    public void img_searckClick(View view) {
        startActivity(new Intent(this,SearchActivity.class));
    }
    public void img_categoriesClick(View view) {
        startActivity(new Intent(this,CategoriesActivity.class));
    }
    public void img_shoppackageClick(View view) {
        startActivity(new Intent(this,ShopPackageActivity.class));
    }
    public void img_buylistClick(View view) {
        startActivity(new Intent(this,MostVisitedActivity.class));
    }
    public void img_homeClick(View view) {
        Intent HomeIntent=new Intent(this,MenuActivity.class);
        // CLEAR_TOP reuses an existing MenuActivity in the task and finishes every activity above
        // it, so Back from home does not return here.
        HomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(HomeIntent);
    }
    public void img_backClick(View view) {
        // Back just finishes this screen; the saved account data is left as it is.
        finish();
    }
}
