/*
 * Builds a grid of product cards from a MyDataSet and adds it to a given RelativeLayout, without
 * using a RecyclerView. The caller registers its click callbacks through the four setters and then
 * calls CreateGoodsViews. That method first copies order counts from the app-wide cart into the
 * matching dataset rows. It then inflates one card per row, fills in the prices, stock state and
 * image, and stores the cards in views_goods. CreateGoodsSampleItems then splits those cards into
 * horizontal rows, using how many card widths fit across the screen.
 */
package com.example.miniatureiran.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

/**
 * Holds one dataset and one target layout. Every card's tag is that card's row HashMap, so a
 * callback can read which product was tapped from the view it receives.
 */
public class CA_Goods {
    //region VARIABLES
    Context context;
    MyDataSet ds_goods;
    RelativeLayout lay_body;


    //هر یک از ردیف های کالا
    List<View> views_goods;
    int MyItemWidth = 0;


    /**
     * Shared Volley image loader taken from AppController; it is fetched again before use if it is
     * null.
     */
    ImageLoader imageLoader_goods;

    Typeface font_yekan;
    //endregion

    public CA_Goods(Context context, MyDataSet ds_goods, RelativeLayout lay_body, Typeface font_yekan) {
        this.context = context;
        imageLoader_goods = AppController.getInstance().getImageLoader();
        this.ds_goods = ds_goods;
        this.lay_body = lay_body;
        this.font_yekan = font_yekan;
    }


    /**
     * The anonymous listeners read these fields when a tap happens, not when the card is built, so
     * a setter called after CreateGoodsViews still takes effect for taps made after that.
     */
    public void setOrderClickListener(View.OnClickListener callback) {
        OrderClickListener = callback;
    }
    public void setPlusClickListener(View.OnClickListener callback) {
        plusClickListener = callback;
    }
    public void setMinusClickListener(View.OnClickListener callback) {
        minusClickListener = callback;
    }
    public void setMakeSupplayClickListener(View.OnClickListener callback) {
        makeSupplayClickListener = callback;
    }


    View.OnClickListener OrderClickListener;
    View.OnClickListener plusClickListener;
    View.OnClickListener minusClickListener;
    View.OnClickListener makeSupplayClickListener;



    /**
     * Each call starts a new views_goods list and, at the end, adds one more vertical container to
     * lay_body, so calling it twice shows the goods twice unless lay_body is cleared first.
     */
    public void CreateGoodsViews() {
        views_goods = new ArrayList<>();

        int Screen_W = Implements.ScreenWidth((Activity) context);


        //ما هر زمان یک آیتم سبد را بیرون می آوریم باید در اطلاعات کالا چک کنیم و اگه وجود داشت اطلاعاتش را بروزرسانی کنیم
        for (int j = 0; j < ds_goods.GetCountItems(); j++) {
            // The cart list is read once per dataset row; every cart entry whose f_goodsid equals
            // that row's id writes its f_ordercount into the row, so the cards built below show
            // the count already in the cart.
            List<HashMap> LOrder = AppController.getsetCartList().getCartList();
            for (int l = 0; l < LOrder.size(); l++) {
                HashMap<String, String> LORow = LOrder.get(l);
                String OGoodsId = LORow.get("f_goodsid");
                HashMap<String, String> Row;
                if (ds_goods.GetValue("f_goodsid", j).equals(OGoodsId)) {
                    Row = ds_goods.GetRow(j);
                    String OrderCount = LORow.get("f_ordercount");
                    ds_goods.UpdateValue(Row, "f_ordercount", OrderCount);
                }
            }
        }


        // محاسبه تعداد آیتم های قابل نمایش در هر ردیف و سایز هر آیتم
        View myv1 = LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_2, null);
        // A MeasureSpec of 0 is UNSPECIFIED, so the card reports its natural width from the layout
        // without needing a parent.
        myv1.measure(0, 0);
        int ItemWidth = myv1.getMeasuredWidth();
        // The 15 is the right margin given to each card below. For example, a 1080-pixel screen
        // and a 300-pixel card give 1080 / 315 = 3 cards per row, since integer division drops the
        // remainder.
        int ItemCount = Screen_W / (ItemWidth + 15);


        for (int i = 0; i < ds_goods.GetCountItems(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View myv = layoutInflater.inflate(R.layout.row_goods_horizontal_view_2, null);
            LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
            ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            ImageView img_minus = (ImageView) myv.findViewById(R.id.img_minus);
            TextView lbl_order_count = (TextView) myv.findViewById(R.id.lbl_order_count);
            TextView lbl_order_alert = (TextView) myv.findViewById(R.id.lbl_order_alert);
            TextView lbl_goods_name = (TextView) myv.findViewById(R.id.lbl_goods_name);
            TextView lbl_goods_price_2 = (TextView) myv.findViewById(R.id.lbl_goods_price_2);
            TextView lbl_goods_price_3 = (TextView) myv.findViewById(R.id.lbl_goods_price_3);
            TextView lbl_discount = (TextView) myv.findViewById(R.id.lbl_discount);
            NetworkImageView img_icon = (NetworkImageView) myv.findViewById(R.id.img_goods);
            LinearLayout lay_btns = (LinearLayout) myv.findViewById(R.id.lay_btns);
            Button btn_makesupplay = (Button) myv.findViewById(R.id.btn_makesupplay);

            lbl_order_count.setTypeface(font_yekan);
            lbl_order_alert.setTypeface(font_yekan);
            lbl_goods_name.setTypeface(font_yekan);
            lbl_goods_price_2.setTypeface(font_yekan);
            lbl_goods_price_3.setTypeface(font_yekan);
            lbl_discount.setTypeface(font_yekan);

            // The same row map is set as the tag on each clickable view, so any of the callbacks
            // can get the product from v.getTag().
            btn_makesupplay.setTag(ds_goods.GetRow(i));
            img_plus.setTag(ds_goods.GetRow(i));
            img_minus.setTag(ds_goods.GetRow(i));
            lay_bg.setTag(ds_goods.GetRow(i));

            // The width includes the 15-pixel margin, matching the value used to compute
            // ItemCount.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ItemWidth + 15, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.rightMargin = 15;
            myv.setLayoutParams(param);


            // For rows whose f_goodsolaviat is exactly "9090", the buttons, discount and old price
            // are hidden and a fixed right-to-left label replaces the price. No click listeners
            // are attached in this branch.
            if (ds_goods.GetValue("f_goodsolaviat", i).equals("9090")) {
                lay_btns.setVisibility(View.INVISIBLE);
                lbl_discount.setVisibility(View.INVISIBLE);
                lbl_goods_price_2.setVisibility(View.INVISIBLE);
                lbl_goods_price_3.setText("در حال تامین");
                lbl_goods_price_3.setTextDirection(View.TEXT_DIRECTION_RTL);

            } else {

                // Stock is converted through DoubleStr_To_IntStr before parseInt, and parseInt
                // throws if the result is not an integer. A remaining quantity of 0 or less shows
                // the supply button instead of the plus and minus controls.
                if (Integer.parseInt(Implements.DoubleStr_To_IntStr(
                        ds_goods.GetValue("f_goodsstoreremainq", i)
                )) < 1) {
                    btn_makesupplay.setVisibility(View.VISIBLE);
                    lay_btns.setVisibility(View.GONE);
                    // The button is passed through as v, so the callback receives the button whose
                    // tag is this row.
                    btn_makesupplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            makeSupplayClickListener.onClick(v);
                        }
                    });
                } else {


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

                    // A count other than "0" shows the count, the minus icon and the alert, and
                    // switches the plus icon. A "0" count hides these and shows the add-circle
                    // icon instead.
                    if (!ds_goods.GetValue("f_ordercount", i).equals("0")) {
                        lbl_order_count.setText(ds_goods.GetValue("f_ordercount", i));
                        lbl_order_count.setVisibility(View.VISIBLE);
                        img_minus.setVisibility(View.VISIBLE);
                        img_plus.setImageResource(R.drawable.ic_plus_black);
                        lbl_order_alert.setVisibility(View.VISIBLE);
                    } else {
                        lbl_order_count.setVisibility(View.INVISIBLE);
                        img_minus.setVisibility(View.INVISIBLE);
                        lbl_order_alert.setVisibility(View.GONE);
                        img_plus.setImageResource(R.drawable.ic_add_circle);

                    }


                }


                int price2 = Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods.GetValue("f_goodsprice2", i)));
                int price3 = Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods.GetValue("f_goodsprice3", i)));
                // A discount is shown only when price3 is positive and lower than price2. For
                // example, 50000 and 40000 give 40000*100/50000 = 80, so 20 is shown; the 100L
                // keeps price3*100 in long arithmetic. Otherwise price2 alone is shown as the
                // price.
                if (price2 > price3 && price3 > 0) {
                    lbl_goods_price_2.setText(Implements.addComa(price2 + ""));
                    lbl_goods_price_3.setText(Implements.addComa(price3 + "") + " تومان ");
                    lbl_discount.setText(100 - (price3 * 100L / price2) + " تخفیف ");
                } else {
                    lbl_goods_price_3.setText(Implements.addComa(price2 + "") + " تومان ");
                    lbl_goods_price_2.setVisibility(View.INVISIBLE);
                    lbl_discount.setVisibility(View.INVISIBLE);
                }
            }


            lbl_goods_name.setText(ds_goods.GetValue("f_goodsname", i));

            // An empty f_goodswebphoto loads the default image instead; any other value is
            // appended to the store base URL.
            if (!ds_goods.GetValue("f_goodswebphoto", i).equals("")) {
                if (imageLoader_goods == null)
                    imageLoader_goods = AppController.getInstance().getImageLoader();

                //لود عکس
                img_icon.setImageUrl("https://store.example/" + ds_goods.GetValue("f_goodswebphoto", i),
                        imageLoader_goods);
            } else {

                if (imageLoader_goods == null)
                    imageLoader_goods = AppController.getInstance().getImageLoader();
                //لود عکس
                img_icon.setImageUrl("https://store.example/images/ic_default_image_3.png",
                        imageLoader_goods);
            }

            // Cards are stored in dataset order, which CreateGoodsSampleItems relies on when it
            // walks views_goods by index.
            views_goods.add(myv);
        }


        CreateGoodsSampleItems(ItemCount);//ایجاد لی آئوت کالا ها
    }

    /**
     * Lays the cards out left to right, ICount per horizontal row, inside one vertical container,
     * and then appends that container to lay_body.
     */
    private void CreateGoodsSampleItems(int ICount) {
        LinearLayout LayBg = new LinearLayout(context);//Body
        LayBg.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams LayBgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayBg.setLayoutParams(LayBgParam);

        int MainGroupIndex = 0;
        int ItemCount = ICount;
        // The row count is rounded up. For example, 10 goods with 3 per row give 10/3 = 3, and the
        // remainder of 1 adds a fourth row.
        int RowCount = ds_goods.GetData().size() / ItemCount;//تعداد ردیف مورد نیاز برای ساختن لی آت ابمجموعه ای
        if (ds_goods.GetData().size() % ItemCount != 0) RowCount++;
        for (int j = 0; j < RowCount; j++) {//به تعداد ردیف هایی که نیاز داریم لی اوت ابجاد میکنیم
            int RowItemIndex = 0;
            LinearLayout LayRow = new LinearLayout(context);//ردیف
            LayRow.setOrientation(LinearLayout.HORIZONTAL);
            LayRow.setGravity(Gravity.CENTER_HORIZONTAL);
            LayRow.setPadding(10, 5, 10, 5);
            LinearLayout.LayoutParams LayRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LayRow.setLayoutParams(LayRowParam);
            // MainGroupIndex runs across all rows, so card n goes into row n / ICount.
            for (int k = 0; k < ItemCount; k++) {
                LayRow.addView(views_goods.get(MainGroupIndex), RowItemIndex);
                RowItemIndex++;
                MainGroupIndex++;
                // stop once every goods view has been placed
                if (MainGroupIndex == ds_goods.GetCountItems()) {
                    // Setting k to ItemCount ends the inner loop, so a short last row (1 card in
                    // the 10-by-3 example) never indexes past the end of views_goods.
                    k = ItemCount;
                }

            }
            LayBg.addView(LayRow);
        }
        this.lay_body.addView(LayBg);

    }


}
