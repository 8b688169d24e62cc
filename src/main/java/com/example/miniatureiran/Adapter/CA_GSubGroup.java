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

import java.util.HashMap;

/**
 * Adapter for the sub-group rows of one group. A tap hands the row's itemView to the listener.
 */
public class CA_GSubGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    MyDataSet dataSet;
    HashMap<String,String> tempValue;
    Typeface font_yekan;
    View.OnClickListener mClickListener;

    // data is passed into the constructor
    public CA_GSubGroup(Context context, MyDataSet dataSet, Typeface Font_Yekan) {

        this.context = context;
        this.dataSet = dataSet;
        this.font_yekan = Font_Yekan;
    }
    // allows clicks events to be caught
    public void setClickListener(View.OnClickListener callback) {
        mClickListener = callback;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gsubgroup,parent,false);
        final RecyclerView.ViewHolder holder = new MyViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(holder.itemView);
            }
        });

        return holder;
    }

    // binds the data to controls in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        tempValue = dataSet.GetRow(position);
        viewHolder.lbl_gsubgroup_name.setText(tempValue.get("f_Gsubgroupname"));
        viewHolder.lbl_ggroup_name.setText(tempValue.get("f_Ggroupname"));
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return dataSet.GetData().size();
    }


    // stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView lbl_gsubgroup_name;
        TextView lbl_ggroup_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            lbl_gsubgroup_name = (TextView) itemView.findViewById(R.id.lbl_gsubgroup_name);
            lbl_ggroup_name = (TextView) itemView.findViewById(R.id.lbl_ggroup_name);
            lbl_gsubgroup_name.setTypeface(font_yekan);
            lbl_ggroup_name.setTypeface(font_yekan);
        }
    }

}
