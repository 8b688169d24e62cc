/*
 * Shows order rows from a MyDataSet in a RecyclerView, each with goods name, ordered count, price
 * and a goods image loaded through the shared Volley ImageLoader. Delete, plus and minus taps are
 * wired once per holder in onCreateViewHolder and forwarded to callbacks given through the three
 * setters. Those setters should be called before the list can be tapped, since forwarding calls
 * the callbacks directly. onBindViewHolder tags the plus and minus images with the row's map, so
 * those callbacks can tell which row was tapped from the view they receive.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.R;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class CA_ShopOrder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the application singleton when the adapter is built; onBindViewHolder fetches it
     * again if it is still null.
     */
    ImageLoader imageLoader=AppController.getInstance().getImageLoader();
    Typeface font_yekan;
    MyDataSet dataSet;
    HashMap<String,String> tempValue;
    Context context;
    /**
     * Filled only by the setters below; each is called from the image click wrappers created in
     * onCreateViewHolder.
     */
    View.OnClickListener MinusClickListener,PlusClickListener,DeleteClickListener;
    public CA_ShopOrder(Context context, MyDataSet dataSet,Typeface Font_Yekan){
        this.context = context;
        this.dataSet = dataSet;
        this.font_yekan=Font_Yekan;
    }
    public void setDeleteClickListener(View.OnClickListener callback) {
        DeleteClickListener = callback;
    }
    public void setPlusClickListener(View.OnClickListener callback) {
        PlusClickListener = callback;
    }
    public void setMinusClickListener(View.OnClickListener callback) {
        MinusClickListener = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop_order,parent,false);
        final RecyclerView.ViewHolder holder = new MyViewHolder(v);
        // These lookups run once per created holder, so each listener below is attached once and
        // survives recycling; row-specific data reaches it only through the tags set at bind time.
        ImageView img_order_delete=holder.itemView.findViewById(R.id.img_order_delete),
                img_plus=holder.itemView.findViewById(R.id.img_plus),
                img_minus=holder.itemView.findViewById(R.id.img_minus);
        img_order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {DeleteClickListener.onClick(holder.itemView);}});
        img_plus.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {PlusClickListener.onClick(v);}});
        img_minus.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {MinusClickListener.onClick(v);}});
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        tempValue=dataSet.GetRow(position);
        // Reset on every bind because holders are reused, so a recycled plus or minus image never
        // carries an older row's map.
        viewHolder.img_plus.setTag(tempValue);
        viewHolder.img_minus.setTag(tempValue);
        viewHolder.lbl_goodsname.setText(tempValue.get("f_goodsname"));
        viewHolder.lbl_order_count.setText(tempValue.get("f_ordercount"));
        int Fanniprice2=Integer.parseInt(Implements.DoubleStr_To_IntStr(tempValue.get("f_goodsprice2")));
        int Fannirice3=Integer.parseInt(Implements.DoubleStr_To_IntStr(tempValue.get("f_goodsprice3")));
        // Price2 is shown as the full price and price3 as the reduced one only when price3 is
        // positive and below price2. For example, 150000 and 100000 takes this branch, while a
        // price3 of 0, or one equal to price2, falls to the else branch and shows price2 alone.
        if(Fanniprice2>Fannirice3 && Fannirice3>0) {
            viewHolder.lbl_goods_price_2.setVisibility(View.VISIBLE);
            viewHolder.lbl_discount.setVisibility(View.VISIBLE);
            viewHolder.lbl_goods_price_2.setText(Implements.addComa(Fanniprice2+""));
            viewHolder.lbl_goods_price_3.setText(Implements.addComa(Fannirice3+"") + " تومان ");
            // Integer division truncates. With price2 150000 and price3 100000, 10000000/150000 =
            // 66, so "34 %" is shown rather than 33.3. Fannirice3*100 is taken as a long, so a
            // large price does not overflow.
            int offPercent=100-(int)(Fannirice3*100L/Fanniprice2);
            viewHolder.lbl_discount.setText(offPercent+" % ");
        }else{
            viewHolder.lbl_goods_price_3.setText(Implements.addComa(Fanniprice2+"") + " تومان ");
            // INVISIBLE rather than GONE keeps the row layout the same size, and resetting here is
            // needed because a recycled holder may have been left VISIBLE by a discounted row.
            viewHolder.lbl_goods_price_2.setVisibility(View.INVISIBLE);
            viewHolder.lbl_discount.setVisibility(View.INVISIBLE);
        }

        if (imageLoader== null)
            imageLoader =AppController.getInstance().getImageLoader();
        // A count above the stock left switches to the not-available image. For example, count 3
        // with 2 left shows it, while count 2 with 2 left shows the goods photo.
        int Count=Integer.parseInt(tempValue.get("f_ordercount"));
        int StoreRemainq=Integer.parseInt(Implements.DoubleStr_To_IntStr(tempValue.get("f_goodsstoreremainq")));
        if(Count>StoreRemainq){
            viewHolder.img_goods.setImageUrl("https://www.shop.example/Images/ic_not_available.png",imageLoader);
        }else{
            // f_goodswebphoto is used as a path relative to the site root.
            viewHolder.img_goods.setImageUrl("https://www.shop.example/"+tempValue.get("f_goodswebphoto"),imageLoader);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.GetData().size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        NetworkImageView img_goods;
        ImageView img_plus,img_minus;
        TextView    lbl_goodsname,
                    lbl_goods_price_2,
                    lbl_goods_price_3,
                    lbl_discount,
                    lbl_order_count;
        /**
         * Typeface is applied once here, not on each bind, since it never changes for the adapter.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            img_goods=itemView.findViewById(R.id.img_goods);
            img_plus=itemView.findViewById(R.id.img_plus);
            img_minus=itemView.findViewById(R.id.img_minus);
            lbl_goodsname=itemView.findViewById(R.id.lbl_goodsname);
            lbl_goodsname.setTypeface(font_yekan);
            lbl_order_count=itemView.findViewById(R.id.lbl_order_count);
            lbl_order_count.setTypeface(font_yekan);
            lbl_goods_price_2=itemView.findViewById(R.id.lbl_goods_price_2);
            lbl_goods_price_2.setTypeface(font_yekan);
            lbl_discount=itemView.findViewById(R.id.lbl_discount);
            lbl_discount.setTypeface(font_yekan);
            lbl_goods_price_3=itemView.findViewById(R.id.lbl_goods_price_3);
            lbl_goods_price_3.setTypeface(font_yekan);
        }
    }
}
