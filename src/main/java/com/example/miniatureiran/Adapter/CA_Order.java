/*
 * RecyclerView adapter that shows one order line per dataset row. onCreateViewHolder inflates the
 * row layout, and the holder looks up its labels and applies the typeface once. onBindViewHolder
 * then only copies six fields of the row at that position into the labels. getItemCount reads the
 * dataset's size directly, so the adapter keeps no copy of the data.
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

public class CA_Order extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    MyDataSet myDataSet;
    Typeface font_yekan;

    /**
     * Shared by every bind and overwritten each time, so it only ever holds the row bound last.
     */
    HashMap<String,String> tempValue;

    public CA_Order(Context cnx, MyDataSet myds, Typeface fontYekan) {
        context=cnx;
        myDataSet=myds;
        font_yekan=fontYekan;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's XML layout attributes are
        // kept and RecyclerView does the attaching itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order ,parent,false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {
        MyViewHolder mViewHolder = (MyViewHolder) holder  ;
        // position runs from 0 to getItemCount() - 1, so GetRow and GetData must index the same
        // rows in the same order.
        tempValue  = myDataSet.GetRow(position);

        // A missing key gives null from the map, and TextView.setText treats null as empty text.
        mViewHolder.lbl_invbodyid.setText( tempValue.get("f_invbodyid"));
        mViewHolder.lbl_invheaderdateshamsi .setText(tempValue .get("f_invheaderdateshamsi"));
        mViewHolder .lbl_goods_name .setText(tempValue  .get("f_goodsname"));
        mViewHolder.lbl_goodsprice_3str.setText(tempValue .get("f_goodsprice3str"));
        mViewHolder.lbl_invbodyquan.setText(tempValue  .get("f_invbodyquan"));
        mViewHolder.lbl_sum   .setText(tempValue    .get("f_sum"));


    }
    @Override
    public int getItemCount() {
        // Counted live from GetData, so a change to the dataset shows only after RecyclerView is
        // notified from outside.
        return myDataSet.GetData().size() ;
    }
    /**
     * Inner rather than static, so it reads font_yekan from its adapter. The _srt labels receive
     * only the typeface, and their text stays as the layout sets it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView lbl_invbodyid_srt,lbl_invbodyid,lbl_invheaderdateshamsi_srt,lbl_invheaderdateshamsi ,lbl_goods_name
                ,lbl_goodsprice_3str_srt ,lbl_goodsprice_3str,lbl_invbodyquan_srt,lbl_invbodyquan,lbl_sum_srt,lbl_sum;

        public MyViewHolder(View itemView) {
            super(itemView);
            lbl_invbodyid_srt=(TextView) itemView.findViewById(R.id.lbl_invbodyid_srt);lbl_invbodyid_srt.setTypeface(font_yekan);
            lbl_invbodyid=(TextView) itemView    .findViewById(R.id.lbl_invbodyid)                                  ;lbl_invbodyid.setTypeface(font_yekan);
            lbl_invheaderdateshamsi =(TextView) itemView    .findViewById(R.id.lbl_invheaderdateshamsi)                 ; lbl_invheaderdateshamsi   .setTypeface(font_yekan);
            lbl_goods_name =(TextView) itemView                .findViewById(R.id.lbl_goods_name)                       ;lbl_goods_name.setTypeface(font_yekan);
            lbl_goodsprice_3str_srt =(TextView) itemView        .findViewById(R.id.lbl_goodsprice_3str_srt)               ;lbl_goodsprice_3str_srt .setTypeface(font_yekan);
            lbl_goodsprice_3str =(TextView) itemView            .findViewById(R.id.lbl_goodsprice_3str)                 ;lbl_goodsprice_3str.setTypeface(font_yekan);
            lbl_invbodyquan_srt =(TextView) itemView            .findViewById(R.id.lbl_invbodyquan_srt)                 ;lbl_invbodyquan_srt.setTypeface(font_yekan);
            lbl_invbodyquan =(TextView) itemView                 .findViewById(R.id.lbl_invbodyquan)                          ;lbl_invbodyquan.setTypeface(font_yekan);
            lbl_sum_srt =(TextView) itemView                  .findViewById(R.id.lbl_sum_srt)                      ;lbl_sum_srt.setTypeface(font_yekan) ;
            lbl_sum  =(TextView) itemView                  .findViewById(R.id.lbl_sum)                              ;lbl_sum.setTypeface(font_yekan);

        }
    }
}
