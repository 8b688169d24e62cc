/*
 * Builds one titled, coloured strip of offer cards from a dataset, starting at a given row, and
 * appends it to a host layout. CreateOfferViews first copies order counts from the cart list held
 * by AppController into the rows. It then inflates one card per row from the start index to the
 * end and hands the list to CreateOfferItems. That method adds a header, the cards with their tap
 * listeners, and a trailing "more" card. The row counter moves in step with the cards and is
 * returned, so the caller learns where this strip stopped; the four listeners are read only at tap
 * time and must be set first.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.List;

public class CA_Offers {

    Context context;
    /**
     * Replaced by a fresh list on every CreateOfferViews call, so the list given to the
     * constructor is never filled.
     */
    List<View> views_offers;
    MyDataSet ds_offer_2;
    LinearLayout lay_body;
    Typeface Font_Estedad;
    ImageLoader imageLoader_offer = AppController.getInstance().getImageLoader();

    View.OnClickListener OrderClickListener;
    View.OnClickListener PlusClickListener;
    View.OnClickListener MinusClickListener;
    View.OnClickListener MoreClickListener;

    /**
     * CreateOffersIndex starts at the constructor's start row and ends one past the last row
     * built; CreateOfferItems reads the row just before it.
     */
    int CreateOffersIndex,OfferOlaviat;
    /**
     * Parsed with Color.parseColor, which throws IllegalArgumentException for text it cannot
     * parse; the "#RRGGBB" and "#AARRGGBB" forms work.
     */
    String BgColor ;


    public CA_Offers(Context context, List<View> views, MyDataSet ds_offer_2,
                     LinearLayout lay_body,
                     String BgColor,
                     int createOffersIndex,
                     int offerOlaviat,
                     Typeface font_Estedad){
        this.context=context;
        this.views_offers=views;
        this.ds_offer_2=ds_offer_2;
        this.lay_body=lay_body;
        this.BgColor=BgColor;
        this.CreateOffersIndex=createOffersIndex;
        this.OfferOlaviat=offerOlaviat;
        this.Font_Estedad=font_Estedad;
    }
    public void setOrderClickListener(View.OnClickListener callback) {
        OrderClickListener=callback;
    }
    public void setPlusClickListener(View.OnClickListener callBack) {
        this.PlusClickListener=callBack;
    }
    public void setMinusClickListener(View.OnClickListener callBack) {
        this.MinusClickListener=callBack;
    }

    public void setMoreClickListener(View.OnClickListener callBack) {
        this.MoreClickListener=callBack;
    }
    /**
     * Returns the dataset's item count when the start row is below it, and otherwise the start row
     * unchanged; for example, start 4 with 10 rows builds 6 cards and returns 10.
     */
    public  int CreateOfferViews() {
        views_offers = new ArrayList<>();
        int index=CreateOffersIndex;
        // Copy the order counts from the cart into the offer rows
        for (int k=index; k<ds_offer_2.GetCountItems();k++)
        {
            List<HashMap> LOrder = AppController.getsetCartList().getCartList();
            // The whole cart is scanned for each row: rows with no matching goods id keep their
            // stored count, and if several cart entries share an id the last one wins. A null cart
            // id never matches, because the dataset value is the receiver of equals.
            for (int j = 0; j <LOrder.size(); j++) {
                HashMap<String,String> LORow =LOrder.get(j);
                String GoodsId = LORow.get("f_goodsid");
                if (ds_offer_2.GetValue("f_goodsid",k).equals(GoodsId)) {
                    HashMap<String,String> Row = ds_offer_2.GetRow(k);
                    String OrderCount = LORow.get("f_ordercount");
                    ds_offer_2.UpdateValue(Row,"f_ordercount",OrderCount);
                }
            }
        }
        // Covers the same row range as the cart loop, so every card shows the merged count.
        for (int i=index; i<ds_offer_2.GetCountItems();i++)
        {
            // No parent is given, so the size and margin set below replace the XML root's layout
            // attributes.
            View myv = LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_2,null);
            ImageView img_plus= (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus= (ImageView) myv.findViewById(R.id.img_minus);
            TextView lbl_order_count = (TextView) myv.findViewById(R.id.lbl_order_count);
            TextView lbl_order_alert = (TextView) myv.findViewById(R.id.lbl_order_alert);
            TextView lbl_goods_name= (TextView) myv.findViewById(R.id.lbl_goods_name);
            TextView lbl_goods_price_2= (TextView) myv.findViewById(R.id.lbl_goods_price_2);
            TextView lbl_goods_price_3= (TextView) myv.findViewById(R.id.lbl_goods_price_3);
            TextView lbl_discount= (TextView) myv.findViewById(R.id.lbl_discount);
            NetworkImageView img_icon =(NetworkImageView) myv.findViewById(R.id.img_goods);
            LinearLayout lay_bg= (LinearLayout) myv.findViewById(R.id.lay_bg);

            lbl_order_count.setTypeface(Font_Estedad);
            lbl_order_alert.setTypeface(Font_Estedad);
            lbl_goods_name.setTypeface(Font_Estedad);
            lbl_goods_price_2.setTypeface(Font_Estedad);
            lbl_goods_price_3.setTypeface(Font_Estedad);
            lbl_discount.setTypeface(Font_Estedad);

            // Each tappable part carries its row map, and the forwarded view lets a shared
            // listener tell which row was tapped.
            img_plus.setTag(ds_offer_2.GetRow(i));
            img_minus.setTag(ds_offer_2.GetRow(i));
            lay_bg.setTag(ds_offer_2.GetRow(i));


            RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            param.rightMargin=15;
            myv.setLayoutParams(param);
            // With a non-zero count, the plus icon switches drawable and the alert label appears.
            // With "0", the alert is GONE and frees its space, while the count and minus stay
            // INVISIBLE so the card keeps its shape.
            if (!ds_offer_2.GetValue("f_ordercount",i).toString().equals("0"))
            {
                lbl_order_count.setText(ds_offer_2.GetValue("f_ordercount",i));
                lbl_order_count.setVisibility(View.VISIBLE);
                img_minus.setVisibility(View.VISIBLE);
                img_plus.setImageResource(R.drawable.ic_plus_black);
                lbl_order_alert.setVisibility(View.VISIBLE);
            }
            else{
                lbl_order_count.setVisibility(View.INVISIBLE);
                img_minus.setVisibility(View.INVISIBLE);
                lbl_order_alert.setVisibility(View.GONE);
                img_plus.setImageResource(R.drawable.ic_add_circle);
            }

            lbl_goods_name.setText( ds_offer_2.GetValue("f_goodsname",i));
             // A non-empty weight is rewritten in the dataset through DoubleStr_To_IntStr; the
             // card itself does not show it, so only later readers of the row see the change.
             if (!"".equals(ds_offer_2.GetValue("f_goodsWeight",i)))
             {
                 HashMap<String,String> Row = ds_offer_2.GetRow(i);
                 ds_offer_2.UpdateValue(Row, "f_goodsWeight", Implements.DoubleStr_To_IntStr(ds_offer_2.GetValue("f_goodsWeight",i)));
             }


            // parseInt throws NumberFormatException unless the converted text is a plain int, so
            // both price columns must be parsable on every row.
            int price2= Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_offer_2.GetValue("f_goodsprice2",i)));
            int price3= Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_offer_2.GetValue("f_goodsprice3",i)));
            // Example: prices 50000 and 45000 give 4500000 / 50000 = 90, so 10 is shown. A second
            // price of 0, or one not below the first, falls to the else branch.
            if (price2>price3&&price3>0)
            {
                lbl_goods_price_2.setText(Implements.addComa(price2+""));
                lbl_goods_price_3.setText(Implements.addComa(price3+"")+" تومان ");
                lbl_discount.setText(100-((price3*100L)/price2) +" تخفیف ");
            }
            else {
                // Only the first price is shown, and it goes in the price_3 label with the suffix;
                // the other two labels are hidden.
                lbl_goods_price_3.setText(Implements.addComa(price2+"")+" تومان ");
                lbl_goods_price_2.setVisibility(View.INVISIBLE);
                lbl_discount.setVisibility(View.INVISIBLE); }

            // An empty photo path gets a fixed default image; both branches load through the
            // shared Volley loader.
            if (!ds_offer_2.GetValue("f_goodswebphoto",i).equals(""))
            {
                if (imageLoader_offer == null)
                    imageLoader_offer = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://store.example/"+ds_offer_2.GetValue("f_goodswebphoto",i), imageLoader_offer);
            }
            else {
                if (imageLoader_offer == null)
                    imageLoader_offer = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://store.example/images/ic_default_image_3.png", imageLoader_offer);
            }
            views_offers.add(myv);
            CreateOffersIndex++;
        }
        // The card list is complete only after the loop, and CreateOfferItems also needs the
        // advanced counter, so this call must come last.
        CreateOfferItems();
        return CreateOffersIndex;
    }
    /**
     * Reads CreateOffersIndex - 1, the last row built, for both the header title and the more
     * card's tag, so it depends on CreateOfferViews having advanced the counter.
     */
    private void CreateOfferItems(){
        View myempty_v = LayoutInflater.from(context).inflate(R.layout.row_horizontal_view_empty,null);
        TextView lbl_headername= (TextView) myempty_v.findViewById(R.id.lbl_context);
        lbl_headername.setText(ds_offer_2.GetValue("f_goodscrossname",CreateOffersIndex-1));
        // A separate bold face is loaded from assets on each call, just for the header; the cards
        // use Font_Estedad.
        Typeface ttf = Typeface.createFromAsset(context.getAssets()  , "fonts/Estedad-FD-ExtraBold.ttf"  );
        lbl_headername.setTypeface(ttf);


        RelativeLayout LayGSampleBg=new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams GsBgParam= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LayGSampleBg.setLayoutParams(GsBgParam);
        LayGSampleBg.setBackgroundColor(Color.parseColor(BgColor));

        final HorizontalScrollView HsGoodsSample = new HorizontalScrollView(context);
        RelativeLayout.LayoutParams HsParam= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        HsGoodsSample.setLayoutParams(HsParam);

        LinearLayout LayGoodsSample=new LinearLayout(context);
        android.widget.RelativeLayout.LayoutParams GsParam= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LayGoodsSample.setLayoutParams(GsParam);


        // Order along the strip: header first, then the cards in list order, then the more card.
        LayGoodsSample.addView(myempty_v);
        for (int i=0;i<views_offers.size();i++)
        {
            View myv =views_offers.get(i) ;
            final LinearLayout lay_bg=(LinearLayout) myv.findViewById(R.id.lay_bg);
            final ImageView img_plus=(ImageView) myv.findViewById(R.id.img_plus);
            final ImageView img_minus=(ImageView) myv.findViewById(R.id.img_minus);

            lay_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderClickListener.onClick(v);
                }
            });

            img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlusClickListener.onClick(v);
                }
            });
            img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MinusClickListener.onClick(v);
                }
            });
            LayGoodsSample.addView(myv);
        }

        // The more card is tagged with the last row built, so its listener gets that row's data,
        // such as the cross name also used in the header.
        View mymore_v = LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_more,null);
        TextView lbl_more= (TextView) mymore_v.findViewById(R.id.lbl_more);lbl_more.setTypeface(Font_Estedad);
        mymore_v.setTag(ds_offer_2.GetRow(CreateOffersIndex-1));
        mymore_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreClickListener.onClick(v);
            }
        });
        LayGoodsSample.addView(mymore_v);

        HsGoodsSample.addView(LayGoodsSample);
        LayGSampleBg.addView(HsGoodsSample);
        // Appended without clearing lay_body, so each call adds another strip after the earlier
        // ones.
        lay_body.addView(LayGSampleBg);
    }

}
