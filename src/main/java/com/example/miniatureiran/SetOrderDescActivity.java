/*
 * Runs the checkout step for the current cart: it shows the customer's saved addresses, lets them
 * pick one or choose a point on a map that is reverse-geocoded into text, and fetches delivery
 * costs for an in-city or out-of-city option. The total is kept in Wage. A discount code and a
 * recommender mobile can then be applied, and the results are stored on AppController singletons.
 * Saving first posts the address to the server; its success handler then either requests a payment
 * reference and opens the gateway in the browser, or starts PayCallBackActivity for pay-at-place.
 * A city option must be picked, which runs PayCalculate, before a discount can be requested.
 */
package com.example.miniatureiran;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_Address;
import com.example.miniatureiran.Adapter.CA_Wage;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.Utils.BelrotroAddress;
import com.example.miniatureiran.Utils.ReverseService;
import com.example.miniatureiran.Utils.RuntimePermissionsActivity;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.belrotro.common.model.LatLng;
import org.belrotro.common.network.RetrofitClientInstance;
import org.belrotro.mapsdk.MapView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The base class supplies requestAppPermissions and reports the outcome through
 * onPermissionsGranted and onPermissionsDeny, which this activity overrides for location.
 */
public class SetOrderDescActivity extends RuntimePermissionsActivity {

    RelativeLayout lay_bg;
    TextView lbl_name, lbl_price, lbl_price_discount, lbl_discount_error, lbl_recommender_error;
    RecyclerView recyc_address, recyc_weight;
    RadioButton rb_r1, rb_r2, rb_inofcity, rb_outofcity;
    EditText txt_discountCode, txt_recommenderCode, txt_send_address, txt_desc;
    CheckBox chb_add_address;
    Button btn_pay;
    CA_Address ca_address;
    CA_Wage ca_wage;

    MyDataSet ds_address;
    /**
     * Created once and cleared at the start of every PayCalculate, so each new CA_Wage adapter
     * shows only the latest cost rows.
     */
    MyDataSet ds_wage = new MyDataSet();

    Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;
    /**
     * Set either in PayOperation's request parameters or in the pay-at-place branch of
     * AddNewAddress. It is then copied to AppController or to
     * PayCallBackActivity.AtPlacePayOrderId.
     */
    String OldOrderId;
    /**
     * Request code that onPermissionsGranted matches before it retries GotoCurrentLocation.
     */
    private final int MyLocation = 30;
    private  final PublishSubject<LatLng> locationPublishSubject = PublishSubject.create();
    /**
     * Profile row read from shared preferences; its f_accountname, f_accountid, f_accountmobile
     * and f_waddraddr values feed both the labels and the server requests.
     */
    HashMap<String, String> PRow = new HashMap<>();

    RadioGroup rg_pay;
    Dialog Vdialog;
    private MapView map;
    private TextView addressTitle;
    private ProgressBar progressBar;
    View view;

    LocationManager locationManager;

    /**
     * Mirrors the add-address checkbox; AddNewAddress reads it when choosing which WaddrType to
     * send.
     */
    boolean chb_add_addressChecked = false;
    /**
     * Becomes true after a code is accepted. From then on, btn_discountClick refuses another
     * request and PayCalculate also refreshes the discounted price label.
     */
    boolean DiscountFlag = false;
    /**
     * One reverse-geocoding service shared by every instance; getReverseApi enqueues its calls.
     */
    public static final ReverseService getDataService = RetrofitClientInstance.getRetrofitInstance().create(ReverseService.class);
    /**
     * Order total as an integer string; Long.parseLong(Sum) in PayCalculate and PayOperation
     * relies on the decimal part having been stripped.
     */
    String Sum = "";
    /**
     * PayType holds "r1" for the online-pay radio and "r2" for the other; WaddrType starts as "1"
     * and only AddNewAddress changes it; OrdersWeight comes from the intent and is posted as
     * sumweight.
     */
    String PayType = "r1", WaddrType = "1", OrdersWeight = "";
    /**
     * Wage is the full total from the last PayCalculate, cost rows plus Sum, and it stays 0 until
     * a city option is chosen. DiscountAmount is the accepted discount, subtracted from Wage when
     * showing and paying.
     */
    long Wage = 0, DiscountAmount = 0;
    /**
     * Cart rows; each map carries f_ordercount and f_goodsstoreremainq, which
     * RemoveNotAvailableOrders compares.
     */
    List<HashMap> LOrder = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_order_desc);

        // Both extras come from the screen that starts this one; OrdersSum must hold a number once
        // trimmed, or later parsing fails.
        OrdersWeight = getIntent().getStringExtra("OrdersWeight");
        Sum = getIntent().getStringExtra("OrdersSum");
        //if there is .00 in end after dot delete it
        Sum = Implements.DoubleStr_To_IntStr(Sum);

        SharedPreferences sharedPreferences = getSharedPreferences("MiniatureInfo", Context.MODE_PRIVATE);
        String MyRow = sharedPreferences.getString("personinfo", "");
        // Converts the stored JSON into a map limited to the keys listed in the personKeys string
        // resource.
        PRow = Implements.JsonObjectToHashMap(MyRow,getResources().getString(R.string.personKeys));
        LOrder = AppController.getsetCartList().getCartList();
        // Resets the discount and recommender kept by AppController, so values from an earlier
        // checkout are not carried into this one.
        AppController.getsetDiscount().setDiscount(new HashMap<String, String>());
        AppController.getsetRecommender().setRecommender("");
        // Views must be bound before events are assigned and before the labels below are filled,
        // because every step after this dereferences them.
        FindElements();
        AssignEvents();
        lbl_name.setText(PRow.get("f_accountname"));
        // The profile address is the default; a list click, a map save or a result with request
        // code 2 can replace it.
        txt_send_address.setText(PRow.get("f_waddraddr"));
        LoadAddress();
        chb_add_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chb_add_addressChecked = isChecked;
            }
        });
        txt_recommenderCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every keystroke; an empty result from MobileChecker means the text
                // passed, and any other text is shown as the error.
                String result = Implements.MobileChecker(txt_recommenderCode.getText().toString().trim());
                if (!result.equals("")) {
                    lbl_recommender_error.setText(result);
                } else {
                    lbl_recommender_error.setText("");
                    // Only passing input is stored, so typing invalid text after a valid number
                    // leaves the earlier valid value in AppController.
                    AppController.getsetRecommender().setRecommender(txt_recommenderCode.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //--------------Complain
        if (requestCode == 2) {
            String MyData = "";
            if (data != null) {
                MyData = data.getStringExtra("key");
            }
            if (!MyData.equals("")) {
                txt_send_address.setText(MyData);
            }
        }
    }

    //===============Location
    private void GetLocationPermission() {
        // Only fine location is requested here, although getMyLocation proceeds when either fine
        // or coarse permission is held.
        super.requestAppPermissions(new
                String[]{android.Manifest.permission.ACCESS_FINE_LOCATION
        }, MyLocation);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Any other request code is ignored; on a grant for location, the lookup that asked for
        // permission is run again.
        if (requestCode == MyLocation) {
            Toast.makeText(getApplication(), "جواز موقعیت داده شد", Toast.LENGTH_LONG).show();
            GotoCurrentLocation();
        }
        
    }

    @Override
    public void onPermissionsDeny(int requestCode) {
        Toast.makeText(getApplication(), "جواز داده نشد", Toast.LENGTH_LONG).show();
    }

    /**
     * Radios report both becoming checked and unchecked, so each listener acts only when isChecked
     * is true; otherwise a switch would apply both options.
     */
    private void AssignEvents() {
        rb_r1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PayType = "r1";
                    // The button text follows the chosen mode: online payment with order, or order
                    // only.
                    btn_pay.setText("پرداخت و ثبت سفارش");
                }
            }
        });
        rb_r2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PayType = "r2";
                    btn_pay.setText("ثبت سفارش");
                }
            }
        });
        rb_inofcity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // "1" for in-city and "3" for out-of-city are passed on as the ccostducty
                    // parameter; each switch triggers a new cost request.
                    PayCalculate("1");
                }
            }
        });
        rb_outofcity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PayCalculate("3");
                }
            }
        });
    }

    /**
     * Loads the four font weights from assets and binds every view used by the handlers; it must
     * run before AssignEvents.
     */
    private void FindElements() {

        Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");

        lay_bg = findViewById(R.id.lay_bg);
        lbl_name = findViewById(R.id.lbl_name);
        lbl_price = findViewById(R.id.lbl_price);
        lbl_price_discount = findViewById(R.id.lbl_price_discount);
        lbl_discount_error = findViewById(R.id.lbl_discount_error);
        lbl_recommender_error = findViewById(R.id.lbl_recommender_error);

        recyc_address = findViewById(R.id.recyc_address);
        recyc_weight = findViewById(R.id.recyc_weight);

        txt_discountCode = findViewById(R.id.txt_discountCode);
        txt_recommenderCode = findViewById(R.id.txt_recommenderCode);
        txt_send_address = findViewById(R.id.txt_send_address);
        txt_desc = findViewById(R.id.txt_desc);

        chb_add_address = findViewById(R.id.chb_add_address);
        rg_pay = findViewById(R.id.rg_pay);
        rb_r1 = findViewById(R.id.rb_r1);
        rb_r2 = findViewById(R.id.rb_r2);
        rb_inofcity = findViewById(R.id.rb_inofcity);
        rb_outofcity = findViewById(R.id.rb_outofcity);
        btn_pay = findViewById(R.id.btn_pay);
        //----------------------Implements.AssignFont----------
        Implements.AssignFont(this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout",
                new String[]{"txt_send_address", "txt_desc","txt_discountCode"});
    }

    /**
     * Builds a fresh dataset and adapter, then asks the server for the account's saved addresses;
     * rows that come back under "Table" with the three listed columns fill ds_address.
     */
    private void LoadAddress() {
        ds_address = new MyDataSet();
        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(this);
        recyc_address.setLayoutManager(mlayoutManager);
        ca_address = new CA_Address(this, ds_address,Font_EstedadRegular,true,false,false);
        recyc_address.setAdapter(ca_address);
        //-----------------------------------FillRecyclerView---------------------------------------
        Implements.FillRecyclerView(ca_address,
                getResources().getString(R.string.myserver) + "Karamad_get_account_waddr"
                , new String[]{
                        "outputtype",//1
                        "requestno",//2
                        "userid",//3
                        "toprec",//4
                        "fields",//5
                        "accountid",//6
                        "companyabvr",//7
                        "cycle"//8
                }, new String[]{
                        getResources().getString(R.string.outputtype),//1
                        "",//2
                        "",//3
                        "",//4
                        "f_waddrid,f_accountid,f_waddraddr",//5
                        PRow.get("f_accountid"),//6
                        "",//7
                        "",//8
                }, new String[]{"f_waddrid", "f_accountid","f_waddraddr" }
                , "Table", ds_address, this, null, "نشانی ثبت نشده", null);

        ca_address.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildLayoutPosition maps the clicked row view to its index in ds_address,
                // whose address text becomes the send address.
                txt_send_address.setText(ds_address.GetValue("f_waddraddr", recyc_address.getChildLayoutPosition(v)));
            }
        });

    }

    //------------------------------------------------------------PayOperation
    private void PayOperation() {
        // A blocking progress dialog that both the success and the error listener dismiss.
        MyProgress myProgress = new MyProgress();
        Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();

        String url = "https://m.shop.example/MiniatureWS.asmx/PayRequest_WM";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String f_result = jsonObject.getString("f_result");
                    String f_refid = jsonObject.getString("f_refid");
                    String f_error = jsonObject.getString("f_error");
                    // The dialog is closed before the result is checked, so a non-"0" f_result
                    // ends quietly with no message.
                    LoginDialog.dismiss();
                    if (f_result.equals("0")) {
                        // The description, invoice id and order id are stored in AppController
                        // before the browser is opened.
                        AppController.getsetInvoiceDesc().setInvoiceDesc(Implements.PeNumEn(txt_desc.getText().toString().trim()));
                        AppController.getsetOldRefId().setOldRefId(f_refid);
                        AppController.getsetOldOrderID().setOldOrderID(OldOrderId);
                        CallMellat(f_refid);
                    }
                } catch (Throwable t) {
                    Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to theServer url
                Map<String, String> params = new HashMap<String, String>();
                params.put("additionalData", PRow.get("f_accountname"));
                // With delivery costs loaded it pays Wage minus DiscountAmount, otherwise the bare
                // Sum. The appended "0" sends ten times the shown figure: Wage 15000 and discount
                // 2000 give 13000, posted as "130000".
                params.put("amount", (Wage > 0 ? Wage - DiscountAmount : Long.parseLong(Sum)) + "0");
                // Volley calls getParams while building the request body, before any response
                // arrives, so OldOrderId is already set when onResponse copies it into
                // AppController.
                OldOrderId = Implements.GetUniqueKey("1234567890");
                params.put("orderid",OldOrderId);
                return params;
            }
        };
        // A 90-second timeout with Volley's default retry count and backoff multiplier; the same
        // policy is used for every request on this screen.
        strReq.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }
    //================================ CallMellat
    private void CallMellat(String refid) {
        // Builds the start-pay URL with the reference id from PayOperation as its RefId query
        // parameter, then hands it to the browser through ACTION_VIEW.
        String BASE_URL = "https://bpm.shaparak.ir/pgwchannel/startpay.mellat";
        final String RefId = "RefId";
        //build url
        Uri builtUri = Uri.parse(BASE_URL + "?"+ RefId+"=" + refid)
                .buildUpon().build();
        //conver url to string
        String uri = builtUri.toString();
        //Intent to pay
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(browserIntent);
    }

    /**
     * Removes from the cart any line whose ordered count exceeds stock. It walks from the end, so
     * if removals shrink this same list, the indexes still to be visited stay valid.
     */
    private void RemoveNotAvailableOrders() {
        for (int i = LOrder.size() - 1; i >= 0; i--) {
            int Count = Integer.parseInt(LOrder.get(i).get("f_ordercount").toString());
            // Stock may arrive as a decimal string; for example, "2.00" becomes 2, so an order
            // count of 3 is removed.
            int StoreRemainq = Integer.parseInt(Implements.DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsstoreremainq").toString()));
            if (Count > StoreRemainq) {
                AppController.getsetCartList().RemoveOneOrder(LOrder.get(i));
            }
        }
    }

    /**
     * Resets Wage, rebuilds the cost list and posts the delivery type, weight and order sum. The
     * reply's cost rows plus one row for the orders become the list and the new total.
     */
    private void PayCalculate(String CcostDucty) {
        ds_wage.ClearData();
        Wage = 0;
        // A new layout manager and adapter are attached on every call, bound to the same cleared
        // ds_wage.
        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(this);
        recyc_weight.setLayoutManager(mlayoutManager);
        ca_wage = new CA_Wage(this, ds_wage,Font_EstedadRegular);
        recyc_weight.setAdapter(ca_wage);

        MyProgress myProgress = new MyProgress();
        Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();

        String url = getResources().getString(R.string.myserver) + "Karamad_calc_ccost_table";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<String, String>();
                        row.put("f_ccosthname", c.getString("f_ccosthname"));
                        row.put("f_ccosthcalcrial", c.getString("f_ccosthcalcrial"));
                        // Each cost is stripped of its decimals and passed through RialToTooman
                        // before it is added to Wage, while the row itself keeps the raw server
                        // value for display.
                        int WageItem = Integer.parseInt(Implements.RialToTooman(Implements.DoubleStr_To_IntStr(c.getString("f_ccosthcalcrial"))));
                        Wage += WageItem;
                        ds_wage.SetData(row);
                    }

                    // A synthetic orders row is appended after the server rows, displaying Sum
                    // with a trailing "0" while adding the plain Sum to Wage; for Sum 12500 the
                    // row shows "125000" and Wage grows by 12500.
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("f_ccosthname", "سفارشات");
                    row.put("f_ccosthcalcrial", Sum+"0");
                    ds_wage.SetData(row);
                    Wage += Long.parseLong(Sum);

                    ca_wage.notifyDataSetChanged();
                    LoginDialog.dismiss();
                    lbl_price.setText(Implements.addComa("" + Wage) + " تومان ");
                    // When a discount was accepted earlier, the discounted label is recomputed
                    // from the new Wage and the stored DiscountAmount, with no new server call.
                    if (DiscountFlag)
                        lbl_price_discount.setText(Implements.addComa("" + (Wage - DiscountAmount)) + " تومان ");
                } catch (Throwable t) {
                    Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to theServer url
                Map<String, String> params = new HashMap<String, String>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("fields", "");
                // Receives "1" or "3" from the city radio handlers.
                params.put("ccostducty", CcostDucty);
                params.put("sumweight", OrdersWeight);
                // Sum with a trailing "0", the same ten-times form that PayOperation posts as its
                // amount.
                params.put("sumrial", Sum+"0");
                params.put("companyabvr", "");
                params.put("cycle", "");
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Checks the entered code against the server, using the current Wage as the purchase amount.
     * An accepted code strikes through the old price, shows the reduced one, and stores the code's
     * id, amount and number in AppController.
     */
    private void CalculateDiscount() {
        MyProgress myProgress = new MyProgress();
        Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();

        String url = "https://m.shop.example/MiniatureWS.asmx/UseDiscountAndroid_WM";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-numeric status throws here, and the catch below shows the generic
                    // error.
                    int f_codediscstatus = Integer.parseInt(jsonObject.getString("f_codediscstatus"));
                    String f_codediscamount = jsonObject.getString("f_codediscamount");
                    String f_codediscid = jsonObject.getString("f_codediscid");
                    String f_codediscnumber = jsonObject.getString("f_codediscnumber");
                    // Any positive status counts as accepted. The amount is parsed as a long and
                    // shown without conversion, so Wage 15000 with amount 2000 shows 13000.
                    if (f_codediscstatus > 0) {
                        long Discount = Long.parseLong(f_codediscamount);
                        Long LSum = Long.parseLong("" + Wage);
                        LSum = LSum - Discount;
                        lbl_price.setBackgroundResource(R.drawable.strike);
                        lbl_price.setTextColor(ContextCompat.getColor(SetOrderDescActivity.this, R.color.Gray400));
                        lbl_price.setText(Implements.addComa("" + Wage));
                        lbl_price_discount.setText(Implements.addComa("" + LSum) + " تومان ");
                        lbl_discount_error.setTextColor(Color.parseColor("#0fd284"));
                        lbl_discount_error.setText("تخفیف محاسبه شد . مبلغ تخفیف " + Implements.addComa(f_codediscamount) + " تومان ");
                        HashMap<String, String> DisRow = new HashMap<String, String>();
                        DisRow.put("id", f_codediscid);
                        DisRow.put("amount", f_codediscamount);
                        DisRow.put("number", f_codediscnumber);
                        // The discount row is stored only on success; onCreate clears it again for
                        // the next checkout.
                        AppController.getsetDiscount().setDiscount(DisRow);
                        DiscountFlag = true;
                        DiscountAmount = Discount;
                    } else if (jsonObject.getString("f_codediscstatus").equals("0")) {
                        lbl_discount_error.setTextColor(Color.RED);
                        lbl_discount_error.setText("کد تخفیف نادرست است");
                    } else if (jsonObject.getString("f_codediscstatus").equals("-1")) {
                        lbl_discount_error.setTextColor(Color.RED);
                        lbl_discount_error.setText("این کد تخفیف در گذشته استفاده شده");
                    } else if (jsonObject.getString("f_codediscstatus").equals("-2")) {
                        lbl_discount_error.setTextColor(Color.RED);
                        lbl_discount_error.setText("تاریخ اعتبار کد تخفیف گذشته است");
                    } else if (jsonObject.getString("f_codediscstatus").equals("-3")) {
                        lbl_discount_error.setTextColor(Color.RED);
                        lbl_discount_error.setText("مبلغ خرید برای استفاده از تخفیف به حد نصاب نرسیده");
                    }
                    // Reached by every branch that parses cleanly, so the dialog closes whatever
                    // the status.
                    LoginDialog.dismiss();
                } catch (Throwable t) {
                    Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to theServer url
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", AppController.getsetShop().getShop().get("f_wstoreid"));
                params.put("accountid", PRow.get("f_accountid"));
                params.put("codeDiscNumber", Implements.PeNumEn(txt_discountCode.getText().toString()));
                // Wage is sent with a trailing "0", matching the ten-times form of the payment
                // amount.
                params.put("purchaseamount", Wage + "0");
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Inflates the map dialog; every finished camera move reverse-geocodes the centre into
     * addressTitle, and Save copies that text and the centre coordinates out.
     */
    private void ShowMapDialog() {
        view = LayoutInflater.from(this).inflate(R.layout.dialog_map, null);
        Vdialog = new Dialog(this);
        Vdialog.setContentView(view);

        map = view.findViewById(R.id.map);
        addressTitle = view.findViewById(R.id.addressTitle);
        progressBar = view.findViewById(R.id.progressBar);
        ImageView img_zoomin = view.findViewById(R.id.img_zoomin);
        ImageView img_zoomout = view.findViewById(R.id.img_zoomout);
        Button btn_save = view.findViewById(R.id.btn_save);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        ImageView img_gps = view.findViewById(R.id.img_gps);
        // Opens at a fixed starting point with zoom 14 and no animation, until the GPS button
        // moves it.
        map.moveCamera(new LatLng(35.767234, 51.330743), 0);
        map.setZoom(14, 0);

        map.setOnCameraMoveFinishedListener(i -> {
                // The progress bar is changed on the UI thread; getReverseApi's callbacks hide it
                // again.
                runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
            getReverseApi(map.getCameraTargetPosition());
        });

        img_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.setZoom(map.getZoom() + 1, 0);
            }
        });
        img_zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.setZoom(map.getZoom() - 1, 0);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The geocoded text replaces the send address, and the coordinates are kept in
                // AppController for AddNewAddress to post as lat and lng.
                txt_send_address.setText(addressTitle.getText().toString().trim());
                AppController.getsetLatitude().setLatitude("" + map.getCameraTargetPosition().getLatitude());
                AppController.getsetLongitude().setLongitude("" + map.getCameraTargetPosition().getLongitude());
                Vdialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vdialog.dismiss();
            }
        });
        img_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GotoCurrentLocation();
            }
        });

        // Makes the dialog window background transparent, so only the inflated layout's own shape
        // shows.
        Vdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Looks up the platform's titleDivider id by name; when it is not found, the view below is
        // null, and the empty catch lets the dialog still show.
        int titleDividerId = Vdialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = Vdialog.getWindow().getDecorView().findViewById(titleDividerId);
        try {
            titleDivider.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception ex) {
        }
        Vdialog.show();
    }

    /**
     * Without an enabled GPS provider it only offers the settings prompt, so the user has to tap
     * again after enabling it.
     */
    private void GotoCurrentLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        } else {
            getMyLocation();
        }

    }
//--------------------------getMyLocation
    private void getMyLocation()  {
        // Proceeds when either fine or coarse permission is held; otherwise it requests permission
        // and relies on onPermissionsGranted to call back into GotoCurrentLocation.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            GetLocationPermission();
            return;
        }

        try {
            // A null last-known fix throws when it is read, and that case ends in the same toast
            // as any other failure in this block.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            // Moves with a 0.25 animation and zooms to 16; the finished move then triggers the
            // reverse lookup through the camera listener.
            map.moveCamera(new LatLng(lat, lon), (float) .25);
            map.setZoom(16, (float) .25);
        } catch (Exception e) {
            Toast.makeText(this, "موقعیت خارج از ایران معتبر نیست", Toast.LENGTH_LONG).show();
        }
    }
    //----------------------------OnGPS....
    private void OnGPS() {
        // A non-cancelable prompt: Yes opens the system location settings, No just closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
//----------------getReverse
    private void getReverseApi(LatLng currentLocation) {
        // Runs asynchronously through Retrofit; both outcomes reset the progress bar, and a blank
        // or failed lookup shows a fixed placeholder text.
        getDataService.getReverse(currentLocation.getLatitude(), currentLocation.getLongitude()).enqueue(new Callback<BelrotroAddress>() {
            @Override
            public void onResponse(Call<BelrotroAddress> call, retrofit2.Response<BelrotroAddress> response) {
                String address = response.body().getAddress();
                if (address == null || address.isEmpty()) {
                    addressTitle.setText("معبر بی\u200cنام");
                } else {
                    addressTitle.setText(address);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<BelrotroAddress> call, Throwable t) {
                addressTitle.setText("معبر بی\u200cنام");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * An empty address stops here with a toast. Otherwise "r1" first drops out-of-stock lines and
     * clears any pending pay-at-place id, then both modes save the address.
     */
    public void btn_SaveOrderClick(View view) {
        if (!txt_send_address.getText().toString().equals("")) {
            if (PayType.equals("r1")) {
                RemoveNotAvailableOrders();
                PayCallBackActivity.AtPlacePayOrderId = "";
                AddNewAddress(1);
            } else {
                AddNewAddress(2);
            }
        } else {
            Toast.makeText(this, "آدرس را وارد نمایید", Toast.LENGTH_LONG).show();
        }
    }

    //---------------- PayType : 1 => Online Pay  2 => PayAtPlace
    private void AddNewAddress(int PayType) {
        // The int PayType parameter shadows the String field: 1 continues to PayOperation and 2 to
        // the pay-at-place screen, and neither runs unless the server reports an empty f_error.
        MyProgress myProgress = new MyProgress();
        Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();

        String url = "https://m.shop.example/MiniatureWS.asmx/AddNewAddress_WS";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = response.toString();
                try {
                    // Keeps only the text from the first "{" to the first "}", so the reply may be
                    // wrapped in other text but has to be one flat object; a reply without braces
                    // throws into the catch.
                    int startIndex = result.indexOf("{");
                    int endIndex = result.indexOf("}");
                    result = result.substring(startIndex, endIndex + 1);
                    JSONObject jsonObject = new JSONObject(result);
                    String f_error = jsonObject.getString("f_error");
                    // The returned address id is stored before f_error is checked, so it is set
                    // even when the save is reported as failed.
                    AppController.getsetNewAddress().setNewAddress(jsonObject.getString("f_waddrid"));
                    LoginDialog.dismiss();
                    if (f_error.equals("")) {

                            // Stored map coordinates are cleared after a successful save, so the
                            // next order does not reuse them unless a new point is picked.
                            AppController.getsetLatitude().setLatitude(null);
                            AppController.getsetLongitude().setLongitude(null);
                            if (PayType == 1) {
                            PayOperation();
                        } else {
                            AppController.getsetInvoiceDesc().setInvoiceDesc(Implements.PeNumEn(txt_desc.getText().toString().trim()));
                            // For pay-at-place the order id is generated here instead of inside
                            // PayOperation and passed through a static field to
                            // PayCallBackActivity before it starts.
                            OldOrderId = Implements.GetUniqueKey("1234567890");
                            PayCallBackActivity.AtPlacePayOrderId = OldOrderId;
                            SetOrderDescActivity.this.startActivity(new Intent(SetOrderDescActivity.this, PayCallBackActivity.class));
                        }
                    } else {
                        Toast.makeText(SetOrderDescActivity.this, "اختلال در اضافه کردن نشانی جدید، دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable t) {
                    Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    LoginDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SetOrderDescActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                LoginDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to theServer url
                String Latitude = "", Longitude = "";
                // An unchecked box switches WaddrType to "2"; nothing in this class sets it back
                // to "1", so it stays "2" for later saves.
                if (!chb_add_addressChecked) {
                    WaddrType = "2";
                }
                // Coordinates are sent only when a map point was saved since the last successful
                // save; otherwise lat and lng go out empty.
                if (AppController.getsetLatitude().getLatitude() != null) {
                    Latitude = AppController.getsetLatitude().getLatitude();
                    Longitude = AppController.getsetLongitude().getLongitude();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", AppController.getsetShop().getShop().get("f_wstoreid"));
                params.put("FullName", PRow.get("f_accountname"));
                params.put("Mobile", PRow.get("f_accountmobile"));
                params.put("NewAddress", Implements.PeNumEn(txt_send_address.getText().toString().trim()));
                params.put("WaddrType", WaddrType);
                params.put("lat", Latitude);
                params.put("lng", Longitude);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    /**
     * Requires costs to be loaded first, because Wage is still 0 until a city option has run
     * PayCalculate, and it allows only one accepted discount per visit.
     */
    public void btn_discountClick(View view) {
        if (!DiscountFlag) {
            if (Wage > 0) {
                CalculateDiscount();
            } else {
                Toast.makeText(this, "خواهشمندیم محل ارسال را انتخاب نمایید", Toast.LENGTH_LONG).show();
            }
        } else {
            lbl_discount_error.setTextColor(Color.RED);
            lbl_discount_error.setText("تخفیف قبلا محاسبه شده");
        }
    }

    //----------------------------------------btn_callmapClick
    public void btn_callmapClick(View view) {
        ShowMapDialog();
    }

    public void img_backClick(View view) {
        finish();
    }
}
