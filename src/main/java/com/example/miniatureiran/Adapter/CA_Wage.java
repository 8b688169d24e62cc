/*
 * Lists cost rows from a MyDataSet, each showing a name and an amount, with both labels set in the
 * Estedad typeface. The amount is read as a number string, turned into an integer string,
 * converted from rial to toman and then comma-formatted. The rows have no click handling.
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

public class CA_Wage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    MyDataSet myDataSet;
    HashMap<String,String> tempValue;
    Context context;
    Typeface Font_Estedad;
    public CA_Wage(Context context, MyDataSet myDataSet, Typeface Font_Estedad){
        this.context=context;
        this.myDataSet=myDataSet;
        this.Font_Estedad=Font_Estedad;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wage,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder=(MyViewHolder) holder;
        // The row map is kept in a field, but it is only read within this call, so each bind
        // depends only on its own position.
        tempValue=myDataSet.GetRow(position);
        String wage=tempValue.get("f_ccosthname");
        viewHolder.lbl_wage_name.setText(wage);
        // The order matters: the value is made an integer string before RialToTooman sees it, and
        // the comma formatting on the next step is applied last, to the converted amount.
        String WageR=Implements.RialToTooman(Implements.DoubleStr_To_IntStr(tempValue.get("f_ccosthcalcrial")));
        viewHolder.lbl_wage_price.setText(Implements.addComa(WageR));
    }

    @Override
    public int getItemCount() {
        return myDataSet.GetData().size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView lbl_wage_name,
                lbl_wage_price;
        public MyViewHolder(View itemView) {
            super(itemView);
            lbl_wage_name=itemView.findViewById(R.id.lbl_wage_name);
            lbl_wage_name.setTypeface(Font_Estedad);
            lbl_wage_price=itemView.findViewById(R.id.lbl_wage_price);
            lbl_wage_price.setTypeface(Font_Estedad);
        }
    }
}
