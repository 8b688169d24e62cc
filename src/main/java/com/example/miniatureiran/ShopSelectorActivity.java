/*
 * Lists the stores returned by the server and lets the user choose one. FillRecyclerView fetches
 * the rows into ds_shop behind the CA_Shop adapter. A tap splits the chosen row's description into
 * two extra keys, saves the row as the current shop in AppController and closes the screen. Of the
 * three fonts loaded, only Font_Yekan is passed to the adapter.
 */
package com.example.miniatureiran;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.Adapter.CA_Shop;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class ShopSelectorActivity extends AppCompatActivity {

    RecyclerView recyc_shop;

    /**
     * Filled by FillRecyclerView and read by the click listener through the tapped position.
     */
    MyDataSet ds_shop = new MyDataSet();
    CA_Shop ca_shop;

    Typeface Font_Yekan;
    Typeface Font_W_Yekan;
    Typeface Font_IranYekanBold;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_selector);

        FindElements();
        LoadShop();
    }

    private void FindElements() {

        Font_IranYekanBold = Typeface.createFromAsset(getAssets(),"fonts/IRANYekanBold.ttf");
        Font_W_Yekan = Typeface.createFromAsset(getAssets(),"fonts/W_yekan.ttf");
        Font_Yekan = Typeface.createFromAsset(getAssets(),"fonts/yekan.ttf");

        recyc_shop = (RecyclerView) findViewById(R.id.recyc_shop);

    }

    private void LoadShop(){

        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(ShopSelectorActivity.this);
        recyc_shop.setLayoutManager(mlayoutManager);
        ca_shop = new CA_Shop(ShopSelectorActivity.this , ds_shop, Font_Yekan);
        recyc_shop.setAdapter(ca_shop);

        // Parameter names and values are paired by position. The fields value also asks for
        // f_delivery, f_desc and f_slogan as constant empty columns, so every row gets these keys
        // from the "Table" array.
        Implements.FillRecyclerView(
                ca_shop,
                getResources().getString(R.string.myserver) + "Karamad_get_wstore_list_with_webphoto_condition",
                new String [] {"outputtype","requestno","userid","toprec","fields","condition","order","companyabvr","cycle"},
                new String [] {getResources().getString(R.string.outputtype),"","","","f_wstoreid,f_wstorename,f_wstorewebphoto,f_wstoredesc,f_wstorewsurl,'' as f_delivery,'' as f_desc,'' as f_slogan","","","",""},
                new String [] {"f_wstoreid","f_wstorename","f_wstorewebphoto","f_wstoredesc","f_wstorewsurl","f_delivery","f_desc","f_slogan"},
                "Table" ,
                ds_shop,ShopSelectorActivity.this,null,null,null);

        // The listener is set right after the load starts, so it can fire only for rows already
        // shown.
        ca_shop.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int itemPosition = recyc_shop.getChildLayoutPosition(view);
                    HashMap<String,String> row =  ds_shop.GetRow(itemPosition);

                    // The description is split on '&' into two parts, e.g. "x&y" gives "x" and
                    // "y". With no second part, as in "x" or "x&", reading info[1] throws and the
                    // second key becomes "".
                    String [] info = row.get("f_wstoredesc").toString().split("&");
                    try {
                        if (!info[0].equals("")) {
                            row.put("f_wstoredesc_0" , info[0]);
                        }else{
                            row.put("f_wstoredesc_0" , "");
                        }
                        if (!info[1].equals("")) {
                            row.put("f_wstoredesc_1" , info[1]);
                        }else{
                            row.put("f_wstoredesc_1" , "");
                        }
                    }catch (Exception ex){
                        // Fallback for a missing second part: the first part is kept and the
                        // second key is set empty.
                        row.put("f_wstoredesc_0" , info[0]);
                        row.put("f_wstoredesc_1" , "");
                    }

                    // The row, with both added keys, becomes the selected shop. Closing returns to
                    // the screen that opened this one.
                    AppController.getsetShop().setShop(row);
                    finish();
                }
            });
    }

    public void img_backClick(View view) {
        finish();
    }
}
