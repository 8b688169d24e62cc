/*
 * Click handler for the plus button of an order row. It raises the count by one only while the
 * next count stays within the item's stock. It writes the new count to the data set row and the
 * shared cart list, and adds the row to the cart if no entry with its f_goodsid exists yet. It
 * uses the same nested item layout as the minus handler to show the count, the minus button and
 * the alert label. Afterwards it refreshes the cart icon when img_shop was given, or recomputes
 * the total when lbl_sum was given.
 */
package com.example.miniatureiran;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The third constructor supplies a fixed row in place of the view tag; its toast takes MyView's
 * context and its count goes into the row through a data set of its own.
 */
public class C_OrderPlus implements View.OnClickListener {

    Context context;
    MyDataSet ds;
    HashMap<String, String> Row;
    View MyView;
    ImageView img_shop;
    TextView lbl_sum;
    public C_OrderPlus(Context context, MyDataSet ds, ImageView img_shop)
    {
        this.ds=ds;
        this.img_shop=img_shop;
        this.context=context;
    }

    public C_OrderPlus(Context context,MyDataSet ds, TextView lbl_sum)
    {
        this.ds=ds;
        this.lbl_sum=lbl_sum;
        this.context=context;
    }

    public C_OrderPlus(HashMap<String, String> Row, View MyView) {

        this.Row = Row;
        this.MyView = MyView;
        this.context = MyView.getContext();
        this.ds = new MyDataSet();
    }

    @Override
    public void onClick(View v) {

        View lay_btns=(View)v.getParent();
        View lay_content_bg=(View)lay_btns.getParent();

        HashMap<String,String> row ;
        // A row fixed through the third constructor is used instead of the tag. When lbl_sum is
        // set, though, the tag is read again and takes precedence.
        if(Row==null)
        row=(HashMap<String,String>)v.getTag();
        else
            row=Row;

        if(lbl_sum!=null) {
            row=(HashMap<String,String>)v.getTag();
        }

        int OrderCount=Integer.parseInt(Implements.PeNumEn(row.get("f_ordercount")));
        // Only the integer part of the stock counts: "12.5" becomes "12,5", splits to "12" and
        // gives 12. A stock with no fraction is used as it is.
        String[] GoodsStoreRemainq_split=row.get("f_goodsstoreremainq").replace('.',',').split(",");
        Long GoodsStoreRemainq=Long.parseLong(GoodsStoreRemainq_split[0]);

        List<HashMap>LOrder=new ArrayList<>();


        // For example, count 3 with stock 4 becomes 4. Count 4 with stock 4 would need 5, so the
        // over-stock toast is shown instead and nothing changes.
        if(((OrderCount+1))<=GoodsStoreRemainq)
        {
            ds.UpdateValue(row,"f_ordercount",""+(OrderCount+1));
            AppController.getsetCartList().UpdateCartList("f_goodsid",row.get("f_goodsid"),"f_ordercount",""+(OrderCount+1));

            boolean GoodsFind=false;
            LOrder=AppController.getsetCartList().getCartList();

            for(int i=0;i<LOrder.size();i++)
            {
                HashMap<String,String> LOrow=LOrder.get(i);
                String GoodsId=LOrow.get("f_goodsid");
                if(row.get("f_goodsid").equals(GoodsId))
                    GoodsFind=true;
            }

            // The whole list is scanned. If no entry has this f_goodsid, the row itself is added
            // to the cart through setNewOrder.
            if(!GoodsFind)// کالای یافت نشده
                AppController.getsetCartList().setNewOrder(row);

            // تغییر ظاهر دکمه ها و نمایش تعداد سفارش
            TextView lbl_order_count=(TextView)lay_btns.findViewById(R.id.lbl_order_count);
            TextView lbl_order_alert=(TextView)lay_content_bg.findViewById(R.id.lbl_order_alert);
            ImageView img_minus=(ImageView)lay_btns.findViewById(R.id.img_minus);
            ImageView img_plus=(ImageView)lay_btns.findViewById(R.id.img_plus);

                lbl_order_count.setText(""+(OrderCount+1));
                lbl_order_count.setVisibility(View.VISIBLE);
                img_minus.setVisibility(View.VISIBLE);
                if(lbl_order_alert!=null)
                    lbl_order_alert.setVisibility(View.VISIBLE);

                // img_shop is set only by the goods-list constructor, so only that screen switches
                // the plus button to the dark icon on the color_6 background.
                if(img_shop!=null) {
                    img_plus.setImageResource(R.drawable.ic_plus_black);
                    img_plus.setBackgroundResource(R.color.color_6);
                }
        }
        else
        {
            // The cart list is fetched here too, so the total below is still recomputed when the
            // increase is refused.
            LOrder=AppController.getsetCartList().getCartList();
            Toast.makeText(context,"درخواست سفارش بیشتر از موجودی می باشد",Toast.LENGTH_SHORT).show();
        }

            if(img_shop!=null)
            {
                new C_DetectShopState(img_shop);
            }

        if(lbl_sum!=null)
        {
            double Sum=0;

            for(int i=0;i<LOrder.size();i++)
            {
                int Count=Integer.parseInt(LOrder.get(i).get("f_ordercount").toString());
                int StoreRemainq=Integer.parseInt(Implements.DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsstoreremainq").toString()));

                if(Count<=StoreRemainq)
                {
                    double price2=Double.parseDouble(Implements.DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsprice2").toString()));
                    double price3=Double.parseDouble(Implements.DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsprice3").toString()));

                    if(price2>price3 && price3>0)
                        Sum=Sum+(Count * price3);
                    else
                        Sum=Sum+(Count * price2);
                }

            }
            lbl_sum.setText(Implements.addComa(""+Sum)+" تومان ");

        }

    }
}
