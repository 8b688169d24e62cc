/*
 * Click handler for the minus button of an order row. It is used both in a goods list, built with
 * the cart image, and in the cart screen, built with the total label and adapter. It lowers the
 * count in the data set row and in the shared cart list, or removes the item when the count is
 * one. Afterwards it refreshes the cart icon or recomputes the total, depending on which
 * constructor set which field.
 */
package com.example.miniatureiran;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.miniatureiran.Adapter.CA_ShopOrder;
import com.example.miniatureiran.App.AppController;
import com.example.partoos.mymodule.Implements;
import com.example.partoos.mymodule.MyDataSet;

import java.util.HashMap;
import java.util.List;

public class C_OrderMinus implements View.OnClickListener {

    MyDataSet ds;
    CA_ShopOrder ca_shopOrder;
    TextView lbl_sum;
    ImageView img_shop;

    public C_OrderMinus(MyDataSet ds,ImageView img_shop)
    {
        this.ds=ds;
        this.img_shop=img_shop;
    }

    public C_OrderMinus(MyDataSet ds, TextView lbl_sum, CA_ShopOrder ca_shopOrder)
    {
        this.ds=ds;
        this.lbl_sum=lbl_sum;
        this.ca_shopOrder=ca_shopOrder;
    }

    @Override
    public void onClick(View v) {

        // The button's parent is the layout holding the count label and both buttons, and that
        // layout's parent holds the optional alert label. The item layout must keep this nesting.
        View lay_btns=(View)v.getParent();
        View lay_content_bg=(View)lay_btns.getParent();
        TextView lbl_order_count=(TextView)lay_btns.findViewById(R.id.lbl_order_count);
        TextView lbl_order_alert=(TextView)lay_content_bg.findViewById(R.id.lbl_order_alert);
        ImageView img_minus=(ImageView)lay_btns.findViewById(R.id.img_minus);
        ImageView img_plus=(ImageView)lay_btns.findViewById(R.id.img_plus);

        HashMap<String,String> row ;

        row=(HashMap<String,String>)v.getTag();

            if(lbl_sum!=null) {
                row=(HashMap<String,String>)v.getTag();
            }

        List<HashMap> LOrder=AppController.getsetCartList().getCartList();

        for(int i=0;i<LOrder.size();i++)
        {
            HashMap<String,String>LORow=LOrder.get(i);
            String GoodsId=LORow.get("f_goodsid");

            if(row.get("f_goodsid").equals(GoodsId))
            {
                // یک واحد کم می شود
                int OrderCount=Integer.parseInt(row.get("f_ordercount"));

                if(OrderCount>1)
                {
                    ds.UpdateValue(row,"f_ordercount",""+(OrderCount-1));
                    AppController.getsetCartList().updatRow(LORow,"f_ordercount",""+(OrderCount-1));
                    lbl_order_count.setText(row.get("f_ordercount"));
                }
                else
                {
                    // lbl_sum is null only with the goods-list constructor. There the row stays on
                    // screen with its count reset to 0 and its buttons back in the add state. On
                    // the cart screen the row is dropped from the data set and the adapter
                    // redrawn.
                    if(lbl_sum==null)
                    {
                        ds.UpdateValue(row,"f_ordercount","0");
                        AppController.getsetCartList().RemoveOneOrder(row);
                        lbl_order_count.setVisibility(View.INVISIBLE);
                        if(lbl_order_alert!=null)
                            lbl_order_alert.setVisibility(View.GONE);
                        img_minus.setVisibility(View.INVISIBLE);
                        img_plus.setImageResource(R.drawable.ic_add_circle);
                        img_plus.setBackgroundResource(R.color.white);
                    }
                    else
                    {
                        ds.RemoveFromLData("f_goodsid",GoodsId);
                        ca_shopOrder.notifyDataSetChanged();
                    }
                }
            }
        }

            if(img_shop!=null) {
                new C_DetectShopState(img_shop);
            }

        if(lbl_sum!=null)
        {
            double Sum=0;

            for(int i=0;i<LOrder.size();i++)
            {
                int Count=Integer.parseInt(LOrder.get(i).get("f_ordercount").toString());
                int StoreRemainq=Integer.parseInt(Implements.DoubleStr_To_IntStr(LOrder.get(i).get("f_goodsstoreremainq").toString()));

                // Entries whose count exceeds the stock are left out of the total. price3 is used
                // when it is positive and below price2: count 2, price2 1000 and price3 800 add
                // 1600, while price3 0 would add 2000.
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
