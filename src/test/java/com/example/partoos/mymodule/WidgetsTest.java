/*
 * Robolectric tests for the module's dialogs and gradient widgets. Each test builds a widget or
 * dialog with the application context and shows any dialog so that its views can be found by id.
 * It then checks the title text, the text colour, the visibility and the GradientDrawable
 * background (colours, corner radii, orientation, stroke). The date-dialog test drives the plus
 * and minus buttons with performClick and checks how each field wraps and what text lands in the
 * result TextView.
 */
package com.example.partoos.mymodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * One Robolectric application context is shared by every widget and dialog the tests build.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Eight values in the order GradientDrawable takes corner radii: an x and y radius for each of
     * the four corners. Because every pair differs, a swapped or dropped corner fails the array
     * comparison.
     */
    private static final float[] RADII = {1, 1, 2, 2, 3, 3, 4, 4};

    @Test
    public void circleProgressShowsTitleInColour() {
        // Without '#', "FF0000" is the title colour (Color.RED), and "FFFFFF" and "EEEEEE" become
        // the two gradient stops of the background. The test asserts nothing about the "00FF00"
        // argument.
        Dialog d = new MyProgress().CirclePB(ctx, "لطفا شکیبا باشید ...", "FF0000", "00FF00",
                "FFFFFF", "EEEEEE", RADII, GradientDrawable.Orientation.TOP_BOTTOM, false);
        d.show();
        TextView title = d.findViewById(R.id.lbl_pb_title);
        assertEquals("لطفا شکیبا باشید ...", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertNotNull(d.findViewById(R.id.circle_pb));
        GradientDrawable bg = (GradientDrawable) d.findViewById(R.id.bg).getBackground();
        // Parsed colours carry a full alpha byte, so EEEEEE compares as 0xFFEEEEEE.
        assertArrayEquals(new int[]{Color.WHITE, 0xFFEEEEEE}, bg.getColors());
        // A delta of 0 means the radii must come through unchanged.
        assertArrayEquals(RADII, bg.getCornerRadii(), 0f);
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());

        // colours take no '#': one more makes Color.parseColor throw
        try {
            new MyProgress().CirclePB(ctx, "x", "#FF0000", false);
            fail("'#' in colour");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void horizontalProgressWithoutTitle() {
        // A null title hides the title label instead of showing empty text. Without colours, the
        // background is still a gradient, running top-right to bottom-left.
        Dialog d = new MyProgress().HorizontalPB(ctx, null, true);
        d.show();
        assertEquals(View.GONE, d.findViewById(R.id.lbl_pb_title).getVisibility());
        assertNotNull(d.findViewById(R.id.horizontal_pb));
        assertTrue(shadowOf(d).isCancelableOnTouchOutside());
        GradientDrawable bg = (GradientDrawable) d.findViewById(R.id.bg).getBackground();
        assertEquals(GradientDrawable.Orientation.TR_BL, bg.getOrientation());
    }

    @Test
    public void dateDialogStepsFieldsAndWritesYearMonthDay() {
        TextView res = new TextView(ctx);
        MyDateDialog dd = new MyDateDialog();
        // Unlike MyProgress, this colour is passed with its '#'.
        Dialog d = dd.CreateDate(ctx, res, "تاریخ", "#FF0000");
        d.show();
        assertEquals("تاریخ", ((TextView) d.findViewById(R.id.lbl_title)).getText().toString());
        EditText day = d.findViewById(R.id.txt_day);
        EditText month = d.findViewById(R.id.txt_month);
        EditText year = d.findViewById(R.id.txt_year);

        // From the field's first state, minus on the day gives 31 and plus then wraps to 1, so
        // days cycle within 1..31.
        d.findViewById(R.id.ibtn_dayminus).performClick();
        assertEquals("31", day.getText().toString());
        d.findViewById(R.id.ibtn_dayplus).performClick();
        assertEquals("1", day.getText().toString());
        d.findViewById(R.id.ibtn_dayplus).performClick();
        assertEquals("2", day.getText().toString());
        // Months cycle within 1..12 the same way.
        d.findViewById(R.id.ibtn_monthminus).performClick();
        assertEquals("12", month.getText().toString());
        d.findViewById(R.id.ibtn_monthplus).performClick();
        assertEquals("1", month.getText().toString());
        // Years cycle within 1301..1500. Plus on 1500 wraps to 1301, and minus on an empty field
        // starts at 1500.
        d.findViewById(R.id.ibtn_yearplus).performClick();
        assertEquals("1301", year.getText().toString());
        year.setText("1500");
        d.findViewById(R.id.ibtn_yearplus).performClick();
        assertEquals("1301", year.getText().toString());
        year.setText("");
        d.findViewById(R.id.ibtn_yearminus).performClick();
        assertEquals("1500", year.getText().toString());
        d.findViewById(R.id.ibtn_yearminus).performClick();
        assertEquals("1499", year.getText().toString());

        // Yes writes year/month/day without zero padding (1499/1/2), then closes the dialog.
        d.findViewById(R.id.btn_yes).performClick();
        assertEquals("1499/1/2", res.getText().toString());
        assertFalse(d.isShowing());

        // empty fields give 1301/1/1; "no" closes without writing
        Dialog d2 = dd.CreateDate(ctx, res);
        d2.show();
        d2.findViewById(R.id.btn_no).performClick();
        assertFalse(d2.isShowing());
        assertEquals("1499/1/2", res.getText().toString());
        d2.show();
        d2.findViewById(R.id.btn_yes).performClick();
        assertEquals("1301/1/1", res.getText().toString());
    }

    @Test
    public void gradientButtonAndEditText() {
        // Two gradient colours, the radii and the orientation, then a stroke of width 3 in
        // "00FF00" (Color.GREEN).
        MyButton btn = new MyButton(ctx, "FF0000", "0000FF", RADII, GradientDrawable.Orientation.LEFT_RIGHT, 3, "00FF00");
        GradientDrawable g = (GradientDrawable) btn.getBackground();
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, g.getColors());
        assertArrayEquals(RADII, g.getCornerRadii(), 0f);
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, g.getOrientation());
        // Stroke width and colour are read through Robolectric's shadow, since GradientDrawable
        // does not expose them.
        assertEquals(3, shadowOf(g).getStrokeWidth());
        assertEquals(Color.GREEN, shadowOf(g).getStrokeColor());

        MyEditText et = new MyEditText(ctx, "FF0000", "0000FF", RADII, GradientDrawable.Orientation.TOP_BOTTOM);
        g = (GradientDrawable) et.getBackground();
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, g.getColors());
        // The five-argument MyEditText sets no stroke, so the width stays 0.
        assertEquals(0, shadowOf(g).getStrokeWidth());
    }

    @Test
    public void editTextPlaceholderClearsOnFocusAndComesBackWhenEmpty() {
        MyEditText et = new MyEditText(ctx, "نام");
        assertEquals("نام", et.getText().toString());
        assertEquals(Color.GRAY, et.getCurrentTextColor());
        // The listener is called directly because views here never gain real focus. The test
        // checks the placeholder logic, not the focus handling.
        View.OnFocusChangeListener focus = et.getOnFocusChangeListener();

        // Gaining focus clears the grey placeholder and switches to black for typing. Losing focus
        // on an empty field brings the grey placeholder back.
        focus.onFocusChange(et, true);
        assertEquals("", et.getText().toString());
        assertEquals(Color.BLACK, et.getCurrentTextColor());
        focus.onFocusChange(et, false);
        assertEquals("نام", et.getText().toString());
        assertEquals(Color.GRAY, et.getCurrentTextColor());

        // typed text stays through focus changes
        focus.onFocusChange(et, true);
        et.setText("علی");
        focus.onFocusChange(et, false);
        focus.onFocusChange(et, true);
        assertEquals("علی", et.getText().toString());
    }
}
