/*
 * Builds one product-group section of a scrolling shop screen inside a caller-supplied
 * LinearLayout. The section has a header with the group name and a "more" link, a horizontal strip
 * of product cards, and up to one advertisement image above and one below. CreateGoodsSampleViews
 * first copies order counts from the shared cart into the product data set and inflates a card for
 * each product row from the current index on. It then calls CreateGoodsSampleItems to assemble the
 * section and append it. Cards and the "more" link forward taps to callbacks supplied through the
 * setters, and each tapped view carries its data row as its tag. Advertisement rows are shared
 * state: each one placed is marked read, so a later scan skips it.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.C_Adverties;
import com.example.miniatureiran.R;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CA_GoodsSample {
        /**
         * Image loader taken from the application singleton; the card loop fetches it again if it
         * is ever null.
         */
        ImageLoader imageLoader_goods = AppController.getInstance().getImageLoader();
        Context context;
        /**
         * Product rows for this group. The card loop reads name, prices, photo path and order
         * count from them, and the cart sync writes f_ordercount into them.
         */
        MyDataSet ds_goods_sample;
        /**
         * Group rows; GmaingroupIndex selects the row whose id, name and whole row feed the header
         * and the advertisement match.
         */
        MyDataSet ds_gmain;
        /**
         * Advertisement rows. A row is shown only when its f_sgmaingroupid equals the group id and
         * its f_read is "0", after which f_read becomes "1".
         */
        MyDataSet ds_advertise;
        int OfferOlaviat = 1;
        int CreateOffersIndex = 0;
        Typeface Font_Estedad;
        boolean AllowLoadGoods = true;
        List<View> views_goods_sample;
        LinearLayout lay_body;
        int GmaingroupIndex;
        /**
         * Next product row to build a card for. CreateGoodsSampleViews advances it to the row
         * count and returns it, so a repeat call on this instance builds cards only for rows added
         * since.
         */
        int GoodsSampleIndex;

        /**
         * Callbacks for card taps, plus, minus and the "more" link. The click wrappers read these
         * fields at tap time without a null check, so each must be set before the user can tap.
         */
        View.OnClickListener OrderClickListener;
        View.OnClickListener plusClickListener;
        View.OnClickListener minusClickListener;
        View.OnClickListener MoreClickListener;
        /**
         * Only stores its arguments; no views are built until CreateGoodsSampleViews runs.
         */
        public CA_GoodsSample(Context context , MyDataSet ds_goods_sample , MyDataSet ds_gmain , MyDataSet ds_advertise , LinearLayout lay_body ,int GoodsSampleIndex , int GmaingroupIndex , Typeface Font_Estedad) {
            this.context = context;
            this.ds_goods_sample = ds_goods_sample;
            this.ds_gmain = ds_gmain;
            this.ds_advertise = ds_advertise;
            this.lay_body = lay_body;
            this.GoodsSampleIndex = GoodsSampleIndex;
            this.GmaingroupIndex = GmaingroupIndex;
            this.Font_Estedad = Font_Estedad;

        }



    /**
     * These setters may be called before or after CreateGoodsSampleViews, because the wrappers
     * read the fields when a tap happens rather than copying them.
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

    public void setMoreClickListener(View.OnClickListener callBack) {
        MoreClickListener = callBack;
    }



    /**
     * Builds one card per product row from GoodsSampleIndex to the end, lays out the section, and
     * returns the new index, which then equals GetCountItems(). views_goods_sample is replaced on
     * each call, so only cards from this call reach the section.
     */
    public int CreateGoodsSampleViews() {

            views_goods_sample = new ArrayList<>();
            // Copy order counts from the cart into the sample rows
            for (int k = GoodsSampleIndex; k < ds_goods_sample.GetCountItems(); k++) {
                // The cart list is fetched again for every product row. Each cart entry whose
                // f_goodsid matches overwrites the row's f_ordercount, so with duplicate cart
                // entries the last one wins, and rows not in the cart keep their current count.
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
            // Uses the field itself as the loop variable, so the index stays advanced after the
            // method returns.
            for ( ; GoodsSampleIndex < ds_goods_sample.GetCountItems() ; GoodsSampleIndex++) {
                // Inflated with a null parent, so the layout's root layout attributes are dropped
                // and the params are set by hand below.
                View myv = LayoutInflater.from(context).inflate(R.layout.row_goods_horizontal_view_2, null);
                ImageView img_plus = (ImageView) myv.findViewById(R.id.img_plus);
                ImageView img_minus = (ImageView) myv.findViewById(R.id.img_minus);
                TextView lbl_order_count = (TextView) myv.findViewById(R.id.lbl_order_count);
                TextView lbl_order_alert = (TextView) myv.findViewById(R.id.lbl_order_alert);
                TextView lbl_goods_name = (TextView) myv.findViewById(R.id.lbl_goods_name);
                TextView lbl_goods_price_2 = (TextView) myv.findViewById(R.id.lbl_goods_price_2);
                TextView lbl_goods_price_3 = (TextView) myv.findViewById(R.id.lbl_goods_price_3);
                TextView lbl_discount = (TextView) myv.findViewById(R.id.lbl_discount);
                NetworkImageView img_icon = (NetworkImageView) myv.findViewById(R.id.img_goods);
                LinearLayout lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
                lbl_order_count.setTypeface(Font_Estedad);
                lbl_order_alert.setTypeface(Font_Estedad);
                lbl_goods_name.setTypeface(Font_Estedad);
                lbl_goods_price_2.setTypeface(Font_Estedad);
                lbl_goods_price_3.setTypeface(Font_Estedad);
                lbl_discount.setTypeface(Font_Estedad);

                // Each tappable part carries the product row as its tag, which lets the shared
                // callbacks tell which product was tapped through v.getTag().
                img_plus.setTag(ds_goods_sample.GetRow(GoodsSampleIndex));
                img_minus.setTag(ds_goods_sample.GetRow(GoodsSampleIndex));
                lay_bg.setTag(ds_goods_sample.GetRow(GoodsSampleIndex));

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, // This will define text view width
                        RelativeLayout.LayoutParams.MATCH_PARENT // This will define text view height
                );



                // The margin is in raw pixels, not dp.
                param.rightMargin = 15;  // set the margin at right

                myv.setLayoutParams(param);

                // Any value other than exactly "0" shows the count, the minus button and the
                // alert, and swaps the plus icon. Because only "0" is tested, an empty value also
                // takes this branch.
                if (!ds_goods_sample.GetValue("f_ordercount", GoodsSampleIndex).toString().equals("0")) {
                    lbl_order_count.setText(ds_goods_sample.GetValue("f_ordercount", GoodsSampleIndex));
                    lbl_order_count.setVisibility(View.VISIBLE);
                    img_minus.setVisibility(View.VISIBLE);
                    img_plus.setImageResource(R.drawable.ic_plus_black);
                    lbl_order_alert.setVisibility(View.VISIBLE);

                } else {
                    // INVISIBLE keeps the space of the count and the minus button reserved in the
                    // card, while the alert is GONE and takes no space.
                    lbl_order_count.setVisibility(View.INVISIBLE);
                    img_minus.setVisibility(View.INVISIBLE);
                    lbl_order_alert.setVisibility(View.GONE);
                    img_plus.setImageResource(R.drawable.ic_add_circle);
                }
                lbl_goods_name.setText(ds_goods_sample.GetValue("f_goodsname", GoodsSampleIndex));
                // Each price passes through Implements.DoubleStr_To_IntStr before
                // Integer.parseInt. Text that still does not parse throws NumberFormatException
                // out of this method, and no section is added.
                int price2 = Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods_sample.GetValue("f_goodsprice2", GoodsSampleIndex)));
                int price3 = Integer.parseInt(Implements.DoubleStr_To_IntStr(ds_goods_sample.GetValue("f_goodsprice3", GoodsSampleIndex)));
                // A discount is shown only when price3 is positive and below price2. With 30000
                // and 30000, or with price3 at 0, the else branch runs.
                if (price2 > price3 && price3 > 0) {

                    lbl_goods_price_2.setText(Implements.addComa("" + price2));
                    lbl_goods_price_3.setText(Implements.addComa(Implements.DoubleStr_To_IntStr(ds_goods_sample.GetValue("f_goodsprice3", GoodsSampleIndex)) ) + " تومان ");
                    // The discount uses integer division, so the kept share is truncated and the
                    // discount is rounded up. For example, price2 30000 and price3 25000 give
                    // 2500000 / 30000 = 83, shown as 17 rather than 16.67. price3 * 100 is long
                    // arithmetic, so a large price does not overflow.
                    lbl_discount.setText(100 - (price3 * 100L / price2) + " تخفیف ");

                } else {
                    // Without a markdown, price2 is shown as the only price with the currency
                    // suffix, and the second price label and the discount label are hidden.
                    lbl_goods_price_3.setText(Implements.addComa("" + price2) + " تومان ");
                    lbl_goods_price_2.setVisibility(View.INVISIBLE);
                    lbl_discount.setVisibility(View.INVISIBLE);
                }
                // An empty f_goodswebphoto falls back to a fixed default image on the same host.
                // Otherwise the stored path is appended to the host prefix.
                if (!ds_goods_sample.GetValue("f_goodswebphoto", GoodsSampleIndex).equals("")) {
                    if (imageLoader_goods==null) {
                        imageLoader_goods = AppController.getInstance().getImageLoader();
                    }
                    img_icon.setImageUrl("https://shop.example/" + ds_goods_sample.GetValue("f_goodswebphoto", GoodsSampleIndex), imageLoader_goods);

                } else {
                    if (imageLoader_goods == null) {
                        imageLoader_goods = AppController.getInstance().getImageLoader();
                    }
                    img_icon.setImageUrl("https://shop.example/images/ic_default_image_3.png", imageLoader_goods);
                }
                // Cards are only collected here; they get their click listeners and a parent in
                // CreateGoodsSampleItems.
                views_goods_sample.add(myv);
            }
            // Runs even when no new rows were found, so a call with nothing left still adds a
            // header over an empty strip and may place advertisements.
            CreateGoodsSampleItems();
        return GoodsSampleIndex;
        }


    /**
     * Places the first matching unread advertisement, then builds the white section with its
     * header and card strip and appends it to lay_body. Last, it places the next matching unread
     * advertisement below it. The first one is marked read before the second scan, so the two
     * scans never pick the same row.
     */
    private void CreateGoodsSampleItems()
    {
                    // The group id is compared with String.equals against each advertisement's
                    // f_sgmaingroupid.
                    String Gid = ds_gmain.GetValue("f_Gmaingroupid" , GmaingroupIndex);

                    for (int i = 0; i < ds_advertise.GetData().size(); i++) {
                        if (ds_advertise.GetValue("f_sgmaingroupid", i).equals(Gid)
                                &&
                                ds_advertise.GetValue("f_read" , i).equals("0")
                        ) {

                            LinearLayout ImgAdverLinea = new LinearLayout(context);
                            LinearLayout.LayoutParams LayImgAdverBg = new LinearLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT

                            );
                            ImgAdverLinea.setGravity(Gravity.CENTER_HORIZONTAL);
                            ImgAdverLinea.setLayoutParams(LayImgAdverBg);
                            // Create advertise image
                            NetworkImageView ImgHeaderAdvertise = new NetworkImageView(context);
                            ImageLoader imageLoader_advertise = AppController.getInstance().getImageLoader();
                            ImgHeaderAdvertise.setImageUrl("https://shop.example/" + ds_advertise.GetValue("f_advertisepath", i), imageLoader_advertise);
                            ImgHeaderAdvertise.setTag(ds_advertise.GetRow(i));
                            ImgHeaderAdvertise.setScaleType(ImageView.ScaleType.FIT_XY);
                            RelativeLayout.LayoutParams ImgAdverParam = new RelativeLayout.LayoutParams(

                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                            ImgHeaderAdvertise.setLayoutParams(ImgAdverParam);
                            ImgAdverLinea.addView(ImgHeaderAdvertise);
                            lay_body.addView(ImgAdverLinea);
                            ImgHeaderAdvertise.setOnClickListener(new C_Adverties(context));
                            // Marking the row read here is what makes the second scan below skip
                            // it.
                            ds_advertise.UpdateValue(ds_advertise.GetRow(i) , "f_read" , "1");
                            // Moving i to GetCountItems() ends the scan after this first match, as
                            // long as that count equals GetData().size(). At most one
                            // advertisement is then placed above the section.
                            i = ds_advertise.GetCountItems();
                        }
                    }

            // The 20-pixel top padding separates this section from whatever lay_body already holds
            // above it.
            LinearLayout LayGSampleBg = new LinearLayout(context);
        LayGSampleBg.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams GsBgParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        LayGSampleBg.setLayoutParams(GsBgParam);
        LayGSampleBg.setPadding(0,20,0,0);
        LayGSampleBg.setBackgroundColor(Color.WHITE);

        LinearLayout LayHeader = new LinearLayout(context);
        LayHeader.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams HeaderParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        LayHeader.setLayoutParams(HeaderParam);

        TextView lbl_GmainName = new TextView(context);
        // The header text is the group name from the row at GmaingroupIndex.
        lbl_GmainName.setText(ds_gmain.GetValue("f_Gmaingroupname" ,GmaingroupIndex));
        lbl_GmainName.setTextColor(
            context.getResources().getColor(R.color.color_3)
        );
        lbl_GmainName.setTypeface( Font_Estedad,Typeface.BOLD);
        lbl_GmainName.setTextSize( 18);

        lbl_GmainName.setPadding(0 ,10,30,10);


        LayHeader.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lbl_GmainMoreParam = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        TextView lbl_GmainMore = new TextView(context);
        lbl_GmainMore.setText("بیشتر >");
        lbl_GmainMore.setTextColor(
                context.getResources().getColor(R.color.teal_700)
        );
        lbl_GmainMore.setTypeface( Font_Estedad,Typeface.BOLD);
        lbl_GmainMore.setGravity(Gravity.LEFT);

        lbl_GmainMore.setPadding(30 ,10,0,10);

        lbl_GmainMore.setLayoutParams(lbl_GmainMoreParam);

        // Tagged with the whole group row, so the "more" callback can learn which group was
        // tapped.
        lbl_GmainMore.setTag(ds_gmain.GetRow(GmaingroupIndex));
        lbl_GmainMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards to the field at tap time, so MoreClickListener must be set by then.
                MoreClickListener.onClick(v);

            }
        });

        LayHeader.addView(lbl_GmainName);
        LayHeader.addView(lbl_GmainMore);

            HorizontalScrollView HsGoodsSample = new HorizontalScrollView(context);
            RelativeLayout.LayoutParams HsParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
            HsGoodsSample.setLayoutParams(HsParam);
            LinearLayout LayGoodsSample = new LinearLayout(context);
            RelativeLayout.LayoutParams GsParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
            LayGoodsSample.setLayoutParams(GsParam);

        View myv;
        LinearLayout lay_bg;
        ImageView img_plus;
        ImageView img_minus;


        // Wires each collected card's background, plus and minus to the matching callbacks and
        // adds the card to the horizontal strip in data order.
        for (int i = 0; i < views_goods_sample.size(); i++) {
            myv = views_goods_sample.get(i);
            lay_bg = (LinearLayout) myv.findViewById(R.id.lay_bg);
            img_plus = (ImageView) myv.findViewById(R.id.img_plus);
            img_minus = (ImageView) myv.findViewById(R.id.img_minus);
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
                        LayGoodsSample.addView(myv);
            }
            HsGoodsSample.addView(LayGoodsSample);
            LayGSampleBg.addView(LayHeader);
            LayGSampleBg.addView(HsGoodsSample);
            // The section is appended after any views lay_body already has, so repeated calls
            // stack sections in call order.
            lay_body.addView(LayGSampleBg);
            AllowLoadGoods = true;

            String Gid1 = ds_gmain.GetValue("f_Gmaingroupid" , GmaingroupIndex);
            // Second scan for the same group. The earlier match is now read, so this finds the
            // next unread one, if any. It adds that image directly to lay_body, with no centering
            // wrapper and no click listener.
            for (int i = 0; i < ds_advertise.GetData().size(); i++) {
                if (ds_advertise.GetValue("f_sgmaingroupid", i).equals(Gid1)
                        &&
                        ds_advertise.GetValue("f_read" , i).equals("0")
                ) {
                    // Create advertise image below the group
                    NetworkImageView ImgHeaderAdvertise = new NetworkImageView(context);
                    ImageLoader imageLoader_advertise = AppController.getInstance().getImageLoader();
                    ImgHeaderAdvertise.setImageUrl("https://shop.example/" + ds_advertise.GetValue("f_advertisepath", i), imageLoader_advertise);
                    lay_body.addView(ImgHeaderAdvertise);
                    // Same read marking and early stop as in the first scan.
                    ds_advertise.UpdateValue(ds_advertise.GetRow(i) , "f_read" , "1");
                    i = ds_advertise.GetCountItems();
                }
            }

    }

}
