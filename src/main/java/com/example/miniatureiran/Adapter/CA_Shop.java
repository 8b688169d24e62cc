package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miniatureiran.R;
import com.example.partoos.mymodule.MyDataSet;

import java.util.Arrays;
import java.util.HashMap;

/**
 * One row per entry of myDataSet, showing the store name plus three parts split out of its
 * description.
 */
public class CA_Shop extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    MyDataSet myDataSet;
    Context context;
    Typeface font_yekan;
    HashMap<String, String> tempValue;
    View.OnClickListener mClickListener;
    // data is passed into the constructor
    public CA_Shop(Context context, MyDataSet myDataSet, Typeface font_yekan) {
        this.context = context;
        this.myDataSet=myDataSet;
        this.font_yekan=font_yekan;
    }
    public void setClickListener(View.OnClickListener callback) {
        mClickListener = callback;
    }


    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop_selector,parent,false);
        final RecyclerView.ViewHolder holder= new MyViewHolder(v);
        // The listener is attached once per created holder, not on each bind, and hands the whole
        // row view to the callback. setClickListener must be called before any row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(holder.itemView);
            }
        });
        return holder;
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder=(MyViewHolder) holder;
        // tempValue is a field overwritten on every bind, so it only ever holds the most recently
        // bound row.
        tempValue=myDataSet.GetRow(position);
        // f_wstoredesc holds up to three '&'-separated parts: delivery, description, slogan. For
        // example "a&b&c" gives delivery "a", description "b" and slogan "c"; a part that is
        // missing, as in "a&b&", shows empty.
        String[] info = Arrays.copyOf(tempValue.get("f_wstoredesc").toString().split("&"), 3);
        viewHolder.lbl_wstorename.setText(tempValue.get("f_wstorename"));
        viewHolder.lbl_slogan.setText(info[2]);
        viewHolder.lbl_desc.setText(info[1]);
        viewHolder.lbl_delivery.setText(info[0]);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return myDataSet.GetData().size();
    }

    // stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lbl_wstorename,
                 lbl_slogan,
                 lbl_desc,
                 lbl_set_shop,
                 lbl_delivery;

        public MyViewHolder(View itemView) {
            super(itemView);
            lbl_wstorename=itemView.findViewById(R.id.lbl_wstorename);
            lbl_wstorename.setTypeface(font_yekan);
            lbl_slogan=itemView.findViewById(R.id.lbl_slogan);
            lbl_slogan.setTypeface(font_yekan);
            lbl_desc=itemView.findViewById(R.id.lbl_desc);
            lbl_desc.setTypeface(font_yekan);
            lbl_delivery=itemView.findViewById(R.id.lbl_delivery);
            lbl_delivery.setTypeface(font_yekan);
            // lbl_set_shop gets the font here, but onBindViewHolder never sets its text.
            lbl_set_shop=itemView.findViewById(R.id.lbl_set_shop);
            lbl_set_shop.setTypeface(font_yekan);
        }
    }
}
