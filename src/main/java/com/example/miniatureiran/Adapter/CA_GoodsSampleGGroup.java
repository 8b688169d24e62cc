/*
 * Builds one horizontally scrolling section of goods cards and appends it to lay_body.
 * CreateGoodsSampleViews first copies order counts from the app-wide cart list into the dataset
 * rows with matching f_goodsid. It then inflates one card per row from GoodsSampleIndex onward,
 * showing order controls, a restock button or a disabled state, and formatting the prices.
 * CreateGoodsSampleItems then wraps the cards under a header built from the last rendered row.
 * Taps are passed to the listeners given through the setters, and each tappable view carries its
 * dataset row as its tag so a callback can tell which item was hit.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class CA_GoodsSampleGGroup {
    Context context;
    LinearLayout lay_body;
    int OfferOlaviat=1;
    int CreateOffersIndex=0,GmaingroupIndex,GoodsSampleIndex;
    /**
     * Callbacks supplied by the caller. The anonymous listeners read these fields only when a tap
     * happens, so a setter may be called after the cards are built, but it must be called before
     * the user taps.
     */
    View.OnClickListener OrderClickListener,plusClickListener,minusClickListener,
            MoreClickListener,makeSupplayClickListener;
    MyDataSet ds_goods_sample,ds_advertise;

    boolean AllowLoadGoods=true;
    /**
     * Fetched once when the object is created. It is fetched again below only if it is still null
     * when a photo URL is set.
     */
    ImageLoader imageLoader_goods = AppController.getInstance().getImageLoader();
    /**
     * Cards built by the latest CreateGoodsSampleViews call, in row order. CreateGoodsSampleItems
     * reads this list to fill the scroll strip.
     */
    List<View> views_goods_sample;
    List<View> views_goods;
    Typeface Font_Estedad;

    /**
     * GoodsSampleIndex is the first dataset row to render. It also serves as the running counter
     * that CreateGoodsSampleViews advances and returns.
     */
    public CA_GoodsSampleGGroup(Context context,MyDataSet ds_goods_sample,
                                LinearLayout lay_body,int GoodsSampleIndex,int GmaingroupIndex
        , Typeface FontEstedad){
        this.context=context;
        this.ds_goods_sample=ds_goods_sample;
        this.lay_body=lay_body;
        this.GoodsSampleIndex=GoodsSampleIndex;
        this.GmaingroupIndex=GmaingroupIndex;
        this.Font_Estedad=FontEstedad;
    }
    public void setOrderClickListener(View.OnClickListener callback){OrderClickListener=callback;}
    public void setPlusClickListener(View.OnClickListener callback){plusClickListener=callback;}
    public void setMinusClickListener(View.OnClickListener callback){minusClickListener=callback;}
    public void setMoreClickListener(View.OnClickListener callBack){MoreClickListener=callBack;}
    public void setMakeSupplayClickListener(View.OnClickListener callback){makeSupplayClickListener=callback;}

    /**
     * Returns GoodsSampleIndex after it has been advanced once per rendered row. For example, a
     * start of 0 with 5 rows returns 5. A start at or past GetCountItems renders no cards and
     * returns the start unchanged. The header still reads row GoodsSampleIndex-1, so at least one
     * row must exist before that index.
     */
    public int CreateGoodsSampleViews(){
        views_goods_sample= new ArrayList<>();
        int index=GoodsSampleIndex;
        // Cart sync runs for every row before any card is built, so each card shows the quantity
        // already in the cart. The cart list is fetched again for every row. If several cart
        // entries share a goods id, the last one wins.
        for(int k=index;k<ds_goods_sample.GetCountItems();k++) {
            List<HashMap> LOrder = AppController.getsetCartList().getCartList();

            for (int j = 0; j < LOrder.size(); j++) {
                HashMap<String, String> LORow = LOrder.get(j);
                String GoodsId = LORow.get("f_goodsid");
                if (ds_goods_sample.GetValue("f_goodsid", k).equals(GoodsId)) {
                    HashMap<String, String> Row = ds_goods_sample.GetRow(k);
                    String OrderCount = LORow.get("f_ordercount");
                    ds_goods_sample.UpdateValue(Row, "f_ordercount", OrderCount);
                }
            }

        }
        for (int i = index; i < ds_goods_sample.GetCountItems() ; i++) {
            // The layout is inflated with no parent, so the root's XML layout params are not
            // applied. That is why params are set explicitly a few lines below.
            View myv= LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_2, null);
            LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
            ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus = (ImageView) myv.findViewById(R.id.img_minus);
            TextView lbl_order_count = (TextView) myv.findViewById(R.id.lbl_order_count);
            TextView lbl_order_alert=(TextView) myv.findViewById(R.id.lbl_order_alert);
            TextView lbl_goods_name=(TextView) myv.findViewById(R.id.lbl_goods_name);
            TextView lbl_goods_price_2=(TextView) myv.findViewById(R.id.lbl_goods_price_2);
            TextView lbl_goods_price_3=(TextView) myv.findViewById(R.id.lbl_goods_price_3);
            TextView lbl_discount=(TextView) myv.findViewById(R.id.lbl_discount);
            NetworkImageView img_icon = (NetworkImageView) myv.findViewById(R.id.img_goods);
            LinearLayout lay_btns=(LinearLayout) myv.findViewById(R.id.lay_btns);
            Button btn_makesupplay=(Button) myv.findViewById(R.id.btn_makesupplay);
            lbl_order_count.setTypeface(Font_Estedad);
            lbl_order_alert.setTypeface(Font_Estedad);
            lbl_goods_name.setTypeface(Font_Estedad);
            lbl_goods_price_2.setTypeface(Font_Estedad);
            lbl_goods_price_3.setTypeface(Font_Estedad);
            lbl_discount.setTypeface(Font_Estedad);


            // The restock button, plus, minus and card background all carry row i as their tag.
            // The forwarded click view therefore identifies the item.
            btn_makesupplay.setTag(ds_goods_sample.GetRow(i));
            img_plus.setTag(ds_goods_sample.GetRow(i));
            img_minus.setTag(ds_goods_sample.GetRow(i));
            lay_bg.setTag(ds_goods_sample.GetRow(i));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // 15 pixels of right margin separate neighbouring cards in the horizontal strip.
            param.rightMargin = 15;

            myv.setLayoutParams(param);

            /* #### Disable Order #####*/
            if(ds_goods_sample.GetValue("f_goodsolaviat",i).equals("9090")){
                // When f_goodsolaviat equals "9090", the buttons, discount and old price are
                // hidden and a fixed text fills the price slot in right-to-left direction. No
                // click listeners are attached to this card.
                lay_btns.setVisibility(View.INVISIBLE);
                lbl_discount.setVisibility(View.INVISIBLE);
                lbl_goods_price_2.setVisibility(View.INVISIBLE);
                lbl_goods_price_3.setText("در حال تامین");
                lbl_goods_price_3.setTextDirection(View.TEXT_DIRECTION_RTL);

            }
            else {
                /* #### Inventory Control #####*/
                if(Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods_sample.GetValue("f_goodsstoreremainq",i)))<1){
                    // A remaining quantity below 1 replaces the order buttons with the restock
                    // button. The quantity is converted by Implements.DoubleStr_To_IntStr and then
                    // parsed as an int. A value that does not parse throws NumberFormatException
                    // and stops the whole build.
                    btn_makesupplay.setVisibility(View.VISIBLE);
                    lay_btns.setVisibility(View.GONE);
                    btn_makesupplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            makeSupplayClickListener.onClick(view);
                        }
                    });
                }else {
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


                    // The count is compared as a string. Exactly "0" shows only the add icon. Any
                    // other value shows the count, the minus icon, the alert label and the black
                    // plus icon.
                    if(!ds_goods_sample.GetValue("f_ordercount",i).equals("0")) {
                        lbl_order_count.setText(ds_goods_sample.GetValue("f_ordercount", i));
                        lbl_order_count.setVisibility(View.VISIBLE);
                        img_minus.setVisibility(View.VISIBLE);
                        img_plus.setImageResource(R.drawable.ic_plus_black);
                        lbl_order_alert.setVisibility(View.VISIBLE);
                    }else{
                        lbl_order_count.setVisibility(View.INVISIBLE);
                        img_minus.setVisibility(View.INVISIBLE);
                        lbl_order_alert.setVisibility(View.GONE);
                        img_plus.setImageResource(R.drawable.ic_add_circle);
                    }
                }
                // Both prices go through the same double-to-int string conversion before being
                // parsed.
                int price2=Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods_sample.GetValue("f_goodsprice2",i)));
                int price3=Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods_sample.GetValue("f_goodsprice3",i)));
                // The discount pair is shown only when price3 is positive and below price2.
                // Otherwise price2 is shown alone in the price_3 slot; for example, price2=50000
                // with price3=0 shows 50000 and hides the old-price and discount labels.
                if(price2>price3 && price3>0){
                    lbl_goods_price_2.setText(Implements.addComa(""+price2));
                    lbl_goods_price_3.setText(Implements.addComa(""+price3)+" تومان ");
                    // Integer arithmetic truncates. For price2=120000 and price3=90000,
                    // 90000*100/120000 = 75, so the label shows 25. price3*100 is a long.
                    lbl_discount.setText((100-(price3*100L/price2))+" تخفیف ");
                }else {
                    lbl_goods_price_3.setText(Implements.addComa(""+price2)+" تومان ");
                    lbl_goods_price_2.setVisibility(View.INVISIBLE);
                    lbl_discount.setVisibility(View.INVISIBLE);
                }
            }
            lbl_goods_name.setText(ds_goods_sample.GetValue("f_goodsname",i));
            // A non-empty photo path is appended to the shop base URL. An empty path loads the
            // shop's default image instead.
            if(!ds_goods_sample.GetValue("f_goodswebphoto",i).equals("")){
                if(imageLoader_goods == null)
                    imageLoader_goods = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://shop.example/"+ds_goods_sample.GetValue("f_goodswebphoto",i), imageLoader_goods);
            }else{
                if(imageLoader_goods == null)
                    imageLoader_goods = AppController.getInstance().getImageLoader();
                img_icon.setImageUrl("https://shop.example/images/ic_default_image_3.png", imageLoader_goods);

            }
            // The card is only collected here. It is attached to the screen by
            // CreateGoodsSampleItems.
            views_goods_sample.add(myv);

            GoodsSampleIndex++;

        }
        // This must run after the loop, because it reads views_goods_sample and the advanced
        // GoodsSampleIndex.
        CreateGoodsSampleItems();
        return GoodsSampleIndex;
    }

    /**
     * Each call adds a new white section below whatever lay_body already holds. The section has a
     * 25-pixel top margin, a header row, and a HorizontalScrollView around a LinearLayout of the
     * cards. That inner LinearLayout uses the default horizontal orientation, so the cards sit
     * side by side.
     */
    private void CreateGoodsSampleItems() {
        LinearLayout LayGSampleBg=new LinearLayout(context);
        LayGSampleBg.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams GsBgParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        GsBgParam.setMargins(0,25,0,0);
        LayGSampleBg.setLayoutParams(GsBgParam);
        LayGSampleBg.setBackgroundColor(Color.WHITE);

        LinearLayout LayHeader = new LinearLayout(context);
        LayHeader.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams HeaderParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayHeader.setLayoutParams(HeaderParam);
        TextView lbl_GmainName=new TextView(context);
        // The group name comes from the last rendered row, GoodsSampleIndex-1, rather than from
        // the first.
        lbl_GmainName.setText(ds_goods_sample.GetValue("f_Ggroupname",GoodsSampleIndex-1));
        lbl_GmainName.setTextColor(context.getResources().getColor(R.color.color_3));
        lbl_GmainName.setTypeface(Font_Estedad, Typeface.BOLD);
        lbl_GmainName.setTextSize(18);
        lbl_GmainName.setPadding(0, 10, 30, 10);
        LayHeader.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lbl_GmainMoreParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView lbl_GmainMore=new TextView(context);
        lbl_GmainMore.setText("بیشتر >");
        lbl_GmainMore.setTextColor(context.getResources().getColor(R.color.teal_700));
        lbl_GmainMore.setGravity(Gravity.LEFT);
        lbl_GmainMore.setPadding(30, 10, 0, 10);
        lbl_GmainMore.setLayoutParams(lbl_GmainMoreParam);
        // The "more" label carries the same last row as its tag, so MoreClickListener can read the
        // group from it.
        lbl_GmainMore.setTag(ds_goods_sample.GetRow(GoodsSampleIndex-1));
        lbl_GmainMore.setTypeface(Font_Estedad, Typeface.BOLD);
        lbl_GmainMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreClickListener.onClick(view);
            }
        });
        LayHeader.addView(lbl_GmainName);
        LayHeader.addView(lbl_GmainMore);

        HorizontalScrollView HsGoodsSample=new HorizontalScrollView(context);
        RelativeLayout.LayoutParams HsParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        HsGoodsSample.setLayoutParams(HsParam);
        LinearLayout LayGoodsSample=new LinearLayout(context);
        RelativeLayout.LayoutParams GsParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayGoodsSample.setLayoutParams(GsParam);



        // Cards whose order buttons show (in stock and not being restocked) get order, plus and
        // minus listeners here; the others keep what they got while being built.
        for (int i=0 ; i<views_goods_sample.size() ; i++){
            View myv = views_goods_sample.get(i);
            LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
            ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus = (ImageView) myv.findViewById(R.id.img_minus);
            if (myv.findViewById(R.id.lay_btns).getVisibility() == View.VISIBLE) {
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
            }
            // Every card is added to the strip, whether or not it received listeners above.
            LayGoodsSample.addView(myv);
        }

        HsGoodsSample.addView(LayGoodsSample);


        LayGSampleBg.addView(LayHeader);
        LayGSampleBg.addView(HsGoodsSample);
        lay_body.addView(LayGSampleBg);

        // Set again once the section is attached to lay_body.
        AllowLoadGoods=true;
    }
}
