/*
 * Shows a small choice screen that returns a picture source to the activity that started it for a
 * result. The gallery and camera buttons each put "gallery" or "camera" under the extra "key", set
 * RESULT_OK and finish.
 */
package com.example.miniatureiran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.partoos.mymodule.Implements;

public class BtnsSettingActivity extends Activity {

    RelativeLayout lay_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btns_setting);

        FindElements();

    }

    private void FindElements() {
        lay_bg=(RelativeLayout)findViewById(R.id.lay_bg);

        Implements.AssignFont(BtnsSettingActivity.this,lay_bg,"yekan.ttf","RelativeLayout",null);
    }

    public void btn_open_galleryClick(View view){
        Intent MyIntent=new Intent();
        MyIntent.putExtra("key","gallery");
        setResult(RESULT_OK,MyIntent);
        finish();
    }

    public void btn_cameraClick(View view){
        Intent MyIntent=new Intent();
        MyIntent.putExtra("key","camera");
        setResult(RESULT_OK,MyIntent);
        finish();
    }

    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and no intent data.
     */
    public void btn_cancelClick(View view){
        finish();
    }
}
