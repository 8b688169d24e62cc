/*
 * Runs a sign-in and sign-up screen keyed on a mobile number. It talks to a remote server through
 * Volley POST requests and keeps the signed-in account as a JSON string in shared preferences.
 * Login posts the number to a lookup endpoint: a found account fills the account fields and opens
 * a second step, while no match falls through to Insert, which creates the account. Sign-up
 * validates the form, texts a code and calls Insert once the typed code matches. The second step
 * takes either the stored password or an SMS code, and a correct entry writes the account JSON and
 * finishes the activity. RandomCode and the account fields are shared state that these
 * asynchronous callbacks read and overwrite in turn.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each network call follows one pattern: show a progress dialog, post form params, parse a JSON
 * reply, and dismiss the dialog on every outcome, including parse failures and transport errors.
 */
public class LoginActivity extends AppCompatActivity
{
    RelativeLayout lay_bg;
    LinearLayout lay_login,lay_register,lay_login_2;
    Button btn_send_dynamic_sms;
    LinearLayout lay_entrance_by_static_pass,lay_entrance_by_sms,lay_registration_code;
    EditText txt_login_pass,txt_register_pass,txt_register_pass2,txt_login_sms_pass;
    EditText txt_register_code,txt_login_phone;
    EditText txt_register_name,txt_register_phone,txt_register_address;
    TextView lbl_rules,lbl_privacy;
    /**
     * Shop row taken from AppController in onCreate. Only its f_wstorewsurl value is read, and
     * only by SendRegistrationCode, which appends it to the output type.
     */
    HashMap<String,String> sRow;
    CheckBox ch_rules;
    /**
     * One code serves both flows. CheckRegistrationInfo sets it before the sign-up SMS, and
     * SendSmsPass creates a new one only when it is empty, so after sign-up the login SMS carries
     * the same digits. An empty value means no code is pending, and btn_loginSmsPassClick refuses
     * to accept it.
     */
    String RandomCode="";
    View view;
    Dialog Vdialog;
    Typeface Font_IranYekanBold,Font_W_Yekan,Font_Yekan;
    /**
     * Account fields filled from a server row by btn_loginClick or Insert and copied into the
     * personinfo JSON. The three date parts are assigned only when the birth date is non-empty, so
     * otherwise they keep their earlier value, initially the empty string.
     */
    String accountid="",accountname="",accountpass="",accountmobile="",waddraddr="",accountEmail="";
    String accountbirthdateshamsi="",accountday="",accountmonth="",accountyear="",accountTel1="",accountBankNo1="",accountsabtmelli="";
    String accountsabtno="",accountState="",accountCity="",accounttype="",accountTaxCode="";
    /**
     * The shop row is read before FindElements and before any request can be built, so sRow is
     * ready when SendRegistrationCode's getParams runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sRow = AppController.getsetShop().getShop();
        FindElements();
    }
    private void FindElements()
    {
        // Font_Yekan later styles the title and text of the rules and privacy dialog in
        // ShowRulesPrivacyDialog.
        Font_IranYekanBold=Typeface.createFromAsset(getAssets(),"fonts/IRANYekanBold.ttf");
        Font_W_Yekan=Typeface.createFromAsset(getAssets(), "fonts/W_yekan.ttf");
        Font_Yekan=Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
        lay_bg=findViewById(R.id.lay_bg);
        lay_login=findViewById(R.id.lay_login);
        lay_login_2=findViewById(R.id.lay_login_2);
        lay_register=findViewById(R.id.lay_register);
        lay_registration_code=findViewById(R.id.lay_registration_code);
        lay_entrance_by_static_pass=findViewById(R.id.lay_entrance_by_static_pass);
        lay_entrance_by_sms=findViewById(R.id.lay_entrance_by_sms);
        btn_send_dynamic_sms=findViewById(R.id.btn_send_dynamic_sms);
        txt_login_sms_pass=findViewById(R.id.txt_login_sms_pass);
        txt_login_phone=findViewById(R.id.txt_login_phone);
        txt_login_pass=findViewById(R.id.txt_login_pass);
        txt_register_name=findViewById(R.id.txt_register_name);
        txt_register_phone=findViewById(R.id.txt_register_phone);
        txt_register_pass=findViewById(R.id.txt_register_pass);
        txt_register_pass2=findViewById(R.id.txt_register_pass2);
        txt_register_address=findViewById(R.id.txt_register_address);
        lbl_rules=findViewById(R.id.lbl_rules);
        SpannableString lbl_rulescontent=new SpannableString(" قوانین ");
        // The underline span runs from 0 to the full length, so it covers the whole label,
        // surrounding spaces included.
        lbl_rulescontent.setSpan(new UnderlineSpan(),0,lbl_rulescontent.length(),0);
        lbl_rules.setText(lbl_rulescontent);
        lbl_privacy=findViewById(R.id.lbl_privacy);
        SpannableString lbl_privacycontent=new SpannableString(" حریم خصوصی ");
        lbl_privacycontent.setSpan(new UnderlineSpan(),0,lbl_privacycontent.length(),0);
        lbl_privacy.setText(lbl_privacycontent);
        txt_register_code=findViewById(R.id.txt_register_code);
        ch_rules=findViewById(R.id.ch_rules);
        // Applies the named font across the views under lay_bg and passes the names of the eight
        // text inputs. How that list is used is decided inside Implements.AssignFont.
        Implements.AssignFont(LoginActivity.this,lay_bg,"Estedad-FD-Regular.ttf","RelativeLayout",new String[]{"txt_login_phone","txt_login_pass","txt_register_name","txt_register_phone","txt_register_pass","txt_register_pass2","txt_register_address","txt_register_code"});
    }
    /**
     * Runs checks in a fixed order and stops at the first failure with its own toast: any empty
     * field among name, phone, both passwords and address, then the unchecked rules box, then a
     * password mismatch. Only a form that passes all three gets a new RandomCode, which replaces
     * any code still pending, and the SMS is sent.
     */
    private void CheckRegistrationInfo()
    {
        boolean AcceptedRules=false;
        if(ch_rules.isChecked()==true)
            AcceptedRules=true;
        // Emptiness is tested on the raw text, so a field holding only spaces passes here, even
        // though Insert later trims these values.
        if(txt_register_name.getText().toString().equals("")==true||txt_register_phone.getText().toString().equals("")==true
                ||txt_register_pass.getText().toString().equals("")==true||txt_register_pass2.getText().toString().equals("")==true
                ||txt_register_address.getText().toString().equals("")==true)
        {
            Toast.makeText(LoginActivity.this,"تمام موارد را وارد نمایید",Toast.LENGTH_SHORT).show();
            return;
        }
        else
        if(AcceptedRules==false)
        {
            Toast.makeText(LoginActivity.this,"آیا قوانین سایت را تایید می نمایید ؟", Toast.LENGTH_SHORT).show();
            return;
        }
        else
        if(txt_register_pass.getText().toString().equals(txt_register_pass2.getText().toString())==false)
        {
            Toast.makeText(LoginActivity.this,"رمز های وارد شده مشابه هم نیستند",Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // The code comes from Implements.GetUniqueKey with the digit string and a length
            // argument of 5. SendRegistrationCode texts it, and btn_ConfirmClick later compares
            // the typed code against it.
            RandomCode=Implements.GetUniqueKey("1234567890",5);
            SendRegistrationCode();
        }
    }
    /**
     * Texts RandomCode to the registration phone. For each reply row, an empty f_error swaps the
     * sign-up form for the code entry layout, and any other value is shown as a toast. A reply
     * with no rows only closes the dialog.
     */
    private void SendRegistrationCode()
    {
        // A new progress dialog is built per request and captured as final, so each listener
        // dismisses the dialog of its own request.
        MyProgress pr_class = new MyProgress();
        final Dialog LoginDialog = pr_class.CirclePB(
                LoginActivity.this,
                "لطفا شکیبا باشید ...",
                "000000",
                "00ACC1",
                "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();
        // The resource value is used as a plain prefix, so the endpoint name is appended to it
        // with nothing in between.
        String myserver= getResources().getString(R.string.myserver);;
        myserver=myserver + "sendsms_sornasms";
        StringRequest strReq = new StringRequest(Request.Method.POST,myserver, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                String result = response.toString();
                try
                {
                    // An unparsable body, a missing Table array or a row without f_error throws
                    // into the Throwable catch, which shows the generic error string and still
                    // closes the dialog.
                    JSONObject object1 = new JSONObject(result);
                    JSONArray jsonArray = object1.getJSONArray("Table");
                    for(int i=0; i < jsonArray.length(); i++)
                    {
                        JSONObject c = jsonArray.getJSONObject(i);
                        if(c.getString("f_error").equals("")==true)
                        {
                            Toast.makeText(LoginActivity.this,"شناسه احراز هویت پیامک شد", Toast.LENGTH_LONG).show();
                            // Showing lay_registration_code also sets the flag that Insert reads:
                            // while it is visible, Insert sends the form's name, password and
                            // address.
                            lay_register.setVisibility(View.GONE);
                            lay_registration_code.setVisibility(View.VISIBLE);
                        }
                        else
                            Toast.makeText(LoginActivity.this,c.getString("f_error"), Toast.LENGTH_SHORT).show();
                    }
                    LoginDialog.dismiss();
                }
                catch (Throwable t)
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<>();
                // Only this request appends the shop's f_wstorewsurl to the output type. The other
                // requests send the output type string alone.
                params.put("outputtype", getResources().getString(R.string.outputtype)+sRow.get("f_wstorewsurl"));
                params.put("requestno","");
                params.put("userid","");
                params.put("sornaportalcode","YOUR_SORNA_PORTAL_CODE");
                params.put("sornausername","YOUR_SORNA_USERNAME");
                params.put("sornapassword","YOUR_SORNA_PASSWORD");
                // Both the mobile and the code go through PeNumEn before sending, and
                // btn_ConfirmClick applies the same call to the typed code.
                params.put("mobile", Implements.PeNumEn(txt_register_phone.getText().toString()));
                params.put("msg",Implements.PeNumEn(RandomCode));
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };
        // 90000 ms gives each attempt a 90-second socket timeout. The retry count and backoff
        // multiplier keep Volley's defaults.
        int socketTimeOut = 90000;
        RetryPolicy strPolicy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(strPolicy);
        // The request goes onto the app-wide queue held by AppController. This method returns at
        // once, and the listeners above run when the reply or the error arrives.
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(strReq);
    }
    /**
     * Creates an account from the mobile number. It is reached from btn_ConfirmClick after a
     * matching sign-up code and from btn_loginClick when the lookup finds no row. Each row with an
     * empty f_error fills the account fields and writes personinfo at once, and the first row with
     * an error stops with a toast. Afterwards the mobile is normalised and the second login step
     * opens, even when the Table array was empty and the fields kept earlier values.
     */
    private void Insert()
    {
        MyProgress pr_class = new MyProgress();
        final Dialog LoginDialog = pr_class.CirclePB(
                LoginActivity.this,
                "لطفا شکیبا باشید ...",
                "000000",
                "00ACC1",
                "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();
        String myserver= getResources().getString(R.string.myserver);;
        myserver=myserver + "Karamad_add_addr_to_accountmobile";
        StringRequest strReq = new StringRequest(Request.Method.POST,myserver, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                String result = response.toString();
                try
                {
                    JSONObject object1 = new JSONObject(result);
                    JSONArray jsonArray = object1.getJSONArray("Table");
                    for(int i=0; i < jsonArray.length(); i++)
                    {
                        JSONObject c = jsonArray.getJSONObject(i);
                        if (c.getString("f_error").equals("") == true)
                        {
                            // This reply is read with lower-case keys such as f_accountemail and
                            // f_accounttel1, unlike the mixed-case keys in btn_loginClick.
                            // getString throws JSONException for any key the row lacks, and the
                            // catch below reports it.
                            accountid=c.getString("f_accountid");
                            accountname=c.getString("f_accountname");
                            accountpass=c.getString("f_accountpass");
                            accountmobile=c.getString("f_accountmobile");
                            waddraddr=c.getString("f_waddraddr");
                            accountEmail=c.getString("f_accountemail");
                            accountbirthdateshamsi=c.getString("f_accountbirthdateshamsi");
                            if (c.getString("f_accountbirthdateshamsi").equals("") == false)
                            {
                                // birth date comes as year/month/day
                                String [] MyBirthDate=c.getString("f_accountbirthdateshamsi").split("/");
                                // A date such as 1370/5/12 gives year 1370, month 5 and day 12. A
                                // value with fewer than three parts throws
                                // ArrayIndexOutOfBoundsException here, which the Throwable catch
                                // turns into the generic error toast.
                                accountday=MyBirthDate[2];
                                accountmonth=MyBirthDate[1];
                                accountyear=MyBirthDate[0];
                            }
                            accountTel1=c.getString("f_accounttel1");
                            accountBankNo1=c.getString("f_accountbankno1");
                            accountsabtmelli=c.getString("f_accountsabtmelli");
                            accountsabtno=c.getString("f_accountsabtno");
                            accountState=c.getString("f_accountstate");
                            accountCity=c.getString("f_accountcity");
                            accounttype=c.getString("f_accounttype");
                            accountTaxCode=c.getString("f_accounttaxcode");
                            Toast.makeText(LoginActivity.this, "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                            String PersonJson="";
                            // JSONObject.quote wraps each value in quotes and escapes characters
                            // such as quotes and backslashes, so the built string stays valid
                            // JSON. Both password login methods write the same eighteen keys in
                            // the same order, so readers of personinfo see one shape.
                            PersonJson="{"
                                    +"\"f_accountid\":"+JSONObject.quote(accountid)
                                    +",\"f_accountname\":"+JSONObject.quote(accountname)
                                    +",\"f_accountpass\":"+JSONObject.quote(accountpass)
                                    +",\"f_accountmobile\":"+JSONObject.quote(accountmobile)
                                    +",\"f_waddraddr\":"+JSONObject.quote(waddraddr)
                                    +",\"f_accountEmail\":"+JSONObject.quote(accountEmail)
                                    +",\"f_accountbirthdateshamsi\":"+JSONObject.quote(accountbirthdateshamsi)
                                    +",\"f_accountday\":"+JSONObject.quote(accountday)
                                    +",\"f_accountmonth\":"+JSONObject.quote(accountmonth)
                                    +",\"f_accountyear\":"+JSONObject.quote(accountyear)
                                    +",\"f_accountTel1\":"+JSONObject.quote(accountTel1)
                                    +",\"f_accountBankNo1\":"+JSONObject.quote(accountBankNo1)
                                    +",\"f_accountsabtmelli\":"+JSONObject.quote(accountsabtmelli)
                                    +",\"f_accountsabtno\":"+JSONObject.quote(accountsabtno)
                                    +",\"f_accountState\":"+JSONObject.quote(accountState)
                                    +",\"f_accountCity\":"+JSONObject.quote(accountCity)
                                    +",\"f_accounttype\":"+JSONObject.quote(accounttype)
                                    +",\"f_accountTaxCode\":"+JSONObject.quote(accountTaxCode)
                                    +"}";
                            // commit writes the preference synchronously before the loop goes on,
                            // so personinfo is stored even if the user never completes the second
                            // step.
                            getSharedPreferences("MiniatureInfo",MODE_PRIVATE).edit().putString("personinfo",PersonJson).commit();
                        }
                        else
                        {
                            Toast.makeText(LoginActivity.this,"اشکال در ثبت نام",Toast.LENGTH_SHORT).show();
                            LoginDialog.dismiss();
                            // Returning here skips the normalisation and ShowLoginSecoundStep
                            // below, so the dialog is dismissed first because the later dismiss
                            // would not run.
                            return;
                        }
                    }
                    LoginDialog.dismiss();
                    // SendSmsPass posts accountmobile as it stands, so the server's value is
                    // trimmed and passed through PeNumEn here before the second step can send the
                    // SMS.
                    accountmobile=Implements.PeNumEn(accountmobile.trim());
                    ShowLoginSecoundStep();
                }
                catch (Throwable t)
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<>();
                // after a confirmed registration code the account is the registration form's; the
                // code box hides once the login's second step shows
                boolean Register=lay_registration_code.getVisibility()==View.VISIBLE;
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno","");
                params.put("userid","");
                // On the login path the form values are sent empty and only the number typed on
                // the login screen goes out. If the returned row has an empty f_accountpass,
                // ShowLoginSecoundStep takes the SMS code path.
                params.put("accountname",Register?txt_register_name.getText().toString().trim():"");
                params.put("accountmobile",Implements.PeNumEn((Register?txt_register_phone:txt_login_phone).getText().toString().trim()));
                params.put("accountemail","");
                params.put("accountpass",Register?Implements.PeNumEn(txt_register_pass.getText().toString()):"");
                params.put("waddrtype","");
                params.put("waddraddr",Register?txt_register_address.getText().toString().trim():"");
                params.put("waddrlng","");
                params.put("waddrlat","");
                params.put("waddrdesc","");
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };
        int socketTimeOut = 90000;
        RetryPolicy strPolicy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(strPolicy);
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(strReq);
    }
    /**
     * Builds a new dialog on each call and stores it and its view in the Vdialog and view fields.
     * The back image's listener dismisses whichever dialog Vdialog holds when it is tapped.
     */
    private void ShowRulesPrivacyDialog(String title,String msg)
    {
        LayoutInflater inFlate=LayoutInflater.from(LoginActivity.this);
        view = inFlate.inflate(R.layout.dialog_simple, null);
        Vdialog = new Dialog(LoginActivity.this);
        Vdialog.setContentView(view);
        TextView lbl_name=(TextView)view.findViewById(R.id.lbl_name);
        lbl_name.setTypeface(Font_Yekan);
        EditText txt_desc=(EditText)view.findViewById(R.id.txt_desc);
        txt_desc.setTypeface(Font_Yekan);
        ImageView img_back=(ImageView)view.findViewById(R.id.img_back);
        lbl_name.setText(title);
        txt_desc.setText(msg);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Vdialog.dismiss();
            }
        });
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is drawn.
        Vdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getIdentifier returns 0 when the platform has no titleDivider id. The lookup then yields
        // no view, and the exception on the next call is swallowed by the empty catch, so the
        // dialog is still shown.
        int titleDividerId = Vdialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = Vdialog.getWindow().getDecorView().findViewById(titleDividerId);
        try
        {
            titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch(Exception ex)
        {
        }
        Vdialog.show();
    }
    /**
     * Looks up the typed mobile and asks for the listed columns. When rows come back, each row
     * overwrites the account fields, so the last row wins, and the second step opens. When no rows
     * come back, the number is treated as new and Insert runs.
     */
    public void btn_loginClick(View view)
    {
        MyProgress pr_class = new MyProgress();
        final Dialog LoginDialog = pr_class.CirclePB(
                LoginActivity.this,
                "لطفا شکیبا باشید ...",
                "000000",
                "00ACC1",
                "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();
        String myserver= getResources().getString(R.string.myserver);;
        myserver=myserver + "Karamad_loginaccount_accountmobile";
        StringRequest strReq = new StringRequest(Request.Method.POST,myserver, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                String result = response.toString();
                try
                {
                    JSONObject object1 = new JSONObject(result);
                    JSONArray jsonArray = object1.getJSONArray("Table");
                    // Only the row count picks the branch. Found rows are not checked for f_error,
                    // unlike the rows in Insert.
                    if(jsonArray.length()>0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject c = jsonArray.getJSONObject(i);
                            accountid = c.getString("f_accountid");
                            accountname = c.getString("f_accountname");
                            accountpass = c.getString("f_accountpass");
                            accountmobile = c.getString("f_accountmobile");
                            waddraddr = c.getString("f_waddraddr");
                            accountEmail = c.getString("f_accountEmail");
                            accountbirthdateshamsi = c.getString("f_accountbirthdateshamsi");
                            if (accountbirthdateshamsi.equals("") == false)
                            {
                                String [] MyBirthDate=accountbirthdateshamsi.split("/");
                                accountday=MyBirthDate[2];
                                accountmonth=MyBirthDate[1];
                                accountyear=MyBirthDate[0];
                            }
                            accountTel1 = c.getString("f_accountTel1");
                            accountBankNo1 = c.getString("f_accountBankNo1");
                            accountsabtmelli = c.getString("f_accountsabtmelli");
                            accountsabtno = c.getString("f_accountsabtno");
                            accountState = c.getString("f_accountState");
                            accountCity = c.getString("f_accountCity");
                            accounttype = c.getString("f_accounttype");
                            accountTaxCode = c.getString("f_accountTaxCode");
                        }
                        LoginDialog.dismiss();
                        ShowLoginSecoundStep();
                    }
                    else
                    {
                        // unknown mobile number: create the account first
                        LoginDialog.dismiss();
                        Insert();
                    }
                }
                catch (Throwable t)
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno","");
                params.put("userid","");
                params.put("accountmobile",Implements.PeNumEn(txt_login_phone.getText().toString().trim()));
                params.put("accountemail","");
                params.put("accountpass","");
                // The column list matches, one for one, the keys that onResponse reads with
                // getString.
                params.put("fields","f_accountid,f_accountname,f_accountpass,f_accountmobile,f_waddraddr,f_accountEmail,f_accountbirthdateshamsi,f_accountTel1,f_accountBankNo1,f_accountsabtmelli,f_accountsabtno,f_accountState,f_accountCity,f_accounttype,f_accountTaxCode");
                params.put("companyabvr","");
                params.put("cycle","");
                return params;
            }
        };
        int socketTimeOut = 90000;
        RetryPolicy strPolicy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(strPolicy);
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(strReq);
    }
    /**
     * Chooses the password method from accountpass. A non-empty value shows the static password
     * form. An empty value hides it and the send button and sends an SMS code at once, and the SMS
     * entry layout appears only when SendSmsPass gets a success status. Hiding
     * lay_registration_code here also makes a later Insert send the login-path params.
     */
    private void ShowLoginSecoundStep()
    {
        lay_login.setVisibility(View.GONE);
        lay_registration_code.setVisibility(View.GONE);
        lay_login_2.setVisibility(View.VISIBLE);
        if(accountpass.equals("")==false)
        {
            lay_entrance_by_static_pass.setVisibility(View.VISIBLE);
            lay_entrance_by_sms.setVisibility(View.GONE);
        }
        else
        {
            lay_entrance_by_static_pass.setVisibility(View.GONE);
            btn_send_dynamic_sms.setVisibility(View.GONE);
            SendSmsPass();
        }
    }
    public void btn_registerClick(View view)
    {
        CheckRegistrationInfo();
    }
    /**
     * Compares the typed code, after PeNumEn, with RandomCode. A match calls Insert while the code
     * layout is still visible, so Insert sends the full sign-up form.
     */
    public void btn_ConfirmClick(View view)
    {
        String PunchInCode=Implements.PeNumEn(txt_register_code.getText().toString());
        if(PunchInCode.equals(RandomCode)==true)
        {
            Insert();
        }
        else
            Toast.makeText(LoginActivity.this,"در وارد کردن شناسه دقت فرمایید", Toast.LENGTH_SHORT).show();
    }
    /**
     * Only lay_register and lay_login are toggled, as alternatives to each other;
     * lbl_login_showClick reverses this.
     */
    public void lbl_registerClick(View view)
    {
        lay_register.setVisibility(View.VISIBLE);
        lay_login.setVisibility(View.GONE);
    }
    public void lbl_login_showClick(View view)
    {
        lay_register.setVisibility(View.GONE);
        lay_login.setVisibility(View.VISIBLE);
    }
    public void btn_forgetpasssmsClick(View view)
    {

    }
    /**
     * Resends the current RandomCode without creating a new one, so the code the user already
     * received stays the one btn_ConfirmClick expects.
     */
    public void lbl_sendcodeClick(View view)
    {
        SendRegistrationCode();
    }
    public void lbl_rulesClick(View view)
    {
        String msg=getResources().getString(R.string.rules);
        ShowRulesPrivacyDialog("قوانین",msg);
    }
    public void lbl_privacyClick(View view)
    {
        String msg=getResources().getString(R.string.privacy);
        ShowRulesPrivacyDialog("حریم خصوصی",msg);
    }
    /**
     * Leaves the screen without writing personinfo, unless Insert has already stored it.
     */
    public void img_backClick(View view)
    {
        finish();
    }
    /**
     * Sends the login code through a second server base, myserver_mini, and judges success by a
     * top-level Status field instead of a Table array. Status "5" shows the SMS code entry and
     * hides the send button. Any other status clears RandomCode, so the next send creates a new
     * code, and shows StatusText.
     */
    private void SendSmsPass()
    {
        MyProgress pr_class = new MyProgress();
        final Dialog LoginDialog = pr_class.CirclePB(
                LoginActivity.this,
                "لطفا شکیبا باشید ...",
                "000000",
                "00ACC1",
                "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();
        String myserver= getResources().getString(R.string.myserver_mini);
        myserver=myserver + "SendSmsMobile_WM";
        StringRequest strReq = new StringRequest(Request.Method.POST,myserver, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                String result = response.toString();
                try
                {
                    JSONObject object1 = new JSONObject(result);
                    if(object1.getString("Status").equals("5")==true)
                    {
                        // The number in this toast is the same accountmobile value that getParams
                        // posts below.
                        Toast.makeText(LoginActivity.this,"شناسه تایید برای شماره "+accountmobile+" ارسال شد. ",Toast.LENGTH_LONG).show();
                        lay_entrance_by_sms.setVisibility(View.VISIBLE);
                        btn_send_dynamic_sms.setVisibility(View.GONE);
                    }
                    else
                    {
                        RandomCode="";
                        Toast.makeText(LoginActivity.this,object1.getString("StatusText"),Toast.LENGTH_SHORT).show();
                    }
                    LoginDialog.dismiss();
                }
                catch (Throwable t)
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                // reuse a pending code, otherwise create a new one
                if(RandomCode.equals("")==true)
                    RandomCode=Implements.GetUniqueKey("0123456789",5);
                // Volley calls getParams when it builds the request body, after SendSmsPass has
                // returned, so RandomCode is settled at send time rather than when the request is
                // created.
                Map<String,String> params=new HashMap<>();
                params.put("mobile",accountmobile);
                // tokenCount 1 goes with the single filled slot, token10, which carries the code.
                // The other token fields go out empty.
                params.put("myTemplate","LoginVerifyCode2");
                params.put("tokenCount","1");
                params.put("token10",RandomCode);
                params.put("token","");
                params.put("token2","");
                params.put("token3","");
                return params;
            }
        };
        int socketTimeOut = 90000;
        RetryPolicy strPolicy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(strPolicy);
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(strReq);
    }
    public void lbl_send_sms_passClick(View view)
    {
        SendSmsPass();
    }
    /**
     * Accepts only when a code is pending (RandomCode is non-empty) and the typed text after
     * PeNumEn equals it. It then writes the same personinfo JSON as Insert and closes the
     * activity.
     */
    public void btn_loginSmsPassClick(View view)
    {
        String PunchSmsPass=Implements.PeNumEn(txt_login_sms_pass.getText().toString());
        if(RandomCode.equals("")==false&&PunchSmsPass.equals(RandomCode)==true)
        {
            String PersonJson = "";
            PersonJson = "{"
                    + "\"f_accountid\":" + JSONObject.quote(accountid)
                    + ",\"f_accountname\":" + JSONObject.quote(accountname)
                    + ",\"f_accountpass\":" + JSONObject.quote(accountpass)
                    + ",\"f_accountmobile\":" + JSONObject.quote(accountmobile)
                    + ",\"f_waddraddr\":" + JSONObject.quote(waddraddr)
                    + ",\"f_accountEmail\":" + JSONObject.quote(accountEmail)
                    + ",\"f_accountbirthdateshamsi\":" + JSONObject.quote(accountbirthdateshamsi)
                    + ",\"f_accountday\":" + JSONObject.quote(accountday)
                    + ",\"f_accountmonth\":" + JSONObject.quote(accountmonth)
                    + ",\"f_accountyear\":" + JSONObject.quote(accountyear)
                    + ",\"f_accountTel1\":" + JSONObject.quote(accountTel1)
                    + ",\"f_accountBankNo1\":" + JSONObject.quote(accountBankNo1)
                    + ",\"f_accountsabtmelli\":" + JSONObject.quote(accountsabtmelli)
                    + ",\"f_accountsabtno\":" + JSONObject.quote(accountsabtno)
                    + ",\"f_accountState\":" + JSONObject.quote(accountState)
                    + ",\"f_accountCity\":" + JSONObject.quote(accountCity)
                    + ",\"f_accounttype\":" + JSONObject.quote(accounttype)
                    + ",\"f_accountTaxCode\":" + JSONObject.quote(accountTaxCode)
                    + "}";
            getSharedPreferences("MiniatureInfo", MODE_PRIVATE).edit().putString("personinfo", PersonJson).commit();
            finish();
        }
        else
            Toast.makeText(LoginActivity.this,"گذرواژه عبور اشتباه می باشد",Toast.LENGTH_SHORT).show();
    }
    /**
     * Compares the typed password, after PeNumEn and without trimming, with accountpass from the
     * lookup row. On a match, personinfo is written synchronously and the activity finishes.
     */
    public void btn_static_pass_loginClick(View view)
    {
        String PunchStaticPass=Implements.PeNumEn(txt_login_pass.getText().toString());
        if(PunchStaticPass.equals(accountpass)==true)
        {
            String PersonJson = "";
            PersonJson = "{"
                    + "\"f_accountid\":" + JSONObject.quote(accountid)
                    + ",\"f_accountname\":" + JSONObject.quote(accountname)
                    + ",\"f_accountpass\":" + JSONObject.quote(accountpass)
                    + ",\"f_accountmobile\":" + JSONObject.quote(accountmobile)
                    + ",\"f_waddraddr\":" + JSONObject.quote(waddraddr)
                    + ",\"f_accountEmail\":" + JSONObject.quote(accountEmail)
                    + ",\"f_accountbirthdateshamsi\":" + JSONObject.quote(accountbirthdateshamsi)
                    + ",\"f_accountday\":" + JSONObject.quote(accountday)
                    + ",\"f_accountmonth\":" + JSONObject.quote(accountmonth)
                    + ",\"f_accountyear\":" + JSONObject.quote(accountyear)
                    + ",\"f_accountTel1\":" + JSONObject.quote(accountTel1)
                    + ",\"f_accountBankNo1\":" + JSONObject.quote(accountBankNo1)
                    + ",\"f_accountsabtmelli\":" + JSONObject.quote(accountsabtmelli)
                    + ",\"f_accountsabtno\":" + JSONObject.quote(accountsabtno)
                    + ",\"f_accountState\":" + JSONObject.quote(accountState)
                    + ",\"f_accountCity\":" + JSONObject.quote(accountCity)
                    + ",\"f_accounttype\":" + JSONObject.quote(accounttype)
                    + ",\"f_accountTaxCode\":" + JSONObject.quote(accountTaxCode)
                    + "}";
            getSharedPreferences("MiniatureInfo", MODE_PRIVATE).edit().putString("personinfo", PersonJson).commit();
            finish();
        }
        else
            Toast.makeText(LoginActivity.this,"گذرواژه عبور اشتباه می باشد",Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns to the mobile entry layout and clears both password inputs. The account fields and
     * RandomCode are kept until the next lookup or send overwrites them.
     */
    public void lbl_BackLoginClick(View view)
    {
        txt_login_pass.setText("");
        txt_login_sms_pass.setText("");
        lay_login_2.setVisibility(View.GONE);
        lay_login.setVisibility(View.VISIBLE);
    }
}
