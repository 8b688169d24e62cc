/*
 * Android Button that, through its longer constructors, paints itself with a two-color gradient,
 * corner radii and an optional stroke, and carries two free string fields, MyId and Param, with
 * getters and setters.
 */
package com.example.partoos.mymodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

public class MyButton extends Button
{
    public String MyId;
    public String Param;

    public MyButton(Context context) {
        super(context);
    }

    /**
     * Delegates with stroke width 0 and a null color, so no stroke is drawn.
     */
    public MyButton(Context context , String StartColor,String EndColor,float[] radius , GradientDrawable.Orientation gd )
    {
       this(context , StartColor, EndColor , radius , gd , 0 , null);
    }

    public MyButton(Context context , String StartColor,String EndColor,float[] radius , GradientDrawable.Orientation gd , int strokewidth , String strokecolor )
    {
        super(context);

        // Colors are given without the '#', which is prepended here: FF0000 becomes #FF0000.
        GradientDrawable gradientDrawable = new GradientDrawable(gd,new int[] {Color.parseColor("#" + StartColor),Color.parseColor("#" + EndColor)});

        // A stroke is added only when the width is positive and a color is given.
        if (strokewidth > 0 && strokecolor != null)
        gradientDrawable.setStroke(strokewidth , Color.parseColor("#" + strokecolor));

        gradientDrawable.setCornerRadii(radius);

        this.setBackground(gradientDrawable);
    }

    public String getMyId() {
        return MyId;
    }

    public void setMyId(String myId) {
        MyId = myId;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }
}
