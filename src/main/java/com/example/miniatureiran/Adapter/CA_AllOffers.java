/*
 * Builds a grid of offer cards from ds_offers directly into lay_body, without a RecyclerView.
 * CreateGoodsViews first copies order counts from the shared cart list into the matching offer
 * rows. It then inflates one card per row with its name, prices, discount, image and tap handlers.
 * Finally CreateGoodsSampleItems packs those cards into horizontal rows inside a new vertical
 * layout. The background, plus and minus views of each card are tagged with the offer's row map,
 * and taps go with the tapped view to the three callbacks, so their setters must be called before
 * the user can tap.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.R;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CA_AllOffers {
    Context context;
    MyDataSet ds_offers;
    LinearLayout lay_body;
    int Screen_W;
    /**
     * Fetched when the object is built; the card loop fetches it again if it is null.
     */
    ImageLoader imageLoader_goods= AppController.getInstance().getImageLoader();
    String Priority="";
    View.OnClickListener OrderClickListener;
    View.OnClickListener plusClickListener;
    View.OnClickListener minusClickListener;
    int CreateOffersIndex=0;
    boolean AllowLoadGoods = true;

    List<View> views_offers;

    public CA_AllOffers(Context context, MyDataSet ds_offers, LinearLayout lay_body, int Screen_W,String Priority) {
        this.context = context;
        this.ds_offers = ds_offers;
        this.lay_body=lay_body;
        this.Screen_W=Screen_W;
        this.Priority=Priority;
    }
    public void setOrderClickListener(View.OnClickListener callback) {
        OrderClickListener = callback;
    }
    public void setPlusClickListener(View.OnClickListener callback) {
        plusClickListener = callback;
    }
    public void setMinusClickListener(View.OnClickListener callback) {
        minusClickListener = callback;
    }

    public void CreateGoodsViews() {

        // A fresh list on each call, so cards from an earlier call are not placed again. lay_body
        // itself is not cleared here, so each call appends another grid block.
        views_offers = new ArrayList<>();
        // This width and the 400 height below are pixels, as LinearLayout.LayoutParams takes them.
        int ItemWidth=360;
        // Cards per row is the integer quotient, e.g. a 1080 px wide screen gives 1080 / 360 = 3;
        // a screen narrower than one card still gets one a row.
        int ItemCount=Math.max(1, Screen_W/ItemWidth);
        // For each offer, every cart entry with the same f_goodsid writes its f_ordercount into
        // the offer row, so the cards open showing what is already in the cart. With no match, the
        // offer keeps its own f_ordercount.
        for (int k=0;k<ds_offers.GetCountItems();k++) {
            List<HashMap> LOrder = AppController.getsetCartList().getCartList();
            for (int j = 0; j < LOrder.size(); j++) {
                HashMap<String, String> LORow = LOrder.get(j);
                String GoodsId = LORow.get("f_goodsid");
                if (ds_offers.GetValue("f_goodsid", k).equals(GoodsId)) {
                    HashMap<String, String> Row = ds_offers.GetRow(k);
                    String OrderCount = LORow.get("f_ordercount");
                    ds_offers.UpdateValue(Row, "f_ordercount", OrderCount);
                }
            }
        }
        for (int i=0;i<ds_offers.GetData().size();i++){
            View myv = LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_2,null);
            LinearLayout.LayoutParams myv_param = new LinearLayout.LayoutParams(ItemWidth,400);
            myv.setLayoutParams(myv_param);
            myv.setPadding(15,0,0,0);

            ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus =(ImageView) myv.findViewById(R.id.img_minus);
            TextView lbl_order_count=(TextView) myv.findViewById(R.id.lbl_order_count);
            TextView lbl_goods_name=(TextView) myv.findViewById(R.id.lbl_goods_name);
            TextView lbl_goods_price_2=(TextView) myv.findViewById(R.id.lbl_goods_price_2);
            TextView lbl_goods_price_3=(TextView) myv.findViewById(R.id.lbl_goods_price_3);
            TextView lbl_discount=(TextView) myv.findViewById(R.id.lbl_discount);
            NetworkImageView img_icon = (NetworkImageView) myv.findViewById(R.id.img_goods);

            LinearLayout lay_bg = (LinearLayout)myv.findViewById(R.id.lay_bg);



            // The row-map tags let the callbacks read which offer was tapped from v.getTag(). The
            // wrappers pass the tapped view itself, not the card root.
            img_plus.setTag(ds_offers.GetRow(i));
            img_minus.setTag(ds_offers.GetRow(i));

            lay_bg.setTag(ds_offers.GetRow(i));

            lay_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderClickListener.onClick(v);
                }
            });
            img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plusClickListener.onClick(v);
                }
            });
            img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minusClickListener.onClick(v);
                }
            });

            // The count and minus icon appear only when the count is not the string "0". INVISIBLE
            // keeps their space, so the card does not shift.
            if(!ds_offers.GetValue("f_ordercount", i).equals("0")) {
                lbl_order_count.setText(ds_offers.GetValue("f_ordercount", i));
                lbl_order_count.setVisibility(View.VISIBLE);
                img_minus.setVisibility(View.VISIBLE);
            }else {
                lbl_order_count.setVisibility(View.INVISIBLE);
                img_minus.setVisibility(View.INVISIBLE);
            }

            lbl_goods_name.setText(ds_offers.GetValue("f_goodsname",i));

            // Prices arrive as decimal strings and are turned into integer strings by
            // DoubleStr_To_IntStr before parsing.
            int price2 =Integer.parseInt( Implements.DoubleStr_To_IntStr( ds_offers.GetValue("f_goodsprice2",i)));
            int price3 =Integer.parseInt( Implements.DoubleStr_To_IntStr( ds_offers.GetValue("f_goodsprice3",i)));

            // A discount shows only when the second price is positive and below the first.
            // Example: price2 = 50000 and price3 = 40000 show 40,000 as the main price, 50,000 as
            // the old price and 100 - 4000000 / 50000 = 20 as the percent. Otherwise only price2
            // is shown.
            if(price2>price3 && price3>0) {
                lbl_goods_price_2.setText(Implements.addComa(""+price3) + " تومان ");
                lbl_goods_price_3.setText(Implements.addComa(Implements.DoubleStr_To_IntStr(ds_offers.GetValue("f_goodsprice2", i))));
                // price3 is widened to long before multiplying by 100, so large prices cannot
                // overflow int. The division truncates: 20000 of 30000 keeps 66 (from 66.67),
                // which shows 34.
                lbl_discount.setText(100 - ((price3*100L)/price2) + " تخفیف ");

            }else {
                lbl_goods_price_2.setText(Implements.addComa("" + price2) + " تومان ");
                lbl_goods_price_3.setVisibility(View.INVISIBLE);
                lbl_discount.setVisibility(View.INVISIBLE);
            }

            // An empty photo path falls back to a fixed default image at the same host.
            if(!ds_offers.GetValue("f_goodswebphoto", i).equals("")) {

                if (imageLoader_goods == null)
                    imageLoader_goods = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://store.example/" + ds_offers.GetValue("f_goodswebphoto", i), imageLoader_goods);
            }
            else
            {
                if (imageLoader_goods == null)
                    imageLoader_goods = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://store.example/images/ic_default_image_3.png", imageLoader_goods);
            }

            // Cards are only collected here; they reach the screen in CreateGoodsSampleItems.
            views_offers.add(myv);
        }
        CreateGoodsSampleItems(ItemCount);
    }
    private void CreateGoodsSampleItems(int ICount) {
        LinearLayout LayBg = new LinearLayout(context);
        LayBg.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams LayBgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayBg.setLayoutParams(LayBgParam);
        int MainGroupIndex = 0;
        int ItemCount = ICount;
        // Ceiling division: 7 offers at 3 per row gives 7 / 3 = 2, plus 1 for the remainder, so 3
        // rows.
        int RowCount = (ds_offers.GetData().size() / ItemCount);
        if (ds_offers.GetData().size() % ItemCount != 0) {
            RowCount++;
        }
        for (int i = 0; i < RowCount; i++) {
            int RowItemIndex = 0;
            LinearLayout LayRow = new LinearLayout(context);
            LayRow.setOrientation(LinearLayout.HORIZONTAL);
            LayRow.setGravity(Gravity.CENTER_HORIZONTAL);
            LayRow.setPadding(10,5,10,5);
            LinearLayout.LayoutParams LayRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LayRow.setLayoutParams(LayRowParam);
            // MainGroupIndex runs on across all rows. Once it reaches GetCountItems(), setting j
            // to ItemCount ends the row early, so the last partial row stops without reading past
            // the list.
            for (int j = 0; j < ItemCount; j++) {
                LayRow.addView(views_offers.get(MainGroupIndex), RowItemIndex);
                RowItemIndex++;
                MainGroupIndex++;
                if (MainGroupIndex == ds_offers.GetCountItems()) {
                    j = ItemCount;
                }
            }
            LayBg.addView(LayRow);
        }

        // The whole grid is added as one child, and earlier children of lay_body stay.
        lay_body.addView(LayBg);

    }

}
