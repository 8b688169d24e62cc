/*
 * Shows each MyDataSet row as a main-group entry in a RecyclerView. Each entry has its
 * "f_Gmaingroupname" text and a network image from the store host plus "f_gmaingroupwebphoto". A
 * row tap goes to the listener given to setClickListener, which must be set before any tap because
 * the handler calls it directly. The Yekan typeface is applied once per holder.
 */
package com.example.miniatureiran.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.miniatureiran.App.AppController;
import com.example.miniatureiran.R;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class CA_GmainGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    MyDataSet dataSet;
    /**
     * Overwritten on every bind, so it holds only the latest row.
     */
    HashMap<String,String> tempValue;
    /**
     * Taken from AppController at construction; onBindViewHolder fetches it again only if it is
     * null.
     */
    ImageLoader imageLoader= AppController.getInstance().getImageLoader();

    Typeface font_yekan;
    View.OnClickListener mClickListener;

    // data is passed into the constructor
    public CA_GmainGroup(Context context, MyDataSet dataSet, Typeface Font_Yekan) {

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

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gmaingroup,parent,false);
        final RecyclerView.ViewHolder holder = new MyViewHolder(v);
        // Attached once per holder, so rebinding keeps it. The captured holder's itemView is
        // passed with no tag set, so the callback receives the row view, not a row map or a
        // position.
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
        viewHolder.lbl_gmain_name.setText(tempValue.get("f_Gmaingroupname"));

        if(imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // The photo value is appended to the host as it stands; a new URL on a recycled view
        // replaces the earlier request.
        viewHolder.img_gmain.setImageUrl("https://store.example/"+tempValue.get("f_gmaingroupwebphoto"), imageLoader);
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // Item count is the size of GetData().
        return dataSet.GetData().size();
    }


    // stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView lbl_gmain_name;
        NetworkImageView img_gmain;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_gmain = (NetworkImageView) itemView.findViewById(R.id.img_gmain);
            lbl_gmain_name = (TextView) itemView.findViewById(R.id.lbl_gmain_name);
            lbl_gmain_name.setTypeface(font_yekan);
        }
    }

}
