/*
 * Binds each row of a MyDataSet to a horizontal product card in a RecyclerView. Click listeners
 * are attached once per holder when onCreateViewHolder creates it, and they forward to callbacks
 * set through the three setters. Each listener reads its field when it fires, so a setter can be
 * called after the adapter is attached. onBindViewHolder refills the count, image, name and prices
 * each time a holder is reused for a new position.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.R;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class CA_GoodsHorizontal_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    MyDataSet dataSet;
    /**
     * Taken at construction; onBindViewHolder fetches it again if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    //اضافه کردن محصول به سفارش
    View.OnClickListener OrderClickListener;
    //kam shodane tedade sefareshe mahsull
    View.OnClickListener mMinusClickListener;
    //ziad shodane tedade sefareshe mahsull
    View.OnClickListener mPlusClickListener;

    /**
     * Holds the row being bound. It is overwritten on every bind, so it only reflects the latest
     * position.
     */
    HashMap<String, String> tempValue;
    Typeface font_yekan;

    public CA_GoodsHorizontal_2(Context context, MyDataSet dataSet, Typeface Font_Yekan) {
        this.context = context;
        this.dataSet = dataSet;
        this.font_yekan = Font_Yekan;
    }


    public void setOrderClickListener(View.OnClickListener callback) {
        OrderClickListener = callback;
    }
    public void setPlusClickListener(View.OnClickListener callback) {
        mPlusClickListener = callback;
    }
    public void setMinusClickListener(View.OnClickListener callback) {
        mMinusClickListener = callback;
    }


    /**
     * Listeners are attached here rather than in onBindViewHolder, so recycled holders keep the
     * same listener objects. The order listener passes lay_bg itself, while plus and minus pass
     * the whole card view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_goods_horizontal_view_2, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(v);

        LinearLayout lay_bg = (LinearLayout) holder.itemView.findViewById(R.id.lay_bg);
        lay_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderClickListener.onClick(v);
            }
        });

        ImageView img_plus = (ImageView) holder.itemView.findViewById(R.id.img_plus);
        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlusClickListener.onClick(holder.itemView);
            }
        });

        ImageView img_minus = (ImageView) holder.itemView.findViewById(R.id.img_minus);
        img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMinusClickListener.onClick(holder.itemView);
            }
        });


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CA_GoodsHorizontal_2.MyViewHolder viewHolder = (MyViewHolder) holder;
        // The row map must contain f_ordercount, f_goodswebphoto, f_goodsname, f_goodsprice2 and
        // f_goodsprice3; a missing f_ordercount makes the toString call throw.
        tempValue = dataSet.GetRow(position);

        // Both branches set visibility, so a recycled holder never keeps the count from its
        // previous position.
        if (!tempValue.get("f_ordercount").toString().equals("0")) {
            viewHolder.lbl_order_count.setText(tempValue.get("f_ordercount"));
            viewHolder.lbl_order_count.setVisibility(View.VISIBLE);
            viewHolder.img_minus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lbl_order_count.setVisibility(View.INVISIBLE);
            viewHolder.img_minus.setVisibility(View.INVISIBLE);
        }


        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        //لود عکس
        viewHolder.img_goods.setImageUrl("https://store.example/" + tempValue.get("f_goodswebphoto"),
                imageLoader);

        viewHolder.lbl_goods_name.setText(tempValue.get("f_goodsname"));

        int price2=  Integer.parseInt(Implements.DoubleStr_To_IntStr(
                tempValue.get("f_goodsprice2")));


        int price3=  Integer.parseInt(Implements.DoubleStr_To_IntStr(
                tempValue.get("f_goodsprice3")));
        // The discount branch needs price3 to be positive and below price2. Each shown price has
        // its last character removed, for example 45000 becomes 4500, before the thousands
        // separators are added.
        if (
                price2>price3&&price3>0) {

            // the last digit is dropped to show the price in toman
            String GoodsPrice3 = Implements.DoubleStr_To_IntStr(  price3+"");
            GoodsPrice3 = GoodsPrice3.substring(0,GoodsPrice3.length()-1);
            viewHolder.lbl_goods_price_2.setText(Implements.addComa(GoodsPrice3) + " تومان ");
            String GoodsPrice2 = Implements.DoubleStr_To_IntStr(
                    tempValue.get("f_goodsprice2")
            );
            GoodsPrice2 = GoodsPrice2.substring(0,GoodsPrice2.length()-1);
            viewHolder.lbl_goods_price_3.setText(
                    Implements.addComa(
                            GoodsPrice2
                    )
            );
            viewHolder.lbl_goods_price_3.setVisibility(View.VISIBLE);
            // Same rule as in CA_Goods: 50000 and 40000 give 100 - 80 = 20.
            viewHolder.lbl_discount.setText(100 - (price3 * 100L / price2) + " تخفیف ");
            viewHolder.lbl_discount.setVisibility(View.VISIBLE);
        } else {
            // With no valid discount, only price2 is shown, also with its last digit removed, and
            // the other price and the discount are hidden.
            String Price2 =price2+"";
            Price2 = Price2.substring(0,Price2.length()-1);
            viewHolder.lbl_goods_price_2.setText(Implements.addComa(Price2 + "") + " تومان ");
            viewHolder.lbl_goods_price_3.setVisibility(View.INVISIBLE);
            viewHolder.lbl_discount.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The item count is the size of the dataset's row list.
        return dataSet.GetData().size();
    }


    /**
     * As an inner class, it reads the adapter's font_yekan and applies it once, when the holder is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView img_goods;
        ImageView img_plus, img_minus;
        TextView lbl_order_count;
        TextView lbl_goods_name, lbl_goods_price_2, lbl_goods_price_3, lbl_discount;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_goods = (NetworkImageView) itemView.findViewById(R.id.img_goods);
            img_plus = (ImageView) itemView.findViewById(R.id.img_plus);
            img_minus = (ImageView) itemView.findViewById(R.id.img_minus);
            lbl_order_count = (TextView) itemView.findViewById(R.id.lbl_order_count);
            lbl_order_count.setTypeface(font_yekan);
            lbl_goods_name = (TextView) itemView.findViewById(R.id.lbl_goods_name);
            lbl_goods_name.setTypeface(font_yekan);
            lbl_goods_price_2 = (TextView) itemView.findViewById(R.id.lbl_goods_price_2);
            lbl_goods_price_2.setTypeface(font_yekan);
            lbl_goods_price_3 = (TextView) itemView.findViewById(R.id.lbl_goods_price_3);
            lbl_goods_price_3.setTypeface(font_yekan);
            lbl_discount = (TextView) itemView.findViewById(R.id.lbl_discount);
            lbl_discount.setTypeface(font_yekan);
        }
    }

}
