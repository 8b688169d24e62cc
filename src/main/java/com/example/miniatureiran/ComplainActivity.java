/*
 * State moves through fields shared by the callbacks: PRow from saved preferences, ComplainType
 * set by the spinner, and img_selected with NumberOfSelectedImg set when a photo is added or
 * removed. Picking a photo is a chain of activity results: request 1 returns a chooser key, which
 * starts the camera (1023) or the gallery (1046), and their results go to AssignImage. On save,
 * UploadImg and SetComplain each show their own progress dialog and close it before the next step.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyProgress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Complaint form. Name and mobile are prefilled from saved person info, the subject comes from a
 * spinner, and at most one photo can be attached. Saving uploads the photo first, then submits the
 * complaint with the returned image path; with no photo, it submits the complaint with an empty one.
 */
public class ComplainActivity extends AppCompatActivity {

    EditText txt_complain_mobile, txt_complain_name, txt_complain_desc;
    Spinner spin_complain_subject;
    /**
     * Holds the thumbnail of the attached photo, with its delete button.
     */
    LinearLayout lay_img_uplaod;
    RelativeLayout lay_bg;
    /**
     * The bitmap that gets uploaded on save; it is null when no photo is attached or after the
     * attached one is deleted.
     */
    Bitmap img_selected;
    /**
     * The order must match the positions handled in spin_complain_subjectItemClick.
     */
    String[] ComplainSubjects = {"سفارش", "مشکلات فنی", "انتقاد", "پبشنهاد", "سایر موارد"};
    /**
     * AssignImage and the delete button keep this at 0 or 1.
     */
    int NumberOfSelectedImg = 0;
    /**
     * Server code for the complaint subject; it stays "" until the spinner listener runs.
     */
    String ComplainType = "";
    /**
     * Supplies the name and mobile shown on screen and the accountid sent with the complaint.
     */
    HashMap<String, String> PRow = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        // The saved person info is read as a JSON string under personinfo, with "" when nothing
        // was stored.
        SharedPreferences UserInfoPreferences = getSharedPreferences("MiniatureInfo", MODE_PRIVATE);
        String personinfo = UserInfoPreferences.getString("personinfo", "");
        PRow = Implements.JsonObjectToHashMap(personinfo, getResources().getString(R.string.personKeys));


        // The views must be looked up before the listener, the adapter and the prefilled text
        // below use them.
        FindElements();
        AssignEvents();
        LoadSpinComplainSubject();

        txt_complain_name.setText(PRow.get("f_accountname"));
        txt_complain_mobile.setText(PRow.get("f_accountmobile"));

    }


    /**
     * Opens the camera/gallery chooser with request code 1 and tags the caller as Complain.
     */
    public void lay_selectphotoClick(View v) {
        Intent settings = new Intent(ComplainActivity.this, BtnsSettingActivity.class);
        settings.putExtra("activity", "Complain");
        startActivityForResult(settings, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the chooser's result: its key extra starts either the camera (1023) or the
        // gallery (1046), and their own results come back through this same method.
        if (requestCode == 1) {
            String key = "";
            if (data != null) {
                key = data.getStringExtra("key");
            }

            switch (key) {
                case "camera":
                    Intent CameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(CameraIntent, 1023);
                    break;
                case "gallery":
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1046);
                    break;

            }
        }
        // A camera capture started without an output URI returns a small bitmap in the data extra.
        if (data != null && requestCode == 1023) {
            AssignImage((Bitmap) data.getExtras().get("data"));
        }
        // A gallery pick returns a content URI, which is decoded to a bitmap before it is
        // attached.
        if (data != null && requestCode == 1046) {
            Uri selectedImage = data.getData();
            AssignImage(loadFromUri(selectedImage));
        }
    }

    /**
     * The parameter hides the field of the same name, so the field is reached through
     * ComplainActivity.this or this.
     */
    private void AssignImage(Bitmap img_selected) {
        // A second photo is refused while one is attached; deleting the first one sets the count
        // back to 0 and allows a new pick.
        if (NumberOfSelectedImg == 1) {
            Toast.makeText(this, "تنها یک تصویر مجار است", Toast.LENGTH_LONG).show();
        } else {

            // This local hides the lay_bg field, and the delete listener below captures the local
            // thumbnail container.
            RelativeLayout lay_bg = new RelativeLayout(this);
            // 260 by 260 is in pixels, so the thumbnail's physical size changes with screen
            // density.
            RelativeLayout.LayoutParams LayBgParam = new RelativeLayout.LayoutParams(260, 260);
            lay_bg.setLayoutParams(LayBgParam);
            lay_bg.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            ImageView img_delete = new ImageView(this);
            img_delete.setImageResource(R.drawable.ic_close);
            img_delete.setBackgroundColor(getResources().getColor(R.color.Red200));


            // Removes this thumbnail from its parent and clears the photo, so a later save submits
            // the complaint with no image.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) lay_bg.getParent()).removeView(lay_bg);
                    NumberOfSelectedImg--;
                    ComplainActivity.this.img_selected = null;
                }
            });

            ImageView SelectedImage = new ImageView(this);
            SelectedImage.setImageBitmap(img_selected);
            lay_bg.addView(SelectedImage);
            lay_bg.addView(img_delete);

            lay_img_uplaod.addView(lay_bg);
            // The count and the stored bitmap are updated together, so img_saveClick uploads
            // exactly what the thumbnail shows.
            NumberOfSelectedImg++;
            this.img_selected = img_selected;

        }

    }

    /**
     * Decodes the picked image; it returns null when an IOException occurs.
     */
    public Bitmap loadFromUri(Uri photoUri) {
        Bitmap image = null;
        try {
            // check version of Android on device
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                // on newer versions of Android, use the new decodeBitmap method
                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                image = ImageDecoder.decodeBitmap(source);
            } else {
                // support older versions of Android by using getBitmap
                image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    private void FindElements() {
        lay_bg = (RelativeLayout) findViewById(R.id.lay_bg);
        spin_complain_subject = (Spinner) findViewById(R.id.spin_complain_subject);
        lay_img_uplaod = (LinearLayout) findViewById(R.id.lay_img_uplaod);
        txt_complain_name = (EditText) findViewById(R.id.txt_complain_name);
        txt_complain_mobile = (EditText) findViewById(R.id.txt_complain_mobile);
        txt_complain_desc = (EditText) findViewById(R.id.txt_complain_desc);

        // Applies the regular font to the named child views under lay_bg.
        Implements.AssignFont(this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout",
                new String[]{"txt_complain_name", "txt_complain_mobile", "txt_complain_orderid", "txt_complain_desc"});
    }

    private void AssignEvents() {
        spin_complain_subject.setOnItemSelectedListener(new spin_complain_subjectItemClick());
    }

    private class spin_complain_subjectItemClick implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner position maps to the server's subject code; for example position 1, the
            // second label, sends "3", and no position sends "2".
            switch (position) {
                case 0:
                    ComplainType = "1";
                    break;
                case 1:
                    ComplainType = "3";
                    break;
                case 2:
                    ComplainType = "4";
                    break;
                case 3:
                    ComplainType = "5";
                    break;
                case 4:
                    ComplainType = "6";
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private void LoadSpinComplainSubject() {
        // The adapter shows the ComplainSubjects labels in array order.
        ArrayAdapter ad = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ComplainSubjects);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_complain_subject.setAdapter(ad);
    }

    public void img_saveClick(View view) {
        // With a photo, the complaint is submitted from the upload's success callback; without
        // one, straight away with an empty picture path.
        if (img_selected == null) {
            SetComplain("");
            return;
        }
        // The bitmap goes to the server as a Base64 string in a form field.
        String Base64 = Implements.BitmapToBase64(img_selected);
        UploadImg(Base64);
    }

    private void UploadImg(String myBase64) {
        MyProgress myProgress = new MyProgress();


        final Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...", "000000",
                "00ACC1", "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();

        // This is a fixed absolute address, while the complaint call builds its URL from the
        // myserver resource.
        String url = "https://m.shop.example/MiniatureWS.asmx/UploadImgAndroid_WM";


        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = response.toString();
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Both f_result and f_imgpath1 must be present; a missing one throws
                            // into the catch and the complaint is not sent.
                            String f_result = obj.getString("f_result");
                            String f_imgpath1 = obj.getString("f_imgpath1");
                            // The dialog is closed before SetComplain opens its own, so the two
                            // dialogs never overlap.
                            LoginDialog.dismiss();

                            // Only "1" goes on to the complaint; any other value closes the dialog
                            // with no toast and nothing is sent.
                            if (f_result.equals("1")) {
                                SetComplain(f_imgpath1);

                            }


                        } catch (Throwable t) {
                            Toast.makeText(ComplainActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            LoginDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ComplainActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                        LoginDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The whole encoded image travels in one form field of the POST body.
                params.put("imgB64", myBase64);
                return params;
            }
        };

        // Each attempt waits 90 seconds, with Volley's default retry count and backoff.
        sr.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(sr);
    }

    private void SetComplain(String ImgPath1) {
        MyProgress myProgress = new MyProgress();


        final Dialog LoginDialog = myProgress.CirclePB(this, "لطفا شکیبا باشید ...", "000000",
                "00ACC1", "ffffff", "ffffff",
                new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        LoginDialog.show();


        // The save method name is appended to the myserver resource.
        String url = getResources().getString(R.string.myserver) + "Karamad_addput_shekayat";


        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = response.toString();
                        String f_error = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONArray array = obj.getJSONArray("Table");
                            // An empty Table array shows no toast; the dialog is still closed
                            // below.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    // Only the last row's f_error is kept; with two rows, an error
                                    // on the first and "" on the second still reports success.
                                    f_error = c.getString("f_error");
                                }
                                // An empty f_error means the server saved the complaint.
                                if (f_error.equals("")) {
                                    Toast.makeText(ComplainActivity.this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ComplainActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                }
                            }
                            LoginDialog.dismiss();

                        } catch (Throwable t) {
                            Toast.makeText(ComplainActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            LoginDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ComplainActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                        LoginDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("outputtype", getResources().getString(R.string.outputtype));
                params.put("requestno", "");
                params.put("userid", "");
                params.put("shekayatid", "");
                // The account id comes from the saved person info, not from the editable name or
                // mobile fields.
                params.put("accountid", PRow.get("f_accountid"));
                params.put("shekayatnumber", "");
                params.put("shekayatname", "");
                // ComplainType is read when the body is built, so the latest spinner choice is
                // sent.
                params.put("shekayattype", ComplainType);
                params.put("shekayatdesc", txt_complain_desc.getText().toString().trim());
                // Only the first image slot is used, which matches the one-photo limit in
                // AssignImage; the other four are sent empty.
                params.put("shekayatimagepath1", ImgPath1);
                params.put("shekayatimagepath2", "");
                params.put("shekayatimagepath3", "");
                params.put("shekayatimagepath4", "");
                params.put("shekayatimagepath5", "");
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

    // Activity Event Listener =========================
    public void img_backClick(View v) {
        finish();
    }
}
