/*
 * Click listener that opens SetOrderActivity for the item row held in the clicked view's tag. It
 * passes the row twice, through the static SetOrderActivity.Row and as the GoodsId extra.
 */
package com.example.miniatureiran;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;

public class C_SetOrder implements View.OnClickListener {
    MyDataSet ds;
    Context context;

    public C_SetOrder(MyDataSet ds,Context context) {
        this.ds = ds;
        this.context = context;
    }
    @Override
    public void onClick(View v) {

        {
            // The tag must be a HashMap<String,String>, or this cast throws ClassCastException.
            HashMap<String,String> row = (HashMap<String,String>)v.getTag() ;
            Intent SetOrderIntent = new Intent(context, SetOrderActivity.class);
            SetOrderActivity.Row=row;
            SetOrderIntent.putExtra("GoodsId",row);
            context.startActivity(SetOrderIntent);
        }
    }
}
