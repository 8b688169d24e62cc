/*
 * Only the constructor acts. It reads the app-wide cart list and shows the filled cart drawable on
 * img_shop if the list is non-empty, or the plain one if it is empty.
 */
package com.example.miniatureiran;

import android.widget.ImageView;

import com.example.miniatureiran.App.AppController;

import java.util.HashMap;
import java.util.List;

public class C_DetectShopState {


    public C_DetectShopState (ImageView img_shop)
    {
        List<HashMap> LOrder = AppController.getsetCartList().getCartList();
        if(LOrder.size()>0)
            img_shop.setImageResource(R.drawable.ic_shopcart_fill);
        else
            img_shop.setImageResource(R.drawable.ic_shopcart);
    }
}
