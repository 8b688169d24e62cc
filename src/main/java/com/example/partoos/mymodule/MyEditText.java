/*
 * An AppCompatEditText that, depending on the constructor, either shows a grey placeholder that
 * clears on focus and returns when left empty, or gets a gradient background with an optional
 * stroke. Param and PlaceHolder are public fields with getters and setters; the focus listener
 * reads PlaceHolder anew on every focus change.
 */
package com.example.partoos.mymodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    public String PlaceHolder;
    public String Param;

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public String getPlaceHolder() {
        return PlaceHolder;
    }

    /**
     * Changes only what later focus changes compare against and restore; the text shown now stays
     * as it is.
     */
    public void setPlaceHolder(String placeHolder) {
        PlaceHolder = placeHolder;
    }

    public MyEditText(Context context){
        super(context);


    }
    /**
     * The placeholder is set as real text in grey, so getText returns it until the field gains
     * focus.
     */
    public MyEditText(Context context,String PlaceHolder) {
        super(context);


        this.PlaceHolder = PlaceHolder;
        this.setText(PlaceHolder);
        this.setTextColor(Color.GRAY);

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText mytxt = ((EditText)view);
                if(hasFocus)
                {
                    // Text equal to the placeholder counts as empty, so it is cleared and shown in
                    // black for typing.
                    if(mytxt.getText().toString().equals(MyEditText.this.PlaceHolder)) {
                        mytxt.setText("");
                        mytxt.setTextColor(Color.BLACK);
                    }
                }else{
                    if(mytxt.getText().toString().equals("")) {
                        mytxt.setText(MyEditText.this.PlaceHolder);
                        mytxt.setTextColor(Color.GRAY);
                    }
                }
            }
        });
    }
    public MyEditText(Context context,String StartColor,String EndColor,float[] radius,GradientDrawable.Orientation gd) {
        this(context,StartColor,EndColor,radius,gd,0,null);
    }
    /**
     * Colours come without the leading #, which is added here, e.g. "FF8800"; the stroke is drawn
     * only for a positive width with a colour, and radius must hold eight values for
     * setCornerRadii.
     */
    public MyEditText(Context context,String StartColor,String EndColor,float[] radius,GradientDrawable.Orientation gd,int strokewidth,String strokecolor)
    {
        super(context);
        GradientDrawable gradientDrawable = new GradientDrawable(
                gd,
                new int[]{
                        Color.parseColor("#"+StartColor),Color.parseColor("#"+EndColor)
                });
        if(strokewidth>0&&strokecolor!=null)
            gradientDrawable.setStroke(strokewidth,Color.parseColor("#"+strokecolor));
        gradientDrawable.setCornerRadii(radius);
        this.setBackground(gradientDrawable);
    }

}
