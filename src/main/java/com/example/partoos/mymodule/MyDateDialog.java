/*
 * Builds and styles a date-entry Dialog from the dialog_date layout and writes the chosen date
 * into a caller's TextView on confirm. Each shorter CreateDate overload forwards to the
 * 26-argument one with null for every option it lacks. That method inflates the view, binds
 * widgets via FindMyElements, builds gradient backgrounds with white and TOP_BOTTOM defaults,
 * applies any given colours and hints, and attaches the button listeners. Plus and minus buttons
 * step day, month and year through wrapping ranges. Widgets, target and dialog sit in fields that
 * the listeners read at click time, so a later CreateDate call on the same instance redirects
 * earlier listeners.
 */
package com.example.partoos.mymodule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDateDialog {
    /**
     * Reassigned for each background built; every assignment is a new instance, so views already
     * given one keep their own.
     */
    GradientDrawable gradientDrawable;
    /**
     * Receives the confirmed date text; set from the CreateDate argument before any listener is
     * attached.
     */
    TextView res;
    EditText txt_day;
    EditText txt_month;
    EditText txt_year;

    LinearLayout bg;
    LinearLayout bg_header;
    LinearLayout bg_selector1;
    LinearLayout bg_selector2;
    LinearLayout bg_selector3;

    /**
     * Inflated dialog_date root; FindMyElements searches it, so it must be assigned first.
     */
    View view;
    ImageButton btn_yes;
    ImageButton btn_no;
    /**
     * Dismissed by both the confirm and the cancel listener.
     */
    Dialog dialog;
    /**
     * Eight corner values each, in the order GradientDrawable.setCornerRadii expects (x and y for
     * top-left, top-right, bottom-right, bottom-left), for the outer, header and selector
     * backgrounds.
     */
    float[] bgRadius;
    float[] hRadius;
    float[] sRadius;
    ImageView header_icon;
    ImageButton ibtn_dayminus;
    ImageButton ibtn_dayplus;
    ImageButton ibtn_monthminus;
    ImageButton ibtn_monthplus;
    ImageButton ibtn_yearminus;
    ImageButton ibtn_yearplus;
    TextView lbl_title;

    /**
     * Minimal form: white outer and header backgrounds, square corners and the layout's own title
     * and colours.
     */
    public Dialog CreateDate(Context context,TextView res)
    {
        return CreateDate(context,res,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,String display_title,String display_title_color)
    {
        return CreateDate(context,res,null,null,null,null,null,null,null,null,display_title,display_title_color,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,String display_title,String display_title_color,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,display_title,display_title_color,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String CalendarIcon_Color)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,null,null,null,null,null,null,null,null,null,null,null,null,null,CalendarIcon_Color,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,String display_title,String display_title_color,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String CalendarIcon_Color)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,display_title,display_title_color,null,null,null,null,null,null,null,null,null,null,null,CalendarIcon_Color,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String CalendarIcon_Color,String yes_btn_color,String no_btn_color)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,null,null,null,null,null,null,null,null,null,null,null,null,null,CalendarIcon_Color,yes_btn_color,no_btn_color);
    }

    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String SelectSection_BackgroundColor_Start,String SelectSection_BackgroundColor_End,float[] SelectSection_BackgroundRadius,GradientDrawable.Orientation SelectSection_BackgroundGradientOriontation)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,null,null,SelectSection_BackgroundColor_Start,SelectSection_BackgroundColor_End,SelectSection_BackgroundRadius,SelectSection_BackgroundGradientOriontation,null,null,null,null,null,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String SelectSection_BackgroundColor_Start,String SelectSection_BackgroundColor_End,float[] SelectSection_BackgroundRadius,GradientDrawable.Orientation SelectSection_BackgroundGradientOriontation,String txt_background_color,String txt_color,String txt_hint_day,String txt_hint_month,String txt_hint_year)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,null,null,SelectSection_BackgroundColor_Start,SelectSection_BackgroundColor_End,SelectSection_BackgroundRadius,SelectSection_BackgroundGradientOriontation,txt_background_color,txt_color,txt_hint_day,txt_hint_month,txt_hint_year,null,null,null,null,null);
    }
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String txt_background_color,String txt_color,String txt_hint_day,String txt_hint_month,String txt_hint_year)
    {
        return CreateDate(context,res,GeneralBackgroundRadius,GeneralBackgroundColor_Start,GeneralBackgroundColor_End,GeneralBackgroundGradientOriontation,HeaderBackgroundColor_Start,HeaderBackgroundColor_End,HeaderBackgroundRadius,HeaderBackgroundGradientOriontation,null,null,null,null,null,null,txt_background_color,txt_color,txt_hint_day,txt_hint_month,txt_hint_year,null,null,null,null,null);
    }
    /**
     * Only this overload reaches the plus and minus button colours; every other overload passes
     * null for them.
     */
    public Dialog CreateDate(Context context,TextView res,float[] GeneralBackgroundRadius,String GeneralBackgroundColor_Start,String GeneralBackgroundColor_End,GradientDrawable.Orientation GeneralBackgroundGradientOriontation,String HeaderBackgroundColor_Start,String HeaderBackgroundColor_End,float[] HeaderBackgroundRadius,GradientDrawable.Orientation HeaderBackgroundGradientOriontation,String display_title,String display_title_color,String SelectSection_BackgroundColor_Start,String SelectSection_BackgroundColor_End,float[] SelectSection_BackgroundRadius,GradientDrawable.Orientation SelectSection_BackgroundGradientOriontation,String txt_background_color,String txt_color,String txt_hint_day,String txt_hint_month,String txt_hint_year,String plus_btn_color,String minus_btn_color,String CalendarIcon_Color,String yes_btn_color,String no_btn_color)
    {
        // Stored before the listeners exist, since yesClick writes the result into it.
        this.res = res;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_date,null);
        dialog = new Dialog(context);
        dialog.setContentView(view);

        // Must run after inflation and before styling; every widget field is null until it does.
        FindMyElements();

        // A null general radius gives square outer corners and leaves hRadius to the next block.
        if(GeneralBackgroundRadius==null)
        {
            this.bgRadius = new float[]{0,0,0,0,0,0,0,0};
        }else{
            // When given, the general array needs at least four entries: the header copies its
            // first four (top-left and top-right) and squares its bottom, e.g.
            // {16,16,16,16,16,16,16,16} gives the header {16,16,16,16,0,0,0,0}.
            this.bgRadius = GeneralBackgroundRadius;
            this.hRadius = new float[]{GeneralBackgroundRadius[0],GeneralBackgroundRadius[1],GeneralBackgroundRadius[2],GeneralBackgroundRadius[3],0,0,0,0};
        }

        // An explicit header radius overrides the derived one; with neither radius given the
        // header is square.
        if(HeaderBackgroundRadius==null)
        {
            if(GeneralBackgroundRadius == null)
                this.hRadius = new float[]{0,0,0,0,0,0,0,0};
        }else{
            this.hRadius = HeaderBackgroundRadius;
        }
        // Defaults to square corners; only used if the selector gradient is built further down.
        if(SelectSection_BackgroundRadius==null)
        {
            this.sRadius =new float[]{0,0,0,0,0,0,0,0};
        }else{
            this.sRadius = SelectSection_BackgroundRadius;
        }

        // Missing general colours and orientation become white and TOP_BOTTOM, so the outer
        // background is always set; every colour string goes through Color.parseColor, which
        // throws IllegalArgumentException for text it cannot read.
        if(GeneralBackgroundColor_Start==null)
            GeneralBackgroundColor_Start = "#FFFFFF";
        if(GeneralBackgroundColor_End==null)
            GeneralBackgroundColor_End = "#FFFFFF";
        if(GeneralBackgroundGradientOriontation==null)
            GeneralBackgroundGradientOriontation = GradientDrawable.Orientation.TOP_BOTTOM;
        gradientDrawable = new GradientDrawable(GeneralBackgroundGradientOriontation,new int[]{ Color.parseColor(GeneralBackgroundColor_Start),Color.parseColor(GeneralBackgroundColor_End) });
        gradientDrawable.setCornerRadii(this.bgRadius);
        this.bg.setBackground(gradientDrawable);

        // The header gets the same white, TOP_BOTTOM defaults, so it is always repainted even when
        // only the general style is passed.
        if(HeaderBackgroundColor_Start==null)
            HeaderBackgroundColor_Start = "#FFFFFF";
        if(HeaderBackgroundColor_End==null)
            HeaderBackgroundColor_End = "#FFFFFF";
        if(HeaderBackgroundGradientOriontation==null)
            HeaderBackgroundGradientOriontation = GradientDrawable.Orientation.TOP_BOTTOM;
        gradientDrawable = new GradientDrawable(HeaderBackgroundGradientOriontation,new int[]{ Color.parseColor(HeaderBackgroundColor_Start),Color.parseColor(HeaderBackgroundColor_End) });
        gradientDrawable.setCornerRadii(this.hRadius);
        this.bg_header.setBackground(gradientDrawable);

        // Title text and title colour apply independently; null keeps what the layout defines.
        if(display_title!=null)
            this.lbl_title.setText(display_title);
        if(display_title_color!=null)
            this.lbl_title.setTextColor(Color.parseColor(display_title_color));

        // The selector gradient needs both colours and an orientation, with no defaults; if any is
        // null the three selector sections keep the layout's backgrounds. One drawable instance is
        // shared by all three.
        if(SelectSection_BackgroundColor_Start!=null&&SelectSection_BackgroundColor_End!=null&&SelectSection_BackgroundGradientOriontation!=null)
        {
            gradientDrawable = new GradientDrawable(SelectSection_BackgroundGradientOriontation,new int[]{ Color.parseColor(SelectSection_BackgroundColor_Start),Color.parseColor(SelectSection_BackgroundColor_End) });
            gradientDrawable.setCornerRadii(this.sRadius);
            this.bg_selector1.setBackground(gradientDrawable);
            this.bg_selector2.setBackground(gradientDrawable);
            this.bg_selector3.setBackground(gradientDrawable);
        }

        // One background colour and one text colour cover the day, month and year fields alike.
        if(txt_background_color!=null)
        {
            this.txt_day.setBackgroundColor(Color.parseColor(txt_background_color));
            this.txt_month.setBackgroundColor(Color.parseColor(txt_background_color));
            this.txt_year.setBackgroundColor(Color.parseColor(txt_background_color));
        }
        if(txt_color!=null)
        {
            this.txt_day.setTextColor(Color.parseColor(txt_color));
            this.txt_month.setTextColor(Color.parseColor(txt_color));
            this.txt_year.setTextColor(Color.parseColor(txt_color));
        }

        // Only the day hint is tested: once it is given, the month and year hints are set from
        // their arguments as they stand.
        if(txt_hint_day!=null)
        {
            this.txt_day.setHint(txt_hint_day);
            this.txt_month.setHint(txt_hint_month);
            this.txt_year.setHint(txt_hint_year);
        }

        // Tints the button images through setColorFilter, all three plus buttons in one colour.
        if(plus_btn_color!=null)
        {
            ibtn_yearplus.setColorFilter(Color.parseColor(plus_btn_color));
            ibtn_monthplus.setColorFilter(Color.parseColor(plus_btn_color));
            ibtn_dayplus.setColorFilter(Color.parseColor(plus_btn_color));
        }
        if(minus_btn_color!=null)
        {
            ibtn_yearminus.setColorFilter(Color.parseColor(minus_btn_color));
            ibtn_monthminus.setColorFilter(Color.parseColor(minus_btn_color));
            ibtn_dayminus.setColorFilter(Color.parseColor(minus_btn_color));
        }

        if(CalendarIcon_Color!=null)
        {
            header_icon.setColorFilter(Color.parseColor(CalendarIcon_Color));
        }

        // Confirm and cancel tints apply separately; null leaves the layout's look.
        if(yes_btn_color!=null)
        {
            btn_yes.setColorFilter(Color.parseColor(yes_btn_color));
        }
        if(no_btn_color!=null)
        {
            btn_no.setColorFilter(Color.parseColor(no_btn_color));
        }

        // Attached after all styling; each listener is a fresh inner-class instance that reads the
        // outer fields when clicked.
        ibtn_dayplus.setOnClickListener(new dayplusClick());
        ibtn_dayminus.setOnClickListener(new dayminusClick());
        ibtn_monthplus.setOnClickListener(new monthplusClick());
        ibtn_monthminus.setOnClickListener(new monthminusClick());
        ibtn_yearplus.setOnClickListener(new yearplusClick());
        ibtn_yearminus.setOnClickListener(new yearminusClick());
        btn_yes.setOnClickListener(new yesClick());
        btn_no.setOnClickListener(new noClick());

        // Clears the window's own background so only the gradient on bg, with its corner radii,
        // shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Looks up the platform's titleDivider by name; getIdentifier returns 0 when no such
        // resource exists.
        int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.getWindow().getDecorView().findViewById(dividerId);
        // If no divider view is found the call throws and the catch ignores it, so the dialog is
        // returned either way.
        try{
            divider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception ex){}
        return dialog;
    }
    /**
     * Binds every widget field from the inflated view; each ID must exist in dialog_date, or later
     * calls on that field throw NullPointerException.
     */
    private void FindMyElements()
    {
        bg = view.findViewById(R.id.bg);
        bg_header = view.findViewById(R.id.bg_header);

        bg_selector1 = view.findViewById(R.id.bg_selector1);
        bg_selector2 = view.findViewById(R.id.bg_selector2);
        bg_selector3 = view.findViewById(R.id.bg_selector3);

        header_icon = view.findViewById(R.id.header_icon);
        lbl_title = view.findViewById(R.id.lbl_title);
        txt_day = view.findViewById(R.id.txt_day);
        txt_month = view.findViewById(R.id.txt_month);
        txt_year = view.findViewById(R.id.txt_year);

        ibtn_dayplus = view.findViewById(R.id.ibtn_dayplus);
        ibtn_monthplus = view.findViewById(R.id.ibtn_monthplus);
        ibtn_yearplus = view.findViewById(R.id.ibtn_yearplus);

        ibtn_dayminus = view.findViewById(R.id.ibtn_dayminus);
        ibtn_monthminus = view.findViewById(R.id.ibtn_monthminus);
        ibtn_yearminus = view.findViewById(R.id.ibtn_yearminus);

        btn_yes = view.findViewById(R.id.btn_yes);
        btn_no = view.findViewById(R.id.btn_no);
    }
    /**
     * Steps the day forward through 1..31, treating an empty field as 0 so the first press shows
     * 1.
     */
    private class dayplusClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int tmp = 0;
            if(!txt_day.getText().toString().equals(""))
                tmp = Integer.parseInt(txt_day.getText().toString());
            tmp++;
            // Only exactly 32 wraps, so 31 goes to 1 while a typed 40 goes to 41; non-numeric text
            // makes Integer.parseInt throw NumberFormatException.
            if(tmp==32)
                tmp =1;
            txt_day.setText(String.valueOf(tmp));
        }
    }
    /**
     * Steps the day back; an empty field starts at 32 so the first press shows 31, and 1 wraps to
     * 31.
     */
    private class dayminusClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int tmp = 32;
            if(!txt_day.getText().toString().equals(""))
                tmp = Integer.parseInt(txt_day.getText().toString());
            tmp--;
            if(tmp==0)
                tmp =31;
            txt_day.setText(String.valueOf(tmp));
        }
    }
    /**
     * Steps the month through 1..12: an empty field becomes 1 and 12 wraps to 1.
     */
    private class monthplusClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int tmp = 0;
            if(!txt_month.getText().toString().equals(""))
                tmp = Integer.parseInt(txt_month.getText().toString());
            tmp++;
            if(tmp==13)
                tmp =1;
            txt_month.setText(String.valueOf(tmp));
        }
    }
    /**
     * Steps the month back: an empty field starts at 13 so the first press shows 12, and 1 wraps
     * to 12.
     */
    private class monthminusClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int tmp = 13;
            if(!txt_month.getText().toString().equals(""))
                tmp = Integer.parseInt(txt_month.getText().toString());
            tmp--;
            if(tmp==0)
                tmp =12;
            txt_month.setText(String.valueOf(tmp));
        }
    }
    /**
     * Steps the year through 1301..1500: an empty field starts at 1300 so the first press shows
     * 1301, and 1500 wraps to 1301.
     */
    private class yearplusClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int tmp = 1300;
            if(!txt_year.getText().toString().equals(""))
                tmp = Integer.parseInt(txt_year.getText().toString());
            tmp++;
            if(tmp==1501)
                tmp =1301;
            txt_year.setText(String.valueOf(tmp));
        }
    }
    /**
     * On minus an empty field becomes 1500 and 1301 wraps to 1500.
     */
    private class yearminusClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            int tmp = 1501;
            if(!txt_year.getText().toString().equals(""))
                tmp = Integer.parseInt(txt_year.getText().toString());
            tmp--;
            // Only exactly 1300 triggers the wrap, so a typed year below 1301 keeps going down,
            // e.g. 1200 becomes 1199.
            if(tmp==1300)
                tmp =1500;
            txt_year.setText(String.valueOf(tmp));
        }
    }
    /**
     * Confirms the entry: empty fields fall back to day 1, month 1 and year 1301, the lowest value
     * in each stepping range.
     */
    private class yesClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            String d = txt_day.getText().toString(); if(d.equals("")) d="1";
            String m = txt_month.getText().toString(); if(m.equals("")) m="1";
            String y = txt_year.getText().toString(); if(y.equals("")) y="1301";

            // Joins the fields as year/month/day exactly as typed, without zero padding, e.g.
            // 1401, 7 and 5 become 1401/7/5, then closes the dialog.
            res.setText(y+"/"+m+"/"+d);
            dialog.dismiss();
        }
    }
    /**
     * Closes the dialog and leaves res unchanged.
     */
    private class noClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

}
