/*
 * Looks up an order's state from a tracking code the user types, and shows the result on screen. A
 * lookup starts when the keyboard's enter or done action fires on txt_refbijak, or when the
 * follow-up button is tapped. It sends the code and the current shop id as a POST through the
 * app's shared Volley queue, with a progress dialog shown while it waits. On success, the reply's
 * state name goes into lbl_state and its image into img_state. A non-empty error field hides the
 * image and shows a message instead.
 */
package com.example.miniatureiran;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowUpActivity extends AppCompatActivity {

    RelativeLayout lay_bg;
    EditText txt_refbijak;
    TextView lbl_state;
    NetworkImageView img_state;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up);

        FindElements();
        assignEvents();

    }

    private void FindElements() {
        lay_bg = findViewById(R.id.lay_bg);
        txt_refbijak = findViewById(R.id.txt_refbijak);
        lbl_state = findViewById(R.id.lbl_state);
        img_state = findViewById(R.id.img_state);

        Implements.AssignFont(FollowUpActivity.this, lay_bg, "Estedad-FD-Regular.ttf", "RelativeLayout", new String[]{"txt_refbijak"});
    }

    private void assignEvents() {
        txt_refbijak.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, this reads as (hardware Enter with a non-null
                // event) or the soft keyboard's Done action. The event can be null for IME
                // actions, so the null check comes first. Returning false lets the editor's
                // default handling for the action continue.
                if (
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                                actionId == EditorInfo.IME_ACTION_DONE) {
                    FollowUp();
                }
                return false;
            }
        });

    }

    private void FollowUp() {
        MyProgress progress = new MyProgress();
        // The dialog is shown before the request is queued, and both the success and error
        // listeners dismiss it.
        final Dialog dialog = progress.CirclePB(FollowUpActivity.this, "لطفا شکیبا باشید ...", "000000", "00ACC1", "ffffff", "ffffff", new float[]{10, 10, 10, 10, 10, 10, 10, 10}, GradientDrawable.Orientation.TOP_BOTTOM, false);
        dialog.show();

        String MY_URL = "https://m.store.example/MiniatureWS.asmx/FollowUpAndroid_WM";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Jresponse = response.toString();

                try {
                    JSONObject jResponse = new JSONObject(Jresponse);

                    // An empty f_error marks success, and any other value is treated as an unknown
                    // tracking code. If the key is missing, getString throws and the catch below
                    // handles it.
                    if (jResponse.getString("f_error").equals("")) {
                        lbl_state.setText("وضعیت : " + jResponse.getString("f_intpeyname"));
                        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                        if (imageLoader == null) {
                            imageLoader = AppController.getInstance().getImageLoader();
                        }
                        // The image field holds a path that is appended to the store's base web
                        // address.
                        String FinalUrl = "https://www.store.example/" + jResponse.getString("f_intpeyimage");
                        img_state.setImageUrl(FinalUrl, imageLoader);
                        img_state.setVisibility(View.VISIBLE);

                    } else {
                        lbl_state.setText("کد رهگیری نادرست است");
                        Toast.makeText(FollowUpActivity.this, "کد رهگیری نادرست است", Toast.LENGTH_SHORT).show();
                        img_state.setVisibility(View.GONE);
                    }

                } catch (Throwable t) {
                    // Any failure while parsing the reply only shows the generic error toast. The
                    // label and image keep whatever they showed before.
                    Toast.makeText(FollowUpActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                }
                // This runs after both branches and after the catch, so a malformed reply still
                // closes the dialog.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(FollowUpActivity.this, getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the code is read at
                // send time. PeNumEn is applied to the trimmed text before it is sent.
                String refbijak = Implements.PeNumEn(txt_refbijak.getText().toString().trim());

                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", AppController.getsetShop().getShop().get("f_wstoreid"));
                params.put("refbijak", refbijak);

                return params;
            }
        };
        // The timeout is 90 seconds, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    public void btn_followupClick(View view) {
        FollowUp();
    }

    public void img_backClick(View view) {
        finish();
    }
}
