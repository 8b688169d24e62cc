/*
 * Constructing an instance does all the work: the given image gets the filled cart icon when the
 * shared cart list holds any entry, otherwise the empty one.
 */
package com.example.miniatureiran;

import android.widget.ImageView;

import com.example.miniatureiran.App.AppController;

import java.util.HashMap;
import java.util.List;

public class C_CheckOrders {

    public C_CheckOrders(ImageView img_shop) {
        List<HashMap> LOrders = AppController.getsetCartList().getCartList();

        if(LOrders.size()>0)
            img_shop.setImageResource(R.drawable.ic_shopcart_fill);
        else
            img_shop.setImageResource(R.drawable.ic_shopcart);
    }
}
