/*
 * Builds a horizontally scrolling strip of goods cards from a dataset and puts it into a host
 * layout, replacing whatever the host held before. CreateMostvisitedViews inflates one card per
 * dataset row and fills in the name, prices, discount, order count and a network image. It then
 * calls CreateOfferItems, which links each card's taps to the three caller-supplied listeners and
 * mounts the strip. The setters only store the listeners, and the listeners are read when a tap
 * happens, so all three must be set before the user can touch a card.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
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
import java.util.List;

public class CA_MostVisited {

    Context context;
    /**
     * Replaced by a fresh list on every CreateMostvisitedViews call, so the list passed to the
     * constructor is never the one that gets filled.
     */
    List<View> views_mostvisited;
    MyDataSet ds;
    LinearLayout lay_body;
    Typeface Font_Estedad;
    /**
     * Fetched once at construction time; the null checks before each image request fetch it again
     * if it was null then.
     */
    ImageLoader imageLoader_offer = AppController.getInstance().getImageLoader();

    View.OnClickListener OrderClickListener;
    View.OnClickListener PlusClickListener;
    View.OnClickListener MinusClickListener;

    int CreateOffersIndex,OfferOlaviat;

    public CA_MostVisited (Context context, List<View> views, MyDataSet ds,
                       LinearLayout lay_body,
                       Typeface font_Estedad){
        this.context=context;
        this.views_mostvisited =views;
        this.ds = ds;
        this.lay_body=lay_body;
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

    /**
     * Touches views and ends by replacing lay_body's content, so it belongs on the thread that
     * owns lay_body.
     */
    public  void CreateMostvisitedViews() {
        views_mostvisited = new ArrayList<>();
        for (int i=0; i<ds.GetCountItems();i++)
        {
            // Inflated with no parent, so the XML root's layout attributes are dropped; the params
            // set below supply full width and height and a 15-pixel right margin instead.
            View myv = LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_2,null);
            ImageView img_plus= (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus= (ImageView) myv.findViewById(R.id.img_minus);
            TextView lbl_order_count = (TextView) myv.findViewById(R.id.lbl_order_count);lbl_order_count.setTypeface(Font_Estedad);
            TextView lbl_goods_name= (TextView) myv.findViewById(R.id.lbl_goods_name);lbl_goods_name.setTypeface(Font_Estedad);
            TextView lbl_goods_price_2= (TextView) myv.findViewById(R.id.lbl_goods_price_2);lbl_goods_price_2.setTypeface(Font_Estedad);
            TextView lbl_goods_price_3= (TextView) myv.findViewById(R.id.lbl_goods_price_3);lbl_goods_price_3.setTypeface(Font_Estedad);
            TextView lbl_discount= (TextView) myv.findViewById(R.id.lbl_discount);lbl_discount.setTypeface(Font_Estedad);
            NetworkImageView img_icon =(NetworkImageView) myv.findViewById(R.id.img_goods);
            LinearLayout lay_bg= (LinearLayout) myv.findViewById(R.id.lay_bg);

            // All three tappable parts carry the same row map as their tag; the click wrappers
            // forward the tapped view itself, so one shared listener can read the row from it.
            img_plus.setTag(ds.GetRow(i));
            img_minus.setTag(ds.GetRow(i));
            lay_bg.setTag(ds.GetRow(i));

            RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            param.rightMargin=15;
            myv.setLayoutParams(param);
            // Only the exact text "0" counts as not ordered: "3" shows the count and the minus
            // button, while "0" hides both with INVISIBLE, so the card keeps its size and nothing
            // shifts.
            if (!ds.GetValue("f_ordercount",i).toString().equals("0"))
            {
                lbl_order_count.setText(ds.GetValue("f_ordercount",i));
                lbl_order_count.setVisibility(View.VISIBLE);
                img_minus.setVisibility(View.VISIBLE);
            }
            else{lbl_order_count.setVisibility(View.INVISIBLE);img_minus.setVisibility(View.INVISIBLE);}

            lbl_goods_name.setText( ds.GetValue("f_goodsname",i));
            // parseInt throws NumberFormatException unless the converted text is a plain int, so
            // every row needs parsable values in both price columns.
            int price2= Integer.parseInt(Implements.DoubleStr_To_IntStr(ds.GetValue("f_goodsprice2",i)));
            int price3= Integer.parseInt(Implements.DoubleStr_To_IntStr(ds.GetValue("f_goodsprice3",i)));
            // A discount is shown only when the second price is positive and below the first.
            // Example: 120000 and 90000 give 9000000 / 120000 = 75, so 25 is shown. Integer
            // division truncates, so 30000 and 20000 give 66 and then 34. price3 * 100 is long
            // arithmetic, so a large price does not overflow. Otherwise the first price is shown
            // alone and the other two labels are hidden.
            if (price2>price3&&price3>0)
            {
                lbl_goods_price_2.setText(Implements.addComa(price2+""));
                lbl_goods_price_3.setText(Implements.addComa(Implements.DoubleStr_To_IntStr(ds.GetValue("f_goodsprice3",i)))+" تومان ");
                lbl_discount.setText(100-((price3*100L)/price2) +" تخفیف ");
            }
            else {
                // With no discount, the first price moves into the price_3 label, so that label
                // always holds the price with the fixed suffix, whichever branch runs.
                lbl_goods_price_3.setText(Implements.addComa(price2+"")+" تومان ");
                lbl_goods_price_2.setVisibility(View.INVISIBLE);
                lbl_discount.setVisibility(View.INVISIBLE); }

            // An empty photo path falls back to a fixed default image on the same host; either way
            // NetworkImageView fetches the bitmap through the shared Volley loader.
            if (!ds.GetValue("f_goodswebphoto",i).equals(""))
            {
                if (imageLoader_offer == null)
                    imageLoader_offer = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://www.store.example/"+ds.GetValue("f_goodswebphoto",i), imageLoader_offer);
            }
            else {
                if (imageLoader_offer == null)
                    imageLoader_offer = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://www.store.example/images/ic_default_image_3.png", imageLoader_offer);
            }
            views_mostvisited.add(myv);
            CreateOffersIndex++;
        }
        // Cards are only built in the loop; CreateOfferItems attaches the listeners and puts the
        // cards on screen.
        CreateOfferItems();
    }
    /**
     * Nests a RelativeLayout, a HorizontalScrollView and a LinearLayout, then adds every card in
     * list order.
     */
    private void CreateOfferItems(){
        RelativeLayout LayGSampleBg=new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams GsBgParam= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LayGSampleBg.setLayoutParams(GsBgParam);

        final HorizontalScrollView HsGoodsSample = new HorizontalScrollView(context);
        RelativeLayout.LayoutParams HsParam= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        HsGoodsSample.setLayoutParams(HsParam);

        LinearLayout LayGoodsSample=new LinearLayout(context);
        android.widget.RelativeLayout.LayoutParams GsParam= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LayGoodsSample.setLayoutParams(GsParam);
        // Right-to-left direction places the first card at the right edge, which is why the posted
        // scroll below goes to the right end.
        LayGoodsSample.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        for (int i=0;i<views_mostvisited.size();i++)
        {
            View myv =views_mostvisited.get(i) ;
            final LinearLayout lay_bg=(LinearLayout) myv.findViewById(R.id.lay_bg);
            final ImageView img_plus=(ImageView) myv.findViewById(R.id.img_plus);
            final ImageView img_minus=(ImageView) myv.findViewById(R.id.img_minus);

            // Each wrapper reads the listener field at tap time, so a listener set after this
            // method still takes effect; the field must be set before the first tap.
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

        HsGoodsSample.addView(LayGoodsSample);
        LayGSampleBg.addView(HsGoodsSample);

        // Posted so the scroll runs once the strip has been measured and laid out, when its full
        // width is known; run directly, it would see a zero width.
        HsGoodsSample.post(new Runnable() {
            @Override
            public void run() {
                HsGoodsSample.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        // Clears the host first, so a second call replaces the strip instead of stacking another
        // one.
        lay_body.removeAllViews();
        lay_body.addView(LayGSampleBg);
    }
}
