/*
 * Shows the signed-in account's saved addresses in a list and lets the user add, edit and delete
 * them through POST requests to the server. onCreate reads the stored person record into PRow and
 * binds views and fonts. LoadAddress then builds a fresh data set and adapter and requests the
 * rows for the account held in PRow. Each row's edit and delete buttons store that row's id, and
 * for edit its text, in WaddrId and WaddrAddr, which the dialogs and the Volley requests read
 * later. Each request shows a progress dialog, parses a JSON object with a "Table" array and
 * treats a row whose f_error is empty as success; add and edit then reload the whole list, while
 * delete removes the row locally.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.Adapter.CA_Address;
import com.example.partoos.mymodule.I_DialogAccept;
import com.example.partoos.mymodule.I_DialogReject;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyAlertDialog;
import com.example.partoos.mymodule.MyDataSet;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileAddressActivity extends AppCompatActivity {

    //<editor-fold desc="Elements">
    RelativeLayout lay_bg;
    /**
     * Holds the text for a new address; btn_new_addressClick reads it when the request body is
     * built and clears it after a successful add.
     */
    EditText txt_new_address;
    /**
     * Address list; its layout manager and adapter are replaced on every LoadAddress call.
     */
    RecyclerView recyc_profile_address;
    //</editor-fold>

    //<editor-fold desc="Fonts">
    Typeface Font_EstedadBold;
    Typeface Font_EstedadRegular;
    Typeface Font_EstedadMedium;
    Typeface Font_EstedadExtraBold;
    //</editor-fold>

    //<editor-fold desc="Variables">
    CA_Address ca_address;
    /**
     * Rebuilt together with ca_address by LoadAddress; the delete handler edits this data set in
     * place and notifies ca_address, so both must be the current pair.
     */
    MyDataSet ds_address;
    /**
     * Both dialogs are created anew each time they are opened; the fields only let the button
     * listeners reach the dialog that is currently showing.
     */
    Dialog EditDialog,DeleteDialog;
    View EditView;
    /**
     * Row chosen by the last edit or delete click, shared between the row listeners and the
     * request bodies, which read WaddrId only when Volley asks for parameters.
     */
    String WaddrId,WaddrAddr;
    /**
     * Person record keyed by field name; it starts empty and is replaced in onCreate, and a key
     * missing from the record makes get return null.
     */
    HashMap<String,String> PRow=new HashMap<>();
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_address);
        SharedPreferences preferences = getSharedPreferences("MiniatureInfo", MODE_PRIVATE);
        String personinfo = preferences.getString("personinfo", "");
        // Turns the saved JSON under personinfo (empty string if none is stored) into a map, using
        // the key list held in R.string.personKeys.
        PRow= Implements.JsonObjectToHashMap(personinfo, getResources().getString(R.string.personKeys));
        // Order matters: PRow must be filled before LoadAddress reads f_accountid, and
        // FindElements must run first so the RecyclerView and the regular font are set when the
        // adapter is built.
        FindElements();
        LoadAddress();
    }

    //<editor-fold desc="FindElements">
    private void FindElements() {
        // Loads four typefaces from assets; in this activity only the regular one is passed on, to
        // the adapter and to the delete dialog.
        Font_EstedadBold= Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Bold.ttf");
        Font_EstedadRegular= Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Regular.ttf");
        Font_EstedadMedium= Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-Medium.ttf");
        Font_EstedadExtraBold= Typeface.createFromAsset(getAssets(),"fonts/Estedad-FD-ExtraBold.ttf");
        lay_bg=findViewById(R.id.lay_bg);
        txt_new_address=findViewById(R.id.txt_new_address);
        recyc_profile_address=findViewById(R.id.recyc_profile_address);
        Implements.AssignFont(this,lay_bg,"Estedad-FD-Regular.ttf","RelativeLayout",new String[]{"txt_new_address"});
    }
    //</editor-fold>

    //<editor-fold desc="LoadAddress">
    private void LoadAddress() {

        // A new data set and adapter on every call, so a reload after add or edit discards the old
        // rows instead of merging; the click listeners below are attached again to the new
        // adapter.
        ds_address=new MyDataSet();
        RecyclerView.LayoutManager mlayoutManager=new LinearLayoutManager(ProfileAddressActivity.this);
        recyc_profile_address.setLayoutManager(mlayoutManager);
        ca_address=new CA_Address(ProfileAddressActivity.this,ds_address,Font_EstedadRegular,false,true,true);
        recyc_profile_address.setAdapter(ca_address);
        // Requests the account's address rows: the names and values arrays each have eight entries
        // in matching order, so accountid goes with PRow's f_accountid and fields names the three
        // columns that the next array lists and the handlers read back from ds_address.
        Implements.FillRecyclerView(ca_address,getResources().getString(R.string.myserver) + "Karamad_get_account_waddr",
                new String[]{"outputtype", "requestno", "userid","toprec","fields","accountid","companyabvr","cycle"},
                new String[]{getResources().getString(R.string.outputtype), "", "","","f_waddrid,f_accountid,f_waddraddr",PRow.get("f_accountid"),"",""},
                new String[]{"f_waddrid", "f_accountid","f_waddraddr"},
                "Table", ds_address, ProfileAddressActivity.this, null, null,null);
        ca_address.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the clicked view into a row position and takes that row's id; delete needs
                // nothing else.
                WaddrId=ds_address.GetValue("f_waddrid",recyc_profile_address.getChildLayoutPosition(v));
                ShowDeleteDialog();
            }
        });
        ca_address.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaddrId=ds_address.GetValue("f_waddrid",recyc_profile_address.getChildLayoutPosition(v));
                // Edit also keeps the row's current text so the dialog opens prefilled with it.
                WaddrAddr=ds_address.GetValue("f_waddraddr",recyc_profile_address.getChildLayoutPosition(v));
                ShoEditDialog();
            }
        });

    }
    //</editor-fold>

    //<editor-fold desc="ShoEditDialog">
    private void ShoEditDialog() {
        // A new view and dialog are inflated on every call; no earlier EditDialog is reused.
        EditView=LayoutInflater.from(ProfileAddressActivity.this).inflate(R.layout.dialog_edit_address,null);
        EditDialog=new Dialog(ProfileAddressActivity.this);
        EditDialog.setContentView(EditView);

        EditText txt_edit_address=EditView.findViewById(R.id.txt_edit_address);
        ImageButton
                ibtn_accept=EditView.findViewById(R.id.ibtn_accept),
                ibtn_reject=EditView.findViewById(R.id.ibtn_reject)
                ;
        txt_edit_address.setText(WaddrAddr);

        // Transparent window background, so only the inflated layout's own background shows.
        EditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getIdentifier returns 0 when the platform has no titleDivider id; findViewById can then
        // return null, and the empty catch below absorbs the resulting exception so the dialog
        // still opens.
        int titleDividerId = EditDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider =  EditDialog.getWindow().getDecorView().findViewById(titleDividerId);

        try {titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));}catch (Exception e){}
        EditDialog.show();
        ibtn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.dismiss();
                // Dismisses first, then sends the trimmed text; for example "  Street 5 " is sent
                // as "Street 5". An empty result is still sent.
                UpdateAddress(txt_edit_address.getText().toString().trim());
            }
        });
        ibtn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.dismiss();
            }
        });

    }
    //</editor-fold>

    //<editor-fold desc="UpdateAddress">
    private void UpdateAddress(String NewAddress) {
        // Progress dialog that stays up until a response branch dismisses it; every branch below,
        // including parse failures and network errors, calls dismiss.
        MyProgress myProgress = new MyProgress();
        Dialog EditAdrDialog = myProgress.CirclePB(ProfileAddressActivity.this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        EditAdrDialog.show();
        String url =getResources().getString(R.string.myserver)  +  "Karamad_update_waddr";
        StringRequest send= new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response){
                String result = response.toString();
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArray = jObj.getJSONArray("Table");
                    // Each row of Table is checked: an empty f_error counts as success and reloads
                    // the list, so a Table with two such rows runs LoadAddress twice; a row with
                    // text in f_error shows the string resource named save, and an empty Table
                    // shows the error string.
                    if(jArray.length()>0){
                        for(int i = 0; i < jArray.length(); i++) {
                            JSONObject tempObj = jArray.getJSONObject(i);
                            if (tempObj.getString("f_error").equals("")) {
                                LoadAddress();
                            } else {
                                Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                            }
                        }
                        EditAdrDialog.dismiss();
                    }else{
                        Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                        EditAdrDialog.dismiss();
                    }
                } catch (Throwable tx) {
                    Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                    EditAdrDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when Volley gives up, for example on a timeout after its retries, no
                // connection or an error status; shows the accessServer string.
                Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                EditAdrDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the form body, so WaddrId is read at send time
                // rather than when UpdateAddress was called; only the id and the new text carry
                // values, and the other keys go as empty strings.
                Map<String, String> data = new HashMap<>();
                data.put("outputtype", getResources().getString(R.string.outputtype));
                data.put("requestno","");
                data.put("userid","");
                data.put("waddrid",WaddrId);
                data.put("waddrtype","");
                data.put("waddraddr",NewAddress);
                data.put("waddrlng","");
                data.put("waddrlat","");
                data.put("waddrdesc","");
                data.put("companyabvr","");
                data.put("cycle","");
                return data;
            }
        };
        // 90000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        send.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue from AppController sends the request off the main thread and delivers both
        // listeners on the main thread, where the dialogs and toasts are handled.
        AppController.getInstance().getRequestQueue().

                add(send);
    }
    //</editor-fold>

    //<editor-fold desc="ShowDeleteDialog">
    private void ShowDeleteDialog() {
        // Builds a confirmation dialog with the shown message; the number and the design calls
        // that follow are options of MyAlertDialog, passed as given.
        MyAlertDialog myAlertDialog=new MyAlertDialog(ProfileAddressActivity.this,"آیا از حذف این مورد اطمینان دارید ؟",2);
        DeleteDialog=myAlertDialog.CreateAttentionDialog();
        myAlertDialog.setBgDesign(new float[]{10,10,10,10,10,10,10,10},"#ffffff","#ffffff");
        myAlertDialog.setBgHDesign(new float[]{10,10,10,10,0,0,0,0}, Implements.IntToHexColor(getResources().getColor(R.color.MainGreen)), Implements.IntToHexColor(getResources().getColor(R.color.MainGreen)));
        myAlertDialog.setMsgPadding(8,26,8,26);
        myAlertDialog.setMsgFont(Font_EstedadRegular);
        DeleteDialog.show();
        // Reject closes the dialog through MyAlertDialog and sends nothing; WaddrId keeps the last
        // clicked id until another row is clicked.
        myAlertDialog.DialogReject(new I_DialogReject() {
            @Override
            public View Reject(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAlertDialog.Close();
                    }
                });
                return null ;
            }
        });
        myAlertDialog.DialogAccept(new I_DialogAccept() {
            @Override
            public View Accept(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accept dismisses the dialog and starts the delete request for the id now
                        // held in WaddrId.
                        DeleteDialog.dismiss();
                        AddressDelete();
                    }
                });
                return null;
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="AddressDelete">
    private void AddressDelete() {
        MyProgress myProgress = new MyProgress();
        Dialog DeleteAdrDialog =myProgress.CirclePB(ProfileAddressActivity.this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        DeleteAdrDialog.show();
        String url =getResources().getString(R.string.myserver)  +  "Karamad_delete_waddr";
        StringRequest send= new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response){
                String result = response.toString();
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArray = jObj.getJSONArray("Table");
                    if(jArray.length()>0){
                        for(int i = 0; i < jArray.length(); i++) {
                            JSONObject tempObj = jArray.getJSONObject(i);
                            if (tempObj.getString("f_error").equals("")) {
                                // On success the row whose f_waddrid equals WaddrId is removed
                                // from the data set and the adapter redraws, with no new list
                                // request to the server.
                                ds_address.RemoveFromLData("f_waddrid",WaddrId);
                                ca_address.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Same reply handling as the update: the progress dialog is dismissed
                        // after all rows are checked, and the else and catch branches below
                        // dismiss it too.
                        DeleteAdrDialog.dismiss();
                    }else{
                        Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                        DeleteAdrDialog.dismiss();
                    }
                } catch (Throwable tx) {
                    Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                    DeleteAdrDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                DeleteAdrDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("outputtype", getResources().getString(R.string.outputtype));
                data.put("requestno","");
                data.put("userid","");
                // Only waddrid carries a value; like the update body, it is read when Volley
                // builds the request.
                data.put("waddrid",WaddrId);
                data.put("companyabvr","");
                data.put("cycle","");
                return data;
            }
        };
        send.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().

                add(send);
    }
    //</editor-fold>

    public void btn_new_addressClick(View view) {
        // Has the public void (View) shape that a layout's android:onClick handler needs. Sends
        // whatever txt_new_address holds, with the account name and mobile taken from PRow; an
        // empty field is sent as it is.
        MyProgress myProgress = new MyProgress();
        Dialog AddNewAdrDialog =myProgress.CirclePB(ProfileAddressActivity.this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        AddNewAdrDialog.show();
        String url =getResources().getString(R.string.myserver)  +  "Karamad_add_addr_to_accountmobile";
        StringRequest send= new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response){
                String result = response.toString();
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArray = jObj.getJSONArray("Table");
                    if(jArray.length()>0){
                        for(int i = 0; i < jArray.length(); i++) {
                            JSONObject tempObj = jArray.getJSONObject(i);
                            if (tempObj.getString("f_error").equals("")) {
                                    // On success the input is cleared and the list is reloaded
                                    // from the server, so the new row and its id come into a fresh
                                    // ds_address.
                                    txt_new_address.setText("");
                                    LoadAddress();
                            } else {
                                Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                            }
                        }
                        AddNewAdrDialog.dismiss();
                    }else{
                        Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                        AddNewAdrDialog.dismiss();
                    }
                } catch (Throwable tx) {
                    Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
                    AddNewAdrDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileAddressActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                AddNewAdrDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("outputtype", getResources().getString(R.string.outputtype));
                data.put("requestno","");
                data.put("userid","");
                // Name and mobile come from PRow; if the stored record lacks them, get returns
                // null and the map holds null for that key.
                data.put("accountname",PRow.get("f_accountname"));
                data.put("accountmobile",PRow.get("f_accountmobile"));
                data.put("accountemail","");
                data.put("accountpass","");
                data.put("waddrtype","");
                // Read when Volley builds the body and not trimmed, unlike the edit path, which
                // trims before sending.
                data.put("waddraddr",txt_new_address.getText().toString());
                data.put("waddrlng","");
                data.put("waddrlat","");
                data.put("waddrdesc","");
                data.put("companyabvr","");
                data.put("cycle","");
                return data;
            }
        };
        send.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().

                add(send);
    }

    public void img_backClick(View view) {
        // Ends the activity; nothing here cancels requests already in the queue, so their
        // listeners can still run.
        finish();
    }
}
