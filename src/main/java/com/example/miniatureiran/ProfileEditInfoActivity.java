/*
 * Shows the signed-in account's personal and organization details and lets the user edit and
 * upload either group. onCreate loads the shop row from AppController and the account row from the
 * "MiniatureInfo" preferences, fills the read-only labels and the matching edit fields, and fills
 * the spinner. Each group has its own edit, cancel and done handlers that swap labels for inputs,
 * validate, then post the form to the same web service through Volley. On a successful reply the
 * account JSON in preferences is rewritten from the server's values and the screen closes.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both edit groups share the PersonRow and sRow maps; both save requests read the edit fields only
 * when Volley asks for the parameters.
 */
public class ProfileEditInfoActivity extends AppCompatActivity {
    Typeface Font_EstedadBold;
    Typeface Font_EstedadRegular;
    Typeface Font_EstedadMedium;
    Typeface Font_EstedadExtraBold;
    RelativeLayout lay_bg;
    ImageView img_edit;
    ImageView img_cancel;
    ImageView img_done;
    ImageView img_organization_edit;
    ImageView img_organization_cancel;
    ImageView img_organization_done;
    TextView lbl_edit_desc;
    TextView lbl_name;
    TextView lbl_phone;
    TextView lbl_pass;
    TextView lbl_pass2;
    TextView lbl_meli_code;
    TextView lbl_email;
    TextView lbl_money_recovery;
    TextView lbl_birthdate;
    EditText txt_name;
    EditText txt_phone;
    EditText txt_pass;
    EditText txt_pass2;
    EditText txt_meli_code;
    EditText txt_email;
    EditText txt_year;
    EditText txt_month;
    EditText txt_day;
    EditText txt_bank_1;
    EditText txt_bank_2;
    EditText txt_bank_3;
    EditText txt_bank_4;
    LinearLayout lay_birthdate;
    LinearLayout lay_money_recovery;
    /**
     * Account values keyed by the JSON field names, filled from preferences in LoadInformation and
     * read again by the validation and save code.
     */
    HashMap<String, String> PersonRow = new HashMap<>();
    /**
     * Shop row; only its "f_wstoreid" entry is used, as the "sid" parameter of both save requests.
     */
    HashMap<String, String> sRow = new HashMap<>();
    TextView lbl_organization_name;
    TextView lbl_meli_sabt;
    TextView lbl_sabt_number;
    TextView lbl_economic_code;
    TextView lbl_tel1;
    TextView lbl_province;
    TextView lbl_city;
    TextView lbl_name_alarm;
    TextView lbl_meli_alarm;

    EditText txt_organization_name;
    EditText txt_meli_sabt;
    EditText txt_sabt_number;
    EditText txt_economic_code;
    EditText txt_tel1;
    Spinner sp_province;
    EditText txt_city;
    /**
     * Backs the province spinner, so a spinner position is also an index into this list.
     */
    List<String> branchList = new ArrayList<>();
    /**
     * Last spinner choice, sent as "province" by SaveOrganization; stays "" until the selection
     * listener fires.
     */
    String Province = "";
    /**
     * Day, Month and Year are set and zero-padded by img_doneClick and read later by the personal
     * request's getParams.
     */
    String Day = "";
    String Month = "";
    String Year = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: FindElements must bind the views before LoadInformation writes into them,
        // and LoadInformation fills the spinner before the listener below is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_info);

        sRow = AppController.getsetShop().getShop();

        FindElements();
        LoadInformation();






        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight into branchList because the same list backs the
                // adapter set in LoadProvince.
                Province=branchList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });





    }
    /**
     * Loads four typefaces from assets and binds every view field by id; it must run before any
     * method that touches a view field.
     */
    private void FindElements() {
        Font_EstedadBold = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-ExtraBold.ttf");


        sp_province=(Spinner)findViewById(R.id.sp_province);
        lay_bg=(RelativeLayout)findViewById(R.id.lay_bg);
        lay_birthdate=(LinearLayout)findViewById(R.id.lay_birthdate);
        lay_money_recovery=(LinearLayout)findViewById(R.id.lay_money_recovery);
        img_edit=(ImageView)findViewById(R.id.img_edit);
        img_cancel=(ImageView)findViewById(R.id.img_cancel);
        img_done=(ImageView)findViewById(R.id.img_done);
        img_organization_edit=(ImageView)findViewById(R.id.img_organization_edit);
        img_organization_cancel=(ImageView)findViewById(R.id.img_organization_cancel);
        img_organization_done=(ImageView)findViewById(R.id.img_organization_done);
        lbl_edit_desc=(TextView) findViewById(R.id.lbl_edit_desc);
        lbl_name=(TextView) findViewById(R.id.lbl_name);
        lbl_phone=(TextView) findViewById(R.id.lbl_phone);
        lbl_pass=(TextView) findViewById(R.id.lbl_pass);
        lbl_pass2=(TextView) findViewById(R.id.lbl_pass2);
        lbl_meli_code=(TextView) findViewById(R.id.lbl_meli_code);
        lbl_email=(TextView) findViewById(R.id.lbl_email);
        lbl_money_recovery=(TextView) findViewById(R.id.lbl_money_recovery);
        lbl_birthdate=(TextView) findViewById(R.id.lbl_birthdate);
        lbl_organization_name=(TextView) findViewById(R.id.lbl_organization_name);
        lbl_meli_sabt=(TextView) findViewById(R.id.lbl_meli_sabt);
        lbl_sabt_number=(TextView) findViewById(R.id.lbl_sabt_number);
        lbl_economic_code=(TextView) findViewById(R.id.lbl_economic_code);
        lbl_tel1=(TextView) findViewById(R.id.lbl_tel1);
        lbl_province=(TextView) findViewById(R.id.lbl_province);
        lbl_city=(TextView) findViewById(R.id.lbl_city);
        lbl_name_alarm=(TextView) findViewById(R.id.lbl_name_alarm);
        lbl_meli_alarm=(TextView) findViewById(R.id.lbl_meli_alarm);
        txt_name=(EditText) findViewById(R.id.txt_name);
        txt_phone=(EditText) findViewById(R.id.txt_phone);
        txt_pass=(EditText) findViewById(R.id.txt_pass);
        txt_pass2=(EditText) findViewById(R.id.txt_pass2);
        txt_meli_code=(EditText) findViewById(R.id.txt_meli_code);
        txt_email=(EditText) findViewById(R.id.txt_email);
        txt_year=(EditText) findViewById(R.id.txt_year);
        txt_month=(EditText) findViewById(R.id.txt_month);
        txt_day=(EditText) findViewById(R.id.txt_day);
        txt_bank_1=(EditText) findViewById(R.id.txt_bank_1);
        txt_bank_2=(EditText) findViewById(R.id.txt_bank_2);
        txt_bank_3=(EditText) findViewById(R.id.txt_bank_3);
        txt_bank_4=(EditText) findViewById(R.id.txt_bank_4);
        txt_organization_name=(EditText)findViewById(R.id.txt_organization_name);
        txt_meli_sabt=(EditText) findViewById(R.id.txt_meli_sabt);
        txt_sabt_number=(EditText) findViewById(R.id.txt_sabt_number);
        txt_economic_code=(EditText) findViewById(R.id.txt_economic_code);
        txt_tel1=(EditText) findViewById(R.id.txt_tel1);
        txt_city=(EditText) findViewById(R.id.txt_city);

        // Passes the root layout, a font file name, the root's layout type name and the ids of the
        // 19 edit fields to Implements.AssignFont.
        Implements.AssignFont(ProfileEditInfoActivity.this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout",
                new String[]{
                        "txt_name","txt_phone","txt_pass","txt_pass2","txt_meli_code","txt_email","txt_year","txt_month","txt_day",
                        "txt_bank_1","txt_bank_2","txt_bank_3","txt_bank_4","txt_organization_name","txt_meli_sabt","txt_sabt_number",
                        "txt_economic_code","txt_tel1","txt_city"
                });
    }

    /**
     * Turns the stored "personinfo" JSON into PersonRow, using the key list in
     * R.string.personKeys, then copies its values into both groups' labels and inputs. The same
     * "f_accountsabtmelli" value feeds one group or the other by its length: 10 characters fill
     * the personal field, 11 fill the organization field, and any other length fills neither.
     */
    private void LoadInformation() {
        SharedPreferences pref = getSharedPreferences("MiniatureInfo", MODE_PRIVATE);
        String personinfo = pref.getString("personinfo", "");
        PersonRow = Implements.JsonObjectToHashMap(personinfo, getResources().getString(R.string.personKeys));

        lbl_name.setText(PersonRow.get("f_accountname"));
        lbl_phone.setText(PersonRow.get("f_accountmobile"));
        // A value such as "0012345678" (10 characters) shows in the personal section only; an
        // 11-character one is handled further down for the organization section.
        if(PersonRow.get("f_accountsabtmelli").length()==10)
        {
            lbl_meli_code.setText(PersonRow.get("f_accountsabtmelli"));
            txt_meli_code.setText(PersonRow.get("f_accountsabtmelli"));
        }
        lbl_email.setText(PersonRow.get("f_accountEmail"));

        lbl_birthdate.setText(PersonRow.get("f_accountbirthdateshamsi"));
        // A 16-character value is split into four groups of four. "1234567812345678" shows as
        // "1234-5678-1234-5678" and fills txt_bank_1 to txt_bank_4 with "1234", "5678", "1234" and
        // "5678". Other lengths leave the label and the four fields untouched.
        if(PersonRow.get("f_accountBankNo1").length()==16)
        {
            lbl_money_recovery.setText(
                    PersonRow.get("f_accountBankNo1").substring(0,4)+"-"
                    +PersonRow.get("f_accountBankNo1").substring(4,8)+"-"
                    +PersonRow.get("f_accountBankNo1").substring(8,12)+"-"
                    +PersonRow.get("f_accountBankNo1").substring(12));

            txt_bank_1.setText(PersonRow.get("f_accountBankNo1").substring(0,4));
            txt_bank_2.setText(PersonRow.get("f_accountBankNo1").substring(4,8));
            txt_bank_3.setText(PersonRow.get("f_accountBankNo1").substring(8,12));
            txt_bank_4.setText(PersonRow.get("f_accountBankNo1").substring(12));
        }




        lbl_organization_name.setText(PersonRow.get("f_accountname"));
        if(PersonRow.get("f_accountsabtmelli").length()==11)
        {
            lbl_meli_sabt.setText(PersonRow.get("f_accountsabtmelli"));
            txt_meli_sabt.setText(PersonRow.get("f_accountsabtmelli"));
        }
        lbl_sabt_number.setText(PersonRow.get("f_accountsabtno"));
        lbl_economic_code.setText(PersonRow.get("f_accountTaxCode"));
        lbl_tel1.setText(PersonRow.get("f_accountTel1"));
        lbl_province.setText(PersonRow.get("f_accountState"));
        lbl_city.setText(PersonRow.get("f_accountCity"));


        txt_name.setText(PersonRow.get("f_accountname"));
        txt_phone.setText(PersonRow.get("f_accountmobile"));
        txt_email.setText(PersonRow.get("f_accountEmail"));
        // The stored date is three slash-separated parts, year first, so index 0 goes to year, 1
        // to month and 2 to day.
        if (!PersonRow.get("f_accountbirthdateshamsi").equals(""))
        {
            String [] MyBirthDate=PersonRow.get("f_accountbirthdateshamsi").split("/");
            txt_year.setText(MyBirthDate[0]);
            txt_month.setText(MyBirthDate[1]);
            txt_day.setText(MyBirthDate[2]);
        }






        txt_organization_name.setText(PersonRow.get("f_accountname"));

        txt_sabt_number.setText(PersonRow.get("f_accountsabtno"));
        txt_economic_code.setText(PersonRow.get("f_accountTaxCode"));
        txt_tel1.setText(PersonRow.get("f_accountTel1"));

        txt_city.setText(PersonRow.get("f_accountCity"));
        // Runs last so PersonRow already holds "f_accountState" when the spinner's initial
        // selection is chosen.
        LoadProvince();

    }

    /**
     * Appends 31 fixed names to branchList, binds them to the spinner and preselects the stored
     * state. The list is only filled here, and each call appends, so a second call would show
     * every entry twice.
     */
    private void LoadProvince() {

        branchList.add("آذربایجان شرقی");
        branchList.add("آذربایجان غربی");
        branchList.add("اردبیل");
        branchList.add("اصفهان");
        branchList.add("البرز");
        branchList.add("ایلام");
        branchList.add("بوشهر");
        branchList.add("تهران");
        branchList.add("چهارمحال و بختیاری");
        branchList.add("خراسان جنوبی");
        branchList.add("خراسان رضوی");
        branchList.add("خراسان شمالی");
        branchList.add("خوزستان");
        branchList.add("زنجان");
        branchList.add("سمنان");
        branchList.add("سیستان و بلوچستان");
        branchList.add("فارس");
        branchList.add("قزوین");
        branchList.add("قم");
        branchList.add("کردستان");
        branchList.add("کرمان");
        branchList.add("کرمانشاه");
        branchList.add("کهگیلویه و بویراحمد");
        branchList.add("گلستان");
        branchList.add("گیلان");
        branchList.add("لرستان");
        branchList.add("مازندران");
        branchList.add("مرکزی");
        branchList.add("هرمزگان");
        branchList.add("همدان");
        branchList.add("یزد");

        ArrayAdapter<String> branchListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchList);
        branchListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_province.setAdapter(branchListAdapter);
        // indexOf returns -1 when the stored state is not in the list, so Math.max turns that into
        // position 0, the first entry.
        sp_province.setSelection(Math.max(0, branchList.indexOf(PersonRow.get("f_accountState"))));
    }

    /**
     * Puts the personal section into edit mode by hiding its labels and edit icon and showing the
     * inputs, the date and bank rows, and the cancel and done icons. The organization section is
     * not touched.
     */
    public void img_editClick(View view) {
        img_edit.setVisibility(View.GONE);
        lbl_name.setVisibility(View.GONE);
        lbl_phone.setVisibility(View.GONE);
        lbl_pass.setVisibility(View.GONE);
        lbl_pass2.setVisibility(View.GONE);
        lbl_meli_code.setVisibility(View.GONE);
        lbl_email.setVisibility(View.GONE);
        lbl_birthdate.setVisibility(View.GONE);
        lbl_money_recovery.setVisibility(View.GONE);




        img_cancel.setVisibility(View.VISIBLE);
        img_done.setVisibility(View.VISIBLE);
        lbl_edit_desc.setVisibility(View.VISIBLE);
        txt_name.setVisibility(View.VISIBLE);
        txt_phone.setVisibility(View.VISIBLE);
        txt_pass.setVisibility(View.VISIBLE);
        txt_pass2.setVisibility(View.VISIBLE);
        txt_meli_code.setVisibility(View.VISIBLE);
        txt_email.setVisibility(View.VISIBLE);
        lay_birthdate.setVisibility(View.VISIBLE);
        lay_money_recovery.setVisibility(View.VISIBLE);


    }

    /**
     * Reverses img_editClick. Text typed into the inputs is kept, so reopening edit mode shows it
     * again. lbl_edit_desc becomes INVISIBLE rather than GONE, so it still takes up layout space.
     */
    public void img_calcelClick(View view) {
        img_edit.setVisibility(View.VISIBLE);
        lbl_name.setVisibility(View.VISIBLE);
        lbl_phone.setVisibility(View.VISIBLE);
        lbl_pass.setVisibility(View.VISIBLE);
        lbl_pass2.setVisibility(View.VISIBLE);
        lbl_meli_code.setVisibility(View.VISIBLE);
        lbl_email.setVisibility(View.VISIBLE);
        lbl_birthdate.setVisibility(View.VISIBLE);
        lbl_money_recovery.setVisibility(View.VISIBLE);




        img_cancel.setVisibility(View.GONE);
        img_done.setVisibility(View.GONE);
        lbl_edit_desc.setVisibility(View.INVISIBLE);
        txt_name.setVisibility(View.GONE);
        txt_phone.setVisibility(View.GONE);
        txt_pass.setVisibility(View.GONE);
        txt_pass2.setVisibility(View.GONE);
        txt_meli_code.setVisibility(View.GONE);
        txt_email.setVisibility(View.GONE);
        lay_birthdate.setVisibility(View.GONE);
        lay_money_recovery.setVisibility(View.GONE);
    }

    /**
     * Validates the personal form in a fixed order and calls SavePerson only when every check
     * passes; each failure shows one toast and stops. txt_pass is the current password and
     * txt_pass2 the new one.
     */
    public void img_doneClick(View view) {

        String OldPass=txt_pass.getText().toString().trim();
        String NewPass=txt_pass2.getText().toString().trim();
        // Leaving both password fields empty means "keep the password": OldPass takes the stored
        // value so the next check passes, and the request later sends an empty "pass".
        if (OldPass.equals("") && NewPass.equals(""))
        {
            OldPass = PersonRow.get("f_accountpass");
        }

        // With stored password "abc", an old field of "" and a new field of "xyz" fails here,
        // because "" is compared with "abc".
        if (!PersonRow.get("f_accountpass").equals(OldPass))
        {
            Toast.makeText(this, "رمز عبور قدیمی نادرست است", Toast.LENGTH_LONG).show();
        }
        else if (!NewPass.equals("") && NewPass.equals(OldPass))
        {
            Toast.makeText(this, "گذرواژه قدیمی و جدید نباید یکسان باشند", Toast.LENGTH_LONG).show();
        }
        else if (txt_name.getText().toString().equals(""))
        {
            Toast.makeText(this, "نام و کد ملی 10 رقمی الزامیست", Toast.LENGTH_SHORT).show();
        }
        else if (txt_meli_code.getText().toString().length() != 10)
        {
            Toast.makeText(this, "نام و کد ملی 10 رقمی الزامیست", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Day=txt_day.getText().toString().trim();
            Month=txt_month.getText().toString().trim();
            Year=txt_year.getText().toString().trim();
            // If any of the three date parts is empty the form is saved without a birth date,
            // because getParams sends an empty "birthdate" unless all three fields hold text.
            if(Day.equals("")|| Month.equals("")|| Year.equals(""))
            {
                SavePerson();
            }
            else
            {
                // Pads one-character parts, so day "5" becomes "05" and month "3" becomes "03".
                // Longer values are left as typed.
                if(Day.length()==1)
                {
                    Day="0"+Day;
                }
                if(Month.length()==1)
                {
                    Month="0"+Month;
                }

                // Only the year's length is enforced. Year "1370" with month "3" and day "5" is
                // later sent as "1370/03/05", while a 2-digit year shows a toast and sends
                // nothing.
                if(Year.length()==4)
                {
                    SavePerson();
                }
                else
                {
                    Toast.makeText(this, "تاریخ را به درستی وارد نمایید،سال باید چهار رقم باشد", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Shows a modal progress dialog and queues a POST whose handlers run later. In the response
     * handler, an empty "f_error" means success, the known duplicate message shows its own toast,
     * and any other value only closes the dialog. A network failure goes to the error listener.
     */
    private void SavePerson() {

        MyProgress myProgress=new MyProgress();
        // The final flag passed to CirclePB is false, and this dialog reference is what every
        // handler closes.
        final Dialog LoginDialog =myProgress.CirclePB(ProfileEditInfoActivity.this,"لطفا شکیبا باشید ..."
                ,"000000","00ACC1","ffffff","ffffff",new float[]{10,10,10,10,10,10,10,10},GradientDrawable.Orientation.TOP_BOTTOM,false);
        LoginDialog.show();

        final String URL = "https://m.shop.example/ShopWS.asmx/CompleteUpdateUserAndroid_WM";
        StringRequest RegisterPerson = new StringRequest(com.android.volley.Request.Method.POST, URL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {

                String result = "";
                String accountid = "";
                String accountname = "";
                String accountpass = "";
                String accountmobile = "";
                String accountEmail = "";
                String accountbirthdateshamsi = "";
                String accountday = "";
                String accountmonth = "";
                String accountyear = "";
                String accountTel1 = "";
                String accountBankNo1 = "";
                String accountsabtmelli = "";
                String accountsabtno = "";
                String accountState = "";
                String accountCity = "";
                String accounttype = "";
                String accountTaxCode = "";
                // The initial array is only a placeholder; split replaces it when a birth date is
                // present.
                String[] MyBirthDate=new String[4];

                result = Response.toString();
                try {
                    // A reply that is not JSON, or lacks any key read below, throws into the
                    // catch, which shows the error toast and closes the dialog.
                    JSONObject c = new JSONObject(result);
                    String ErrorResult = c.getString("f_error");
                    // The exact server text is compared, so any change in its wording falls
                    // through to the next branch.
                    if (ErrorResult.equals("This Mobile or Email is already exists")) {
                        Toast.makeText(ProfileEditInfoActivity.this, "پست الکترونیکی یا تلفن همراه قبلا توسط کاربر دیگری ثبت شده", Toast.LENGTH_LONG).show();
                    }
                    else if(ErrorResult.equals(""))
                    {
                        accountid = c.getString("f_accountid");
                        accountname = c.getString("f_accountname");
                        accountpass = c.getString("f_accountpass");
                        accountmobile = c.getString("f_accountmobile");
                        accountEmail = c.getString("f_accountEmail");
                        accountbirthdateshamsi = c.getString("f_accountbirthdateshamsi");
                        if (!accountbirthdateshamsi.equals("")) {
                            // The returned date is split the same way as in LoadInformation, year
                            // at index 0 and day at index 2.
                            MyBirthDate = c.getString("f_accountbirthdateshamsi").split("/");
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
                        // Rebuilds the stored account JSON from the server's reply. "f_waddraddr"
                        // is not read from the reply, so it is carried over from PersonRow to keep
                        // it in the rewritten record.
                        String PersonJson =
                                "{\"f_accountid\":\"" + accountid +
                                        "\",\"f_accountname\":\"" + accountname +
                                        "\",\"f_accountpass\":\"" + accountpass +
                                        "\",\"f_accountmobile\":\"" + accountmobile +
                                        "\",\"f_waddraddr\":\"" + PersonRow.get("f_waddraddr")+
                                        "\",\"f_accountEmail\":\"" + accountEmail +
                                        "\",\"f_accountbirthdateshamsi\":\"" + accountbirthdateshamsi +
                                        "\",\"f_accountday\":\"" + accountday+
                                        "\",\"f_accountmonth\":\"" + accountmonth+
                                        "\",\"f_accountyear\":\"" + accountyear +
                                        "\",\"f_accountTel1\":\"" + accountTel1 +
                                        "\",\"f_accountBankNo1\":\"" + accountBankNo1 +
                                        "\",\"f_accountsabtmelli\":\"" + accountsabtmelli +
                                        "\",\"f_accountsabtno\":\"" + accountsabtno +
                                        "\",\"f_accountState\":\"" + accountState +
                                        "\",\"f_accountCity\":\"" + accountCity +
                                        "\",\"f_accounttype\":\"" + accounttype +
                                        "\",\"f_accountTaxCode\":\"" + accountTaxCode +
                                        "\"}";
                        SharedPreferences pref = getSharedPreferences("MiniatureInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // commit writes synchronously, so the new record is on disk before finish
                        // closes the screen and the next screen reads it.
                        editor.putString("personinfo", PersonJson).commit();
                        Toast.makeText(ProfileEditInfoActivity.this,getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // Runs after all three f_error branches: on success after finish, and
                    // otherwise with the activity still open.
                    LoginDialog.dismiss();
                } catch (final Throwable tx) {
                    Toast.makeText(ProfileEditInfoActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileEditInfoActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String Bank1=txt_bank_1.getText().toString().trim();
                String Bank2=txt_bank_2.getText().toString().trim();
                String Bank3=txt_bank_3.getText().toString().trim();
                String Bank4=txt_bank_4.getText().toString().trim();
                // Day and Month were already padded in img_doneClick, so "1370", "03" and "05"
                // give "1370/03/05".
                String BirthDate="";
                if(!Year.equals("") && !Month.equals("") && !Day.equals(""))
                {
                    BirthDate= Year+"/"+Month+"/"+Day ;
                }


                Map<String, String> params = new HashMap<>();
                params.put("sid",sRow.get("f_wstoreid"));
                params.put("accountid",PersonRow.get("f_accountid"));
                params.put("name",Implements.PeNumEn(txt_name.getText().toString().trim()));
                params.put("mobile",Implements.PeNumEn(txt_phone.getText().toString().trim()));
                // Sends the new password from txt_pass2, which is empty when the user kept the old
                // one.
                params.put("pass",Implements.PeNumEn(txt_pass2.getText().toString().trim()));
                params.put("email",Implements.PeNumEn(txt_email.getText().toString().trim()));
                params.put("type","");
                params.put("birthdate",BirthDate);
                params.put("tel1","");
                params.put("province","");
                params.put("city","");
                params.put("economic","");
                // The four parts are joined with no separator: "1234", "5678", "1234" and "5678"
                // give "1234567812345678". Empty parts just give a shorter string.
                params.put("bankno1",Bank1+Bank2+Bank3+Bank4);
                params.put("meli",Implements.PeNumEn(txt_meli_code.getText().toString().trim()));
                params.put("sabtno","");
                return params;
            }
        };
        // Sets a 90000 ms timeout and keeps Volley's default retry count and backoff multiplier.
        RegisterPerson.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app-wide queue from AppController rather than creating one per request.
        RequestQueue MyRequestQueue = AppController.getInstance().getRequestQueue();
        MyRequestQueue.add(RegisterPerson);
    }
    /**
     * Puts the organization section into edit mode, swapping its labels for inputs and showing the
     * province spinner. The personal section is untouched.
     */
    public void img_organizationeditClick(View view) {
        img_organization_edit.setVisibility(View.GONE);
        lbl_organization_name.setVisibility(View.GONE);
        lbl_meli_sabt.setVisibility(View.GONE);
        lbl_sabt_number.setVisibility(View.GONE);
        lbl_economic_code.setVisibility(View.GONE);
        lbl_tel1.setVisibility(View.GONE);
        lbl_province.setVisibility(View.GONE);
        lbl_city.setVisibility(View.GONE);




        img_organization_cancel.setVisibility(View.VISIBLE);
        img_organization_done.setVisibility(View.VISIBLE);
        txt_organization_name.setVisibility(View.VISIBLE);
        txt_meli_sabt.setVisibility(View.VISIBLE);
        txt_sabt_number.setVisibility(View.VISIBLE);
        txt_economic_code.setVisibility(View.VISIBLE);
        txt_tel1.setVisibility(View.VISIBLE);
        sp_province.setVisibility(View.VISIBLE);
        txt_city.setVisibility(View.VISIBLE);


    }

    /**
     * Reverses img_organizationeditClick. It also sets lbl_edit_desc to GONE, which the personal
     * cancel handler sets to INVISIBLE. Typed values stay in the inputs.
     */
    public void img_organizationcalcelClick(View view) {
        img_organization_edit.setVisibility(View.VISIBLE);
        lbl_organization_name.setVisibility(View.VISIBLE);
        lbl_meli_sabt.setVisibility(View.VISIBLE);
        lbl_sabt_number.setVisibility(View.VISIBLE);
        lbl_economic_code.setVisibility(View.VISIBLE);
        lbl_tel1.setVisibility(View.VISIBLE);
        lbl_province.setVisibility(View.VISIBLE);
        lbl_city.setVisibility(View.VISIBLE);




        img_organization_cancel.setVisibility(View.GONE);
        img_organization_done.setVisibility(View.GONE);
        lbl_edit_desc.setVisibility(View.GONE);
        txt_organization_name.setVisibility(View.GONE);
        txt_meli_sabt.setVisibility(View.GONE);
        txt_sabt_number.setVisibility(View.GONE);
        txt_economic_code.setVisibility(View.GONE);
        txt_tel1.setVisibility(View.GONE);
        sp_province.setVisibility(View.GONE);
        txt_city.setVisibility(View.GONE);
    }

    /**
     * Needs a non-empty name and exactly 11 characters in txt_meli_sabt. A 10-character value, for
     * example, shows the toast. Neither value is trimmed before these checks.
     */
    public void img_organizationdoneClick(View view) {

        if (txt_organization_name.getText().toString().equals("") || txt_meli_sabt.getText().toString().length() != 11)
        {
            Toast.makeText(this, "نام و شناسه ملی 11 رقمی سازمان الزامی می باشد", Toast.LENGTH_SHORT).show();
        }
        else
        {
            SaveOrganization();
        }
    }

    /**
     * Posts the organization fields to the same endpoint as SavePerson, using "type" "1". Unlike
     * SavePerson, the reply is not checked for "f_error": every key is read directly, and any
     * missing key or non-JSON reply ends in the catch. On success the stored record is rewritten
     * and the screen closes without a toast.
     */
    private void SaveOrganization() {

        MyProgress myProgress=new MyProgress();
        final Dialog LoginDialog =myProgress.CirclePB(ProfileEditInfoActivity.this,"لطفا شکیبا باشید ..."
                ,"000000","00ACC1","ffffff","ffffff",new float[]{10,10,10,10,10,10,10,10},GradientDrawable.Orientation.TOP_BOTTOM,false);
        LoginDialog.show();

        final String URL = "https://m.shop.example/ShopWS.asmx/CompleteUpdateUserAndroid_WM";
        StringRequest RegisterPerson = new StringRequest(com.android.volley.Request.Method.POST, URL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {

                String result = "";
                String accountid = "";
                String accountname = "";
                String accountpass = "";
                String accountmobile = "";
                String accountEmail = "";
                String accountbirthdateshamsi = "";
                String accountday = "";
                String accountmonth = "";
                String accountyear = "";
                String accountTel1 = "";
                String accountBankNo1 = "";
                String accountsabtmelli = "";
                String accountsabtno = "";
                String accountState = "";
                String accountCity = "";
                String accounttype = "";
                String accountTaxCode = "";
                String[] MyBirthDate=new String[4];

                result = Response.toString();
                try {
                    JSONObject c = new JSONObject(result);
                    accountid = c.getString("f_accountid");
                    accountname = c.getString("f_accountname");
                    accountpass = c.getString("f_accountpass");
                    accountmobile = c.getString("f_accountmobile");
                    accountEmail = c.getString("f_accountEmail");
                    accountbirthdateshamsi = c.getString("f_accountbirthdateshamsi");
                    if (!accountbirthdateshamsi.equals("")) {
                        // Same year/month/day split as in SavePerson.
                        MyBirthDate = c.getString("f_accountbirthdateshamsi").split("/");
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
                    // Built the same way as in SavePerson, with "f_waddraddr" copied from
                    // PersonRow because the reply does not supply it.
                    String PersonJson =
                            "{\"f_accountid\":\"" + accountid +
                                    "\",\"f_accountname\":\"" + accountname +
                                    "\",\"f_accountpass\":\"" + accountpass +
                                    "\",\"f_accountmobile\":\"" + accountmobile +
                                    "\",\"f_waddraddr\":\"" + PersonRow.get("f_waddraddr")+
                                    "\",\"f_accountEmail\":\"" + accountEmail +
                                    "\",\"f_accountbirthdateshamsi\":\"" + accountbirthdateshamsi +
                                    "\",\"f_accountday\":\"" + accountday+
                                    "\",\"f_accountmonth\":\"" + accountmonth+
                                    "\",\"f_accountyear\":\"" + accountyear +
                                    "\",\"f_accountTel1\":\"" + accountTel1 +
                                    "\",\"f_accountBankNo1\":\"" + accountBankNo1 +
                                    "\",\"f_accountsabtmelli\":\"" + accountsabtmelli +
                                    "\",\"f_accountsabtno\":\"" + accountsabtno +
                                    "\",\"f_accountState\":\"" + accountState +
                                    "\",\"f_accountCity\":\"" + accountCity +
                                    "\",\"f_accounttype\":\"" + accounttype +
                                    "\",\"f_accountTaxCode\":\"" + accountTaxCode +
                                    "\"}";
                    SharedPreferences pref = getSharedPreferences("MiniatureInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // Written synchronously before finish, so the record is saved before the
                    // screen closes.
                    editor.putString("personinfo", PersonJson).commit();

                    finish();
                } catch (final Throwable tx) {
                    Toast.makeText(ProfileEditInfoActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileEditInfoActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("sid",sRow.get("f_wstoreid"));
                params.put("accountid",PersonRow.get("f_accountid"));
                params.put("name",Implements.PeNumEn(txt_organization_name.getText().toString().trim()));
                params.put("mobile","");
                params.put("pass","");
                params.put("email","");
                params.put("type","1");
                params.put("birthdate","");
                params.put("tel1",Implements.PeNumEn(txt_tel1.getText().toString().trim()));
                // Sends whatever the spinner listener last stored, not the stored
                // "f_accountState".
                params.put("province",Province);
                params.put("city",Implements.PeNumEn(txt_city.getText().toString().trim()));
                params.put("economic",Implements.PeNumEn(txt_economic_code.getText().toString().trim()));
                params.put("bankno1","");
                params.put("meli",Implements.PeNumEn(txt_meli_sabt.getText().toString().trim()));
                params.put("sabtno",Implements.PeNumEn(txt_sabt_number.getText().toString().trim()));
                return params;
            }
        };
        // Same 90000 ms timeout and default retry settings as the personal request.
        RegisterPerson.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue MyRequestQueue = AppController.getInstance().getRequestQueue();
        MyRequestQueue.add(RegisterPerson);
    }

    /**
     * Closes the screen without saving; values typed into either section are dropped.
     */
    public void img_backClick(View view) {
        finish();
    }
}
