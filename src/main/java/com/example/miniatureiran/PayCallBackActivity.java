/*
 * Finishes a shop checkout, either after an online payment gateway returns to the app or for an
 * order paid at the place of delivery. onCreate picks the path from the shared static
 * AtPlacePayOrderId. The online path checks the returned ids and asks the server to verify the
 * payment (CheckPayOperation). Both paths then save the cart as an order (SetOrders), which on
 * success sends an SMS (SendSms) and lists the ordered items (ShowOrders). Cart, address,
 * discount, shop and recommender data are read from AppController, and the customer record from
 * shared preferences. Back navigation empties the cart and returns to MenuActivity.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.Adapter.CA_HashBeenOrder;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayCallBackActivity extends AppCompatActivity {
        Typeface Font_EstedadBold, Font_EstedadRegular, Font_EstedadMedium, Font_EstedadExtraBold;
        /**
         * Backing data for the ordered-items list; ShowOrders refills it from the cart on every
         * call.
         */
        MyDataSet ds_haseBeenOrder = new MyDataSet();
        CA_HashBeenOrder ca_hashBeenOrder;
        RelativeLayout lay_bg;
        LinearLayout lay_pay_online_state, lay_order_state;
        TextView lbl_refrence_code, lbl_refrence_code_online, lbl_result, lbl_error;
        /**
         * ResCode, RefId, SaleOrderId and FinalAmount come from the callback URI on the online
         * path. SaleRefrenseId starts from the URI and is then replaced by the server's value.
         * PayAlert is only set by the verification response, so it stays "" on the at-place path.
         */
        String ResCode = "", RefId = "", SaleRefrenseId = "", SaleOrderId = "", PayAlert = "", FinalAmount = "";
        /**
         * Order and reference ids stored in AppController before the gateway was opened; the ids
         * returned in the URI must match both of them.
         */
        String OldOrderId = "", OldRefId = "";
        RecyclerView recyc_orders;
        /**
         * Discount fields stay "" when AppController holds no discount; they are then sent as ""
         * in every order row.
         */
        String invoiceDesc = "", DiscountAmount = "", DiscountId = "", DiscountNumber = "", WaddrId = "";
        /**
         * Shared static switch: a non-empty value means the order is paid at the place and also
         * becomes SaleOrderId. This class only reads it.
         */
        public static String AtPlacePayOrderId = "";
        /**
         * Customer record parsed from preferences in onCreate; SendSms takes the mobile number and
         * account name from it.
         */
        HashMap<String, String> PRow = new HashMap<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_pay_call_back);

                // With nothing stored under "personinfo", the empty default string is what gets
                // converted.
                String personinfo = getSharedPreferences("MiniatureInfo",
                                Context.MODE_PRIVATE).getString("personinfo", "");
                PRow = Implements.JsonObjectToHashMap(personinfo,
                                getResources().getString(R.string.personKeys));

                // Read once here. SetOrders later clears the AppController value after a
                // successful save, but this field keeps the id already captured for MakeOrderData.
                WaddrId = AppController.getsetNewAddress().getNewAddress();

                // The discount is taken only when the AppController map has entries; otherwise the
                // three fields keep their "" defaults.
                if (AppController.getsetDiscount().getDiscount().size() > 0) {
                        HashMap<String, String> DisRow = AppController.getsetDiscount().getDiscount();
                        DiscountId = DisRow.get("id");
                        DiscountAmount = DisRow.get("amount");
                        DiscountNumber = DisRow.get("number");
                }

                // Must run before the branch below, because both outcomes write to lbl_result or
                // its sibling views.
                FindElements();

                OldOrderId = AppController.getsetOldOrderID().getOldOrderID();
                OldRefId = AppController.getsetOldRefId().getOldRefId();

                // An empty AtPlacePayOrderId means the activity was reached from the payment
                // gateway.
                if (AtPlacePayOrderId.equals("")) {
                        // The online path expects the launching intent to carry a data URI with
                        // rescode, refid, salerefrenseid, saleorderid and finalamount query
                        // parameters.
                        Uri data = getIntent().getData();
                        ResCode = data.getQueryParameter("rescode");
                        RefId = data.getQueryParameter("refid");
                        SaleRefrenseId = data.getQueryParameter("salerefrenseid");
                        SaleOrderId = data.getQueryParameter("saleorderid");
                        FinalAmount = data.getQueryParameter("finalamount");
                        // Verification only runs when both the order id and the reference id equal
                        // the values stored before payment. A mismatch in either shows the red
                        // failure text and sends nothing to the server.
                        if (SaleOrderId.equals(OldOrderId) && RefId.equals(OldRefId))
                                CheckPayOperation();
                        else {
                                lbl_result.setTextColor(Color.RED);
                                lbl_result.setText("تراکنش موفقیت آمیز نبود");
                        }
                } else {
                        // At-place orders skip payment verification and go straight to saving.
                        SaleOrderId = AtPlacePayOrderId;
                        SetOrders();
                }
        }

        private void FindElements() {
                // Four typefaces are loaded from assets on every creation; only the Regular one is
                // used later, passed to the list adapter in ShowOrders.
                Font_EstedadBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Bold.ttf");
                Font_EstedadRegular = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Regular.ttf");
                Font_EstedadMedium = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-Medium.ttf");
                Font_EstedadExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Estedad-FD-ExtraBold.ttf");

                lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
                lay_pay_online_state = (LinearLayout) findViewById(R.id.lay_pay_online_state);
                lay_order_state = (LinearLayout) findViewById(R.id.lay_order_state);
                lbl_refrence_code = (TextView) findViewById(R.id.lbl_refrence_code);
                lbl_refrence_code_online = (TextView) findViewById(R.id.lbl_refrence_code_online);
                lbl_result = (TextView) findViewById(R.id.lbl_result);
                lbl_error = (TextView) findViewById(R.id.lbl_error);
                recyc_orders = (RecyclerView) findViewById(R.id.recyc_orders);

                // Passes lay_bg and the Regular font file name to Implements.AssignFont so that
                // the views under the root layout use that face.
                Implements.AssignFont(this, lay_bg,
                                "Estedad-FD-Regular.ttf", "RelativeLayout", null);
        }

        /**
         * Asks the server to verify the gateway result. It sends the URI's ResCode, SaleOrderId
         * and SaleRefrenseId. It saves the order only when the reply's f_rescode is "0".
         */
        private void CheckPayOperation() {
                MyProgress myProgress = new MyProgress();
                // A progress dialog stays up until one of the listeners below dismisses it.
                final Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...",
                                "000000", "00ACC1", "ffffff", "ffffff",
                                new float[] { 10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f },
                                GradientDrawable.Orientation.TOP_BOTTOM, false);
                LoginDialog.show();

                String url = "https://m.shopapi.example/ShopWS.asmx/CheckPayOperation_WM";
                StringRequest request = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                        public void onResponse(String response) {
                                                String result = response.toString();
                                                try {
                                                        JSONObject resultObject = new JSONObject(result);

                                                        String f_rescode = resultObject.getString("f_rescode");
                                                        // Replaces the reference id from the URI with the
                                                        // server's, so SetOrders and MakeOrderData use the
                                                        // verified value.
                                                        SaleRefrenseId = resultObject.getString("f_salerefrenceid");
                                                        PayAlert = resultObject.getString("f_alert");
                                                        // getString throws when a key is absent, so the
                                                        // reply must contain all four keys or the catch
                                                        // block runs instead of either outcome.
                                                        String f_settle = resultObject.getString("f_settle");

                                                        // Dismissed before SetOrders opens its own progress
                                                        // dialog, so the two do not stack.
                                                        LoginDialog.dismiss();

                                                        if (f_rescode.equals("0"))
                                                                SetOrders();
                                                        else {
                                                                lbl_result.setTextColor(Color.RED);
                                                                lbl_result.setText("تراکنش موفقیت آمیز نبود");

                                                                // On a rejected payment both result panels are
                                                                // hidden, leaving only the red message.
                                                                lay_pay_online_state.setVisibility(View.GONE);
                                                                lay_order_state.setVisibility(View.GONE);
                                                        }
                                                } catch (Throwable t) {
                                                        Toast.makeText(PayCallBackActivity.this,
                                                                        getResources().getString(R.string.error),
                                                                        Toast.LENGTH_SHORT).show();
                                                        LoginDialog.dismiss();
                                                }
                                        }
                                }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(PayCallBackActivity.this,
                                                                getResources().getString(R.string.accessServer),
                                                                Toast.LENGTH_SHORT).show();
                                                LoginDialog.dismiss();
                                        }
                                }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                params.put("ResCode", ResCode);
                                params.put("SaleOrderId", SaleOrderId);
                                params.put("SaleReferenceId", SaleRefrenseId);
                                return params;
                        }
                };

                // 90000 ms gives each attempt 90 seconds; retries and backoff keep Volley's
                // defaults.
                int socketTimeout = 90000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);

                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                requestQueue.add(request);
        }

        /**
         * Saves the cart as an order on the server. The reply's f_error is "" on success, and the
         * screen is filled in differently for at-place and online orders.
         */
        private void SetOrders() {
                MyProgress myProgress = new MyProgress();
                final Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...",
                                "000000", "00ACC1", "ffffff", "ffffff",
                                new float[] { 10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f },
                                GradientDrawable.Orientation.TOP_BOTTOM, false);
                LoginDialog.show();

                String url = "https://m.shopapi.example/ShopWS.asmx/SaveOrders_WM";
                StringRequest request = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                        public void onResponse(String response) {
                                                String result = response.toString();
                                                try {
                                                        JSONObject resultObject = new JSONObject(result);

                                                        // An empty f_error means the save succeeded; any
                                                        // text in it is treated as a failure. A missing key
                                                        // goes to the catch block.
                                                        String f_error = resultObject.getString("f_error");

                                                        LoginDialog.dismiss();

                                                        if (f_error.equals("")) {

                                                                // At-place order: only the order number is shown as
                                                                // the reference, and the online payment panel is
                                                                // hidden.
                                                                if (!AtPlacePayOrderId.equals("")) {
                                                                        lbl_refrence_code.setText(SaleOrderId);

                                                                        lbl_result.setText("ثبت سفارش با موفقیت انجام شد");

                                                                        lay_pay_online_state.setVisibility(View.GONE);

                                                                } else {
                                                                        // Online order: the server's payment alert, the
                                                                        // verified sale reference and the order number are
                                                                        // shown in the online panel.
                                                                        lbl_result.setText(PayAlert);

                                                                        lbl_refrence_code_online
                                                                                        .setText(SaleRefrenseId);
                                                                        lbl_refrence_code.setText(SaleOrderId);

                                                                        lay_pay_online_state.setVisibility(View.VISIBLE);
                                                                }

                                                                // SendSms only queues a request, so ShowOrders runs
                                                                // right away. The SMS reply later calls ShowOrders
                                                                // again, which rebuilds the list from the cart.
                                                                SendSms();

                                                                ShowOrders();

                                                                // Cleared only after a successful save, so a failed
                                                                // save keeps the chosen address in AppController.
                                                                AppController.getsetNewAddress().setNewAddress("");
                                                        } else {
                                                                // The save failed but the payment may already have
                                                                // gone through. The user is asked to report the
                                                                // tracking number, and the cart is still listed.
                                                                lbl_error.setVisibility(View.VISIBLE);
                                                                lbl_error.setText(
                                                                                "ثبت سفارش در پایگاه داده با مشکل روبرو شد، لطفا شماره پیگیری خود را به کارشناسان مربوطه اطلاع دهید."
                                                                                                + "  تلفن : " + "02100000000");

                                                                ShowOrders();
                                                        }
                                                } catch (Throwable t) {
                                                        Toast.makeText(PayCallBackActivity.this,
                                                                        getResources().getString(R.string.error),
                                                                        Toast.LENGTH_SHORT).show();
                                                        LoginDialog.dismiss();
                                                }
                                        }
                                }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(PayCallBackActivity.this,
                                                                getResources().getString(R.string.accessServer),
                                                                Toast.LENGTH_SHORT).show();
                                                LoginDialog.dismiss();
                                        }
                                }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                // The store id comes from the shop map held in AppController under
                                // f_wstoreid.
                                params.put("sid", AppController.getsetShop().getShop().get("f_wstoreid"));
                                // MakeOrderData runs when Volley builds the body, reading the cart
                                // and AppController values at that moment.
                                params.put("data", MakeOrderData());
                                return params;
                        }
                };

                int socketTimeout = 90000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);

                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                requestQueue.add(request);
        }

        /**
         * Sends the order-confirmation SMS to the customer's mobile through the server. The order
         * number and the customer's name are the message tokens.
         */
        private void SendSms() {
                MyProgress myProgress = new MyProgress();
                final Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...",
                                "000000", "00ACC1", "ffffff", "ffffff",
                                new float[] { 10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f },
                                GradientDrawable.Orientation.TOP_BOTTOM, false);
                LoginDialog.show();

                String url = "https://shopapi.example/ShopWS.asmx/SendSmsMobile_WM";
                StringRequest request = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                        public void onResponse(String response) {
                                                String result = response.toString();
                                                try {
                                                        JSONObject resultObject = new JSONObject(result);

                                                        // Fails into the error path when the response has no status
                                                        resultObject.getString("Status");

                                                        LoginDialog.dismiss();

                                                        // The list is shown again only when the reply parses
                                                        // and contains Status.
                                                        ShowOrders();

                                                } catch (Throwable t) {
                                                        Toast.makeText(PayCallBackActivity.this,
                                                                        getResources().getString(R.string.error),
                                                                        Toast.LENGTH_SHORT).show();
                                                        LoginDialog.dismiss();
                                                }
                                        }
                                }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(PayCallBackActivity.this,
                                                                getResources().getString(R.string.accessServer),
                                                                Toast.LENGTH_SHORT).show();
                                                LoginDialog.dismiss();
                                        }
                                }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();

                                // Falls back to the default name when the stored account name is
                                // empty.
                                String AccountName = "کاربر";
                                if (!PRow.get("f_accountname").equals(""))
                                        AccountName = PRow.get("f_accountname");

                                // Mobile number from the customer record loaded in onCreate.
                                params.put("mobile", PRow.get("f_accountmobile"));
                                params.put("myTemplate", "SmsAfterOrder");
                                params.put("tokenCount", "2");
                                params.put("token10", AccountName);
                                // The order number goes in token and the name in token10; token2
                                // and token3 are sent empty.
                                params.put("token", SaleOrderId);
                                params.put("token2", "");
                                params.put("token3", "");

                                return params;
                        }
                };

                int socketTimeout = 90000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);

                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                requestQueue.add(request);
        }

        /**
         * Binds the current cart to the list. Each call builds a new layout manager and adapter,
         * so repeated calls redraw instead of appending.
         */
        private void ShowOrders() {
                ds_haseBeenOrder.SetAllData(AppController.getsetCartList().getCartList());

                RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(this);
                recyc_orders.setLayoutManager(mlayoutManager);
                ca_hashBeenOrder = new CA_HashBeenOrder(this, ds_haseBeenOrder, Font_EstedadRegular);
                recyc_orders.setAdapter(ca_hashBeenOrder);
                ca_hashBeenOrder.notifyDataSetChanged();
        }

        /**
         * Builds the SaveOrders_WM payload as {"row":[...]}, one object per cart item. Each row
         * repeats the same header fields (invoice text, address, recommender, account, references,
         * gateway flag, amount, discount) next to that item's goods id, quantity and price.
         */
        private String MakeOrderData() {
                String Recommender = AppController.getsetRecommender().getRecommender();
                String data = "{\"row\":[";

                List<HashMap> LOrder = AppController.getsetCartList().getCartList();

                invoiceDesc = AppController.getsetInvoiceDesc().getInvoiceDesc();

                String personinfo = getSharedPreferences("MiniatureInfo",
                                Context.MODE_PRIVATE).getString("personinfo", "");
                // Re-reads the customer record from preferences into a local map that shadows the
                // field, so the account id reflects what is stored at send time.
                HashMap<String, String> PRow = Implements.JsonObjectToHashMap(personinfo,
                                getResources().getString(R.string.personKeys));

                String RowPrice;
                String WebVocDargah = "";

                // f_webvocdargah is "1" for gateway payments and "" for at-place orders.
                if (AtPlacePayOrderId.equals(""))
                        WebVocDargah = "1";

                for (int i = 0; i < LOrder.size(); i++) {

                        // f_goodsprice3 is turned into an integer string and parsed. A positive
                        // value wins; zero or less falls back to f_goodsprice2.
                        int AfterDiscount = Integer
                                        .parseInt(Implements
                                                        .DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsprice3") + ""));

                        if (AfterDiscount > 0)
                                RowPrice = (AfterDiscount + "");
                        else
                                RowPrice = Implements
                                                .DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsprice2") + "");

                        // Appends a digit to the decimal string, multiplying the price by ten:
                        // 1500 becomes "15000".
                        RowPrice += "0";

                        // Values go through jsonString so quotes or backslashes in them cannot
                        // break the JSON. f_invbodyname, f_invheaderdate and the fixed codes are
                        // written as literals.
                        data += "{\"f_invheaderducty\":\"2\",\"f_invheaderdate\":\"\","
                                        + "\"f_invheadername\":" + jsonString(invoiceDesc) + ","
                                        + "\"f_waddrid\":" + jsonString(WaddrId) + ","
                                        + "\"f_scode1mobile\":" + jsonString(Recommender) + ","
                                        + "\"f_accountid\":" + jsonString(PRow.get("f_accountid")) + ","
                                        + "\"f_goodsid\":" + jsonString(LOrder.get(i).get("f_goodsid")) + ","
                                        + "\"f_invbodyquan\":" + jsonString(LOrder.get(i).get("f_ordercount")) + ","
                                        + "\"f_invbodyprice\":" + jsonString(RowPrice) + ","
                                        + "\"f_invbodyname\":\"" + "" + "\","
                                        + "\"f_invheaderref\":" + jsonString(SaleRefrenseId) + ","
                                        + "\"f_invheaderbijak\":" + jsonString(SaleOrderId) + ","
                                        + "\"f_webvocdargah\":" + jsonString(WebVocDargah) + ","
                                        + "\"f_webvocmablagh\":" + jsonString(FinalAmount) + ","
                                        + "\"f_invbodycardtype\":\"" + "2" + "\","
                                        + "\"f_invheaderdiscrial\":" + jsonString(DiscountAmount) + ","
                                        + "\"f_codediscid\":" + jsonString(DiscountId) + ","
                                        + "\"f_invheaderdiscdesc\":" + jsonString(DiscountNumber)
                                        + "}";

                        // The comma goes between objects only, never after the last one: two items
                        // give {...},{...}.
                        if (i < LOrder.size() - 1)
                                data += ",";
                }

                // An empty cart yields {"row":[]}.
                data += "]}";

                return data;
        }

        /**
         * Quotes any value as a JSON string literal with escaping. A null becomes the four-letter
         * text in quotes: null → "\"null\"".
         */
        private static String jsonString(Object value) {
                return JSONObject.quote(String.valueOf(value));
        }

        /**
         * Leaving this screen ends the checkout. The cart is emptied and the menu opened with the
         * task above it cleared, so Back cannot return to checkout screens.
         */
        @Override
        public void onBackPressed() {
                super.onBackPressed();

                AppController.getsetCartList().RemoveAllCartList();

                Intent HomeIntent = new Intent(
                                PayCallBackActivity.this,
                                MenuActivity.class);
                // CLEAR_TOP removes activities stacked above an existing MenuActivity; NEW_TASK
                // allows the start to go to a separate task if needed.
                HomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(HomeIntent);
        }

        /**
         * Same exit as Back, minus the super call. The View parameter matches the signature a
         * layout onClick handler needs.
         */
        public void img_backClick(View view) {
                AppController.getsetCartList().RemoveAllCartList();

                Intent HomeIntent = new Intent(
                                PayCallBackActivity.this,
                                MenuActivity.class);
                HomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(HomeIntent);
        }
}
