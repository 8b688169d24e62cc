/*
 * A RecyclerView adapter for address search results, showing a title and a composed description
 * per row. The row click listener is attached once per holder, and it forwards the row view to the
 * callback given through setClickListener. updateList swaps in a new MyDataSet and redraws the
 * list.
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
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class CA_MapSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View.OnClickListener mClickListener;
    Context context;
    MyDataSet myDataSet;
    Typeface font_yekan;
    HashMap<String,String> tempValue;


    public CA_MapSearch(Context context, MyDataSet myDataSet, Typeface font_yekan) {
        this.context=context;
        this.myDataSet=myDataSet;
        this.font_yekan=font_yekan;
    }
    public void setClickListener(View.OnClickListener callback)
    {
        mClickListener= callback;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_map_search,parent,false);

        RecyclerView.ViewHolder holder=new MyViewHolder(v);
        // The listener is attached once per holder rather than on each bind, so a recycled holder
        // keeps a single listener. mClickListener is read at click time, which means it must be
        // set before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(holder.itemView);
            }
        });

        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        tempValue=myDataSet.GetRow(position);
        try{
            // The region is split on the Arabic comma, and only its first part is kept, followed
            // by "," and the address. A non-empty neighbourhood is appended after a space. For
            // example, region "A، B" with address "X" and an empty neighbourhood gives "A,X". Any
            // exception here, such as a missing key returning null, falls back to showing the
            // address alone.
            String[] parts = tempValue.get("region").split("،");
            String RowText = parts[0]+","+tempValue.get("address");
            if(!tempValue.get("neighbourhood").equals(""))
                RowText+=" "+tempValue.get("neighbourhood");
            myViewHolder.lbl_address_desc.setText(RowText);
        }catch (Exception ex){
            myViewHolder.lbl_address_desc.setText(tempValue.get("address"));
        }
        myViewHolder.lbl_address_title.setText(tempValue.get("title"));
    }

    @Override
    public int getItemCount() {
        return myDataSet.GetData().size();
    }
    /**
     * notifyDataSetChanged redraws every row from the new dataset. The adapter holds a reference
     * to that dataset rather than a copy.
     */
    public void updateList(MyDataSet myDataSet) {
        this.myDataSet=myDataSet;
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lbl_address_title,lbl_address_desc;
        public MyViewHolder(View itemView) {
            super(itemView);
            lbl_address_title=(TextView) itemView.findViewById(R.id.lbl_address_title);
            lbl_address_title.setTypeface(font_yekan);
            lbl_address_desc=(TextView) itemView.findViewById(R.id.lbl_address_desc);
            lbl_address_desc.setTypeface(font_yekan);
        }
    }
}
