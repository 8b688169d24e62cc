/*
 * A RecyclerView adapter that lists ordered goods with one row per MyDataSet entry. Each row shows
 * the goods name, its order count and a single unit price. Holders set the font on their labels
 * once when created, and each bind reads the row map at that position.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.R;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class CA_HashBeenOrder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    MyDataSet myDataSet;
    Typeface font_yekan;
    /**
     * This field is overwritten on every bind and holds only the most recently bound row.
     */
    HashMap<String,String> tempValue;


    public CA_HashBeenOrder(Context context, MyDataSet myDataSet,Typeface font_yekan) {
        this.context=context;
        this.myDataSet=myDataSet;
        this.font_yekan=font_yekan;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_has_been_order,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        tempValue=myDataSet.GetRow(position);
        myViewHolder.lbl_order_name.setText(tempValue.get("f_goodsname"));
        myViewHolder.lbl_order_count.setText(tempValue.get("f_ordercount"));
        String RowPrice;
        // price3 is used when it is above zero; otherwise price2 is used. For example, price3 "0"
        // with price2 "45000" shows 45000 followed by the currency word. A non-numeric converted
        // value throws NumberFormatException.
        int AfterDiscount=Integer.parseInt(Implements.DoubleStr_To_IntStr(""+tempValue.get("f_goodsprice3")));
        if(AfterDiscount>0)
            RowPrice=""+AfterDiscount;
        else
            RowPrice=Implements.DoubleStr_To_IntStr(""+tempValue.get("f_goodsprice2"));
        myViewHolder.lbl_order_price.setText(Implements.addComa(RowPrice)+" تومان ");
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list returned by GetData, so it has to match the
        // positions GetRow accepts.
        return myDataSet.GetData().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lbl_order_name_srt,lbl_order_name,lbl_order_count_srt,lbl_order_count
                ,lbl_order_price_srt,lbl_order_price;
        /**
         * The labels ending in _srt only receive the font here. onBindViewHolder never sets their
         * text.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            lbl_order_name_srt=(TextView) itemView.findViewById(R.id.lbl_order_name_srt);
            lbl_order_name_srt.setTypeface(font_yekan);
            lbl_order_name=(TextView) itemView.findViewById(R.id.lbl_order_name);
            lbl_order_name.setTypeface(font_yekan);

            lbl_order_count_srt=(TextView) itemView.findViewById(R.id.lbl_order_count_srt);
            lbl_order_count_srt.setTypeface(font_yekan);
            lbl_order_count=(TextView) itemView.findViewById(R.id.lbl_order_count);
            lbl_order_count.setTypeface(font_yekan);

            lbl_order_price_srt=(TextView) itemView.findViewById(R.id.lbl_order_price_srt);
            lbl_order_price_srt.setTypeface(font_yekan);
            lbl_order_price=(TextView) itemView.findViewById(R.id.lbl_order_price);
            lbl_order_price.setTypeface(font_yekan);

        }
    }
}
