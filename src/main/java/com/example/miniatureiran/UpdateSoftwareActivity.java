/*
 * Shows an update prompt whose Update button opens the app's download page in a browser. When
 * started with calltype "must", as SplashActivity does for a mandatory upgrade, the Cancel button
 * is hidden so the user cannot dismiss the prompt from the screen.
 */
package com.example.miniatureiran;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.partoos.mymodule.Implements;

public class UpdateSoftwareActivity extends AppCompatActivity {
    private final int Write_ex_code=30;
    String file_path,CallType;
    RelativeLayout lay_bg;
    Button btn_update,btn_cancel;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_software);
        FindElements();
        // The "calltype" extra decides whether Cancel is hidden; only the exact value "must" hides
        // it.
        CallType=getIntent().getStringExtra("calltype");

        if(CallType.equals("must")){
            btn_cancel.setVisibility(View.GONE);
        }
    }

    private void FindElements() {
        lay_bg=(RelativeLayout)findViewById(R.id.lay_bg);
        btn_update=(Button) findViewById(R.id.btn_update);
        btn_cancel=(Button) findViewById(R.id.btn_cancel);

        // Applies the yekan font to the views under lay_bg through the shared Implements helper.
        Implements.AssignFont(this,lay_bg,"yekan.ttf","RelativeLayout",null);
    }

    public void btn_updateClick(View view) {
        // ACTION_VIEW hands the link to whichever app handles web pages; this screen stays open
        // underneath.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.storefront.example/DownloadApp.html"));
        startActivity(browserIntent);
    }

    public void btn_cancelClick(View view) {
        // Closes the prompt, which is possible only when Cancel is visible, meaning calltype was
        // not "must".
        finish();
    }




}
