/*
 * Makes an EditText show placeholder text: on focus the placeholder is cleared and typing is drawn
 * in black, and on losing focus an empty field gets the placeholder back in Gray400.
 */
package com.example.miniatureiran;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

public class C_TxtFocusChange implements View.OnFocusChangeListener {

    private String PlaceHolderStr;

    public C_TxtFocusChange(String PlaceHolderStr) {
        this.PlaceHolderStr = PlaceHolderStr;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Attach only to EditText views; with a placeholder of "Name", focusing a field that shows
        // "Name" leaves it empty and black.
        EditText mytxt = (EditText) view;
        if (hasFocus) {
            if (mytxt.getText().toString().equals(PlaceHolderStr)) {
                mytxt.setText("");
                mytxt.setTextColor(Color.BLACK);
            }
        } else {
            if (mytxt.getText().toString().equals("")) {
                mytxt.setText(PlaceHolderStr);
                mytxt.setTextColor(mytxt.getResources().getColor(R.color.Gray400));
            }
        }


    }
}
