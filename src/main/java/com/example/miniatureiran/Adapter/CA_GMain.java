/*
 * Builds a grid of main-group cards from ds_gmain into lay_body by hand, not through a
 * RecyclerView. CreateGMainViews inflates one card per row and sets its name, image and tap
 * handler. It keeps each card's lay_bg view in views_maingroup. CreateMainGroupItem then lays
 * those views out, a fixed number per horizontal row, inside a new vertical layout. The context
 * must be an Activity, because it is cast to one for the screen width and for inflation.
 */
package com.example.miniatureiran.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.R;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.ArrayList;
import java.util.List;

public class CA_GMain {
    Context context;
    MyDataSet ds_gmain;
    RelativeLayout lay_body;
    ImageLoader imageLoader_goods= AppController.getInstance().getImageLoader();
    List<View> views_maingroup;
    Typeface font_yekan;
    /**
     * Must be set before any card is tapped. Each card's handler calls it directly with the tapped
     * lay_bg, whose tag is the row map.
     */
    View.OnClickListener mClickListener;

    public CA_GMain(Context context, MyDataSet ds_gmain, RelativeLayout lay_body, Typeface font_yekan) {
        views_maingroup = new ArrayList<>();
        this.context = context;
        this.ds_gmain = ds_gmain;
        this.lay_body=lay_body;
        this.font_yekan=font_yekan;
    }
    public void setClickListener(View.OnClickListener callback) {
        mClickListener = callback;
    }

    public void CreateGMainViews() {
        // Empties the list so a repeated call does not place the previous cards again. lay_body is
        // not cleared, so each call appends a new grid block.
        views_maingroup.removeAll(views_maingroup);
        int Screen_W = Implements.ScreenWidth((Activity)context);
        int ItemWidth = 320;
        // Cards per row is the integer quotient, e.g. 1080 / 320 = 3 (3.375 truncated); a screen
        // narrower than one card still gets one a row.
        int ItemCount = Math.max(1, Screen_W / ItemWidth);

        for (int i=0;i<ds_gmain.GetData().size();i++){
            View myv = LayoutInflater.from((Activity)context).inflate(R.layout.row_gmaingroup,null);
            // Each card is 320 by 350 pixels.
            LinearLayout.LayoutParams myv_param = new LinearLayout.LayoutParams(ItemWidth, 350);
            myv.setLayoutParams(myv_param);

            LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
            TextView lbl_gmain_name = (TextView)myv.findViewById(R.id.lbl_gmain_name);
            lbl_gmain_name.setTypeface(font_yekan);
            NetworkImageView img_gmain = (NetworkImageView) myv.findViewById(R.id.img_gmain);
            // A loader is fetched for every card; the null check retries the same call once.
            ImageLoader imageLoader= AppController.getInstance().getImageLoader();
            if(imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            img_gmain.setImageUrl("https://store.example/"+ds_gmain.GetValue("f_gmaingroupwebphoto",i), imageLoader);
            lbl_gmain_name.setText(ds_gmain.GetValue("f_Gmaingroupname",i));
            // The row-map tag lets the click callback tell which group was tapped, from
            // v.getTag().
            lay_bg.setTag(ds_gmain.GetRow(i));
            lay_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClick(v);
                }
            });
            // The stored view is lay_bg, not the inflated root, so lay_bg is what goes into the
            // rows.
            views_maingroup.add(lay_bg);
        }
        CreateMainGroupItem(ItemCount);
    }

    private void CreateMainGroupItem(int ICount) {
        LinearLayout LayBg = new LinearLayout((Activity)context);
        LayBg.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams LayBgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayBg.setLayoutParams(LayBgParam);
        int MainGroupIndex = 0;
        int ItemCount = ICount;
        // Ceiling division: 10 groups at 3 per row gives 10 / 3 = 3, plus 1 for the remainder, so
        // 4 rows.
        int RowCount = (ds_gmain.GetData().size() / ItemCount);
        if (ds_gmain.GetData().size() % ItemCount != 0) {
            RowCount++;
        }
        for (int i = 0; i < RowCount; i++) {
            int RowItemIndex = 0;
            LinearLayout LayRow = new LinearLayout((Activity)context);
            LayRow.setOrientation(LinearLayout.HORIZONTAL);
            LayRow.setGravity(Gravity.CENTER_HORIZONTAL);
            LayRow.setPadding(10,5,10,5);
            LinearLayout.LayoutParams LayRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LayRow.setLayoutParams(LayRowParam);
            // MainGroupIndex carries on across rows. Reaching GetCountItems() sets j to ItemCount,
            // which ends the final row early.
            for (int j = 0; j < ItemCount; j++) {
                LayRow.addView(views_maingroup.get(MainGroupIndex), RowItemIndex);
                RowItemIndex++;
                MainGroupIndex++;
                if (MainGroupIndex == ds_gmain.GetCountItems()) {
                    j = ItemCount;
                }
            }
            LayBg.addView(LayRow);
        }
        // The grid is added as one new child, and earlier children stay.
        lay_body.addView(LayBg);
    }
}
