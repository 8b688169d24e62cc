/*
 * Shows each MyDataSet row as a group entry in a RecyclerView. Each entry has its "f_Ggroupname"
 * text and a network image loaded from the store host plus "f_ggroupwebphoto". No click handlers
 * are attached, and the Yekan typeface is applied once, when each holder is created.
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

public class CA_GGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    MyDataSet myDataSet;
    /**
     * Holds only the row of the latest bind; each onBindViewHolder overwrites it.
     */
    HashMap<String,String> tempValue;
    /**
     * Taken from AppController at construction; onBindViewHolder fetches it again if it is null.
     */
    ImageLoader imageLoader= AppController.getInstance().getImageLoader();
    Typeface font_yekan;

    // data is passed into the constructor
    public CA_GGroup(Context context, MyDataSet myDataSet, Typeface font_yekan) {

        this.context = context;
        this.myDataSet = myDataSet;
        this.font_yekan = font_yekan;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ggroup,parent,false);

        return new MyViewHolder(v);
    }

    // binds the data to controls in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        tempValue = myDataSet.GetRow(position);
        viewHolder.lbl_ggroup_name.setText(tempValue.get("f_Ggroupname"));
        if(imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // The photo value is appended to the host as it stands. Giving a recycled NetworkImageView
        // a new URL replaces its earlier image request.
        viewHolder.img_ggroup.setImageUrl("https://store.example/"+tempValue.get("f_ggroupwebphoto"), imageLoader);
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // Item count is the size of GetData(), so bound positions run from 0 to that size minus
        // one.
        return myDataSet.GetData().size();
    }


    // stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView lbl_ggroup_name;
        NetworkImageView img_ggroup;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_ggroup = (NetworkImageView) itemView.findViewById(R.id.img_ggroup);
            lbl_ggroup_name = (TextView) itemView.findViewById(R.id.lbl_ggroup_name);
            // The typeface is set per holder, not per bind.
            lbl_ggroup_name.setTypeface(font_yekan);
        }
    }

}
