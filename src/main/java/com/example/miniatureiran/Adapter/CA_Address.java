/*
 * Shows each MyDataSet row as an address line in a RecyclerView, with optional taps on the whole
 * row, an edit icon and a delete icon. The three booleans given to the constructor decide two
 * things: which click handlers onCreateViewHolder wires, and which icons onBindViewHolder hides.
 * Each handler passes the row's root view to the callback set through the matching setter. The
 * text comes from the row's "f_waddraddr" value. The Estedad typeface is applied once, when each
 * holder is built.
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

import com.example.miniatureiran.R;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class CA_Address extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Holds only the row map of the most recent bind; every onBindViewHolder call overwrites it.
     */
    HashMap<String,String> tempValue;

    Context context;
    MyDataSet myDataSet;
    Typeface Font_Estedad;
    View.OnClickListener mClickListener;
    View.OnClickListener mDeleteClickListener;
    View.OnClickListener mEditClickListener;
    /**
     * Fixed for the adapter's life, since nothing after construction changes them.
     */
    boolean itemClick,editClick,deleteClick;

    // data is passed into the constructor
    public CA_Address(Context context, MyDataSet myDataSet, Typeface font_estedad, boolean ItemClick, boolean DeleteClick, boolean EditClick ) {

        this.context = context;
        this.myDataSet = myDataSet;
        this.Font_Estedad = font_estedad;
        itemClick = ItemClick;
        deleteClick = DeleteClick;
        editClick = EditClick;


    }
    // allows clicks events to be caught
    public void setClickListener(View.OnClickListener callback) {
        mClickListener = callback;
    }
    /**
     * Must be set before any edit tap when editClick is true, because the edit handler calls this
     * listener directly.
     */
    public void setEditClickListener(View.OnClickListener callback){mEditClickListener = callback;}
    /**
     * Must be set before any delete tap when deleteClick is true, for the same reason.
     */
    public void setDeleteClickListener(View.OnClickListener callback){mDeleteClickListener = callback;}

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_address,parent,false);
        final RecyclerView.ViewHolder holder = new MyViewHolder(v);

        // Handlers are attached once per holder here, not in onBindViewHolder, so recycled holders
        // keep them. The captured holder's itemView is passed instead of the tapped view, so the
        // callback always gets the whole row.
        if(itemClick) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClick(holder.itemView);
                }
            });
        }

        if(editClick){
            ImageView img_edit = (ImageView) holder.itemView.findViewById(R.id.img_edit);
            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     mEditClickListener.onClick(holder.itemView);
                }
            });
        }
        if (deleteClick){
            ImageView img_delete = (ImageView)holder.itemView.findViewById(R.id.img_delete);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     mDeleteClickListener.onClick(holder.itemView);
                }
            });
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder)holder;
        tempValue = myDataSet.GetRow(position);
        // set the address text and hide the buttons that are not enabled
        viewHolder.lbl_address_name.setText(tempValue.get("f_waddraddr"));
        // The flags never change, so hiding with GONE once is enough and a holder never needs an
        // icon shown again. GONE also frees the icon's space.
        if(!editClick)
            viewHolder.img_edit.setVisibility(View.GONE);
        if(!deleteClick)
            viewHolder.img_delete.setVisibility(View.GONE);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Positions run from 0 to the size of GetData() minus one.
        return myDataSet.GetData().size();
    }


    // stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView lbl_address_name;
        ImageView img_edit,img_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_edit = (ImageView) itemView.findViewById(R.id.img_edit);
            img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
            lbl_address_name = (TextView) itemView.findViewById(R.id.lbl_address_name);
            // The typeface is set per holder, not per bind; binding only changes the text.
            lbl_address_name.setTypeface(Font_Estedad);
        }
    }


}
