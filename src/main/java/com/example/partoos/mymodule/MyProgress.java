/*
 * Builds progress dialogs for an Android UI: a stock spinner ProgressDialog that is shown at once,
 * and two families of custom Dialogs, one holding a circular ProgressBar and one a horizontal
 * ProgressBar, each inflated from its own layout. The short overloads of each family only fill in
 * nulls and a top-right-to-bottom-left gradient orientation, then hand off to the full
 * nine-argument builder. That builder styles the label, tints the bar, paints a two-colour
 * gradient background with corner radii and clears the window chrome. The custom builders return
 * the dialog without showing it, so the caller must call show() and later dismiss().
 */
package com.example.partoos.mymodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgress {
    /**
     * Shows the dialog before returning it, so the caller keeps the reference only to dismiss it.
     * It cannot be cancelled by the back key or an outside touch. An empty title skips setTitle,
     * so no title text is set.
     */
    public static ProgressDialog showProgressDialog(Context context, String message, String title){
        ProgressDialog m_Dialog = new ProgressDialog(context);
        if (!title.equals("")) m_Dialog.setTitle(title);
        m_Dialog.setMessage(message);
        m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_Dialog.setCancelable(false);

        m_Dialog.show();
        return m_Dialog;
    }

    public Dialog CirclePB(Context context, String desc, boolean cancel) {

        Dialog dialog = CirclePB(context, desc, null, null, null, null, null, GradientDrawable.Orientation.TR_BL, cancel);

        return dialog;
    }

    public Dialog CirclePB(Context context, String desc, String txt_color, boolean cancel) {

        Dialog dialog = CirclePB(context, desc, txt_color, null, null, null, null, GradientDrawable.Orientation.TR_BL, cancel);

        return dialog;
    }

    public Dialog CirclePB(Context context, String desc, String txt_color, String pb_color, boolean cancel) {

        Dialog dialog = CirclePB(context, desc, txt_color, pb_color, null, null, null, GradientDrawable.Orientation.TR_BL, cancel);

        return dialog;
    }

    /**
     * Colours are hex strings without the leading '#', as RRGGBB or AARRGGBB, for example
     * "FF4081"; the '#' is prepended here before Color.parseColor. A null desc hides the label,
     * null colours fall back to a pink bar on a white background, and a null radius gives square
     * corners.
     */
    public Dialog CirclePB(Context context, String desc, String txt_color, String pb_color, String bgStart_color, String bgEnd_color, float[] radius, GradientDrawable.Orientation gd, boolean cancel) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.progress_dialog_1);

        TextView lbl_pb_title = (TextView) dialog.findViewById(R.id.lbl_pb_title);
        if (desc == null) {
            lbl_pb_title.setVisibility(View.GONE);
        } else {
            lbl_pb_title.setText(desc);
        }
        if (txt_color != null)
            lbl_pb_title.setTextColor(Color.parseColor("#" + txt_color));

        ProgressBar circle_pb = (ProgressBar) dialog.findViewById(R.id.circle_pb);
        if (pb_color == null) pb_color = "FF4081";
        // Only the indeterminate drawable is tinted, with MULTIPLY scaling its pixels by the given
        // colour.
        circle_pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + pb_color), PorterDuff.Mode.MULTIPLY);


        if (bgStart_color == null) bgStart_color = "FFFFFF";
        if (bgEnd_color == null) bgEnd_color = "FFFFFF";
        // The orientation falls back to TOP_BOTTOM only when null is passed explicitly, because
        // the shorter overloads pass TR_BL. When both background colours are left at white, the
        // orientation makes no visible difference.
        if (gd == null) gd = GradientDrawable.Orientation.TOP_BOTTOM;

        LinearLayout bg = (LinearLayout) dialog.findViewById(R.id.bg);

        GradientDrawable gradientDrawable = new GradientDrawable(
                gd,
                new int[]{
                        Color.parseColor("#" + bgStart_color),
                        Color.parseColor("#" + bgEnd_color)
                });
        float[] Radii;
        if (radius != null) {
            Radii = radius;
        } else {
            // setCornerRadii takes eight values: an x and a y radius for each corner, starting at
            // top-left and going clockwise. All zeros gives square corners. A caller's array is
            // used as given, so it needs eight entries too.
            Radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        gradientDrawable.setCornerRadii(Radii);
        bg.setBackground(gradientDrawable);

        // Making the window background transparent lets only the rounded gradient of bg show,
        // instead of the default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
        // The platform title divider may not exist under every theme, and then the lookup finds no
        // view. The catch swallows that failure so the dialog is still configured and returned.
        try {
            titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ignored) {
        }
        // Only touches outside the window follow the cancel flag; the back-key behaviour is left
        // at the Dialog default.
        dialog.setCanceledOnTouchOutside(cancel);

        return dialog;
    }

    public Dialog HorizontalPB(Context context, String desc, boolean cancel) {

        Dialog dialog = HorizontalPB(context, desc, null, null, null, null, null, GradientDrawable.Orientation.TR_BL, cancel);

        return dialog;
    }

    /**
     * Unlike the CirclePB overloads, these shorter overloads take cancel before the colour
     * strings.
     */
    public Dialog HorizontalPB(Context context, String desc, boolean cancel, String txt_color) {

        Dialog dialog = HorizontalPB(context, desc, txt_color, null, null, null, null, GradientDrawable.Orientation.TR_BL, cancel);

        return dialog;
    }

    public Dialog HorizontalPB(Context context, String desc, boolean cancel, String txt_color, String pb_color) {

        Dialog dialog = HorizontalPB(context, desc, txt_color, pb_color, null, null, null, GradientDrawable.Orientation.TR_BL, cancel);

        return dialog;
    }

    /**
     * Follows the same steps as the full CirclePB and differs only in the layout it inflates and
     * the ProgressBar id it tints.
     */
    public Dialog HorizontalPB(Context context, String desc, String txt_color, String pb_color, String bgStart_color, String bgEnd_color, float[] radius, GradientDrawable.Orientation gd, boolean cancel) {

        Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.progress_dialog_2);

        TextView lbl_pb_title = (TextView) dialog.findViewById(R.id.lbl_pb_title);
        if (desc == null) {
            lbl_pb_title.setVisibility(View.GONE);
        } else {
            lbl_pb_title.setText(desc);
        }
        if (txt_color != null)
            lbl_pb_title.setTextColor(Color.parseColor("#" + txt_color));

        ProgressBar horizontal_pb = (ProgressBar) dialog.findViewById(R.id.horizontal_pb);
        if (pb_color == null) pb_color = "FF4081";
        horizontal_pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + pb_color), PorterDuff.Mode.MULTIPLY);


        if (bgStart_color == null) bgStart_color = "FFFFFF";
        if (bgEnd_color == null) bgEnd_color = "FFFFFF";
        if (gd == null) gd = GradientDrawable.Orientation.TOP_BOTTOM;

        LinearLayout bg = (LinearLayout) dialog.findViewById(R.id.bg);

        GradientDrawable gradientDrawable = new GradientDrawable(
                gd,
                new int[]{
                        Color.parseColor("#" + bgStart_color),
                        Color.parseColor("#" + bgEnd_color)
                });
        float[] Radii;
        if (radius != null) {
            Radii = radius;
        } else {
            Radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        gradientDrawable.setCornerRadii(Radii);
        bg.setBackground(gradientDrawable);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
        try {
            titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ignored) {
        }
        dialog.setCanceledOnTouchOutside(cancel);

        return dialog;
    }
}
