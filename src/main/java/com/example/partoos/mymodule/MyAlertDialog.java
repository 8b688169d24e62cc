/*
 * Builds a custom alert on an Android Dialog from the dialog_attention layout. The constructor
 * inflates the layout, sets it as the dialog's content and looks up its child views, and every
 * other method relies on those views. The styling setters change the title, message, fonts,
 * padding and gradient backgrounds directly on those views. CreateAttentionDialog writes the
 * stored message, hides the reject button in single-button mode, clears the window background and
 * returns the dialog without showing it. DialogAccept and DialogReject pass the two buttons to
 * caller-supplied callbacks.
 */
package com.example.partoos.mymodule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog {
    View view;
    Dialog dialog;
    String Msg;
    LinearLayout bg;
    LinearLayout bg_header;
    TextView lbl_msg;
    TextView lbl_title;
    View v_btn_vertical_divider;
    ImageButton ibtn_accept;
    ImageButton ibtn_reject;
    /**
     * Compared with Accept in CreateAttentionDialog; any other value, such as Accept_Reject (2),
     * keeps both buttons visible.
     */
    int ButtonNum ;

    /**
     * Shared by setBgDesign and setBgHDesign; each call replaces it, so it holds only the drawable
     * built last.
     */
    GradientDrawable gradientDrawable ;
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public static int Accept = 1 ;
    public static int Accept_Reject = 2 ;
    public MyAlertDialog(Context context,String msg,int buttonNum ) {
        this.Msg = msg ;
        this.ButtonNum = buttonNum ;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.dialog_attention, null);

        dialog = new Dialog(context);
        dialog.setContentView(view);

        // Must follow the inflate, since every lookup searches inside view.
        FindMyElements();


    }

    private void FindMyElements() {
        bg = view.findViewById(R.id.bg);
        bg_header = view.findViewById(R.id.bg_header);

        lbl_msg = view.findViewById(R.id.lbl_msg);
        lbl_title = view.findViewById(R.id.lbl_title);
        v_btn_vertical_divider= view.findViewById(R.id.v_btn_vertical_divider);
        ibtn_accept = view.findViewById(R.id.ibtn_accept);
        ibtn_reject = view.findViewById(R.id.ibtn_reject);
    }

    public Dialog CreateAttentionDialog() {

        // The message is applied here rather than in the constructor, so it takes effect only once
        // this method runs.
        lbl_msg.setText(Msg);

        // The reject button and its divider are hidden.
        if (ButtonNum == Accept ){
            v_btn_vertical_divider.setVisibility(View.GONE);
            ibtn_reject.setVisibility(View.GONE);
        }


        //region removing divider if it has
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // look up the id of android's titleDivider by name
        int titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");

        // getIdentifier gives 0 when no such id exists; if no view is found, titleDivider is null
        // and the NullPointerException from the next call is swallowed by the empty catch.
        View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
        try {
            titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception ex){}

        //endregion removing divider if it has

        return dialog;
    }

    public void setTitle(String title)
    {
        lbl_title.setText(title);
    }

    public void setMsgPadding (int LPadding , int TPadding , int RPadding , int BPadding)
    {
        lbl_msg.setPadding(LPadding , TPadding , RPadding , BPadding);
    }

    public void setMsgFont(Typeface MsgFont)
    {
        lbl_msg.setTypeface(MsgFont);
    }

    public void setTitleFont(Typeface TitleFont)
    {
        lbl_title.setTypeface(TitleFont);
    }

    /**
     * bg_radius goes to setCornerRadii, which takes eight values, an x and a y radius per corner
     * starting top-left; colors must include the leading '#', as in #FFFFFF, or Color.parseColor
     * throws IllegalArgumentException.
     */
    public void setBgDesign( float[] bg_radius,String bgStart_color,String bgEnd_color )
    {
        gradientDrawable = new GradientDrawable(orientation,new int[] {Color.parseColor(bgStart_color),Color.parseColor(bgEnd_color)});
        gradientDrawable.setCornerRadii(bg_radius);

        bg.setBackground(gradientDrawable);
    }

    /**
     * Same rules as setBgDesign, applied to the header layout instead.
     */
    public void setBgHDesign( float[] bg_radius,String bgStart_color,String bgEnd_color )
    {
        gradientDrawable = new GradientDrawable(orientation,new int[] {Color.parseColor(bgStart_color),Color.parseColor(bgEnd_color)});
        gradientDrawable.setCornerRadii(bg_radius);

        bg_header.setBackground(gradientDrawable);
    }

    public void Close()
    {
        dialog.dismiss();
    }

    /**
     * Returns whatever the callback returns; the dialog itself does not use it.
     */
    public View DialogAccept(I_DialogAccept myi )
    {
        return  myi.Accept(ibtn_accept );

    }

    public View DialogReject(I_DialogReject myi )
    {
        return  myi.Reject(ibtn_reject );

    }
}
