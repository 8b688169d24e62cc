/*
 * Exercises the view helpers of Implements on views built by hand. They set a font over a view
 * tree, build a simple grid into a LinearLayout, toggle a view's height with an animation, render
 * a layout to a bitmap and Base64, read the screen size, close the soft keyboard and read the
 * Wi-Fi MAC address. Findchilds collects into the static list Implements.Childs, which persists
 * across calls. The font test therefore clears it first, and it checks that AssignFont leaves the
 * list empty. The application context is enough for plain views; an Activity is built only where a
 * window or display is needed.
 */
package com.example.partoos.mymodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ImplementsViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the i-th cell of a grid row built by gv_simple.
     */
    private static String text(LinearLayout row, int i) {
        return ((TextView) row.getChildAt(i)).getText().toString();
    }

    @Test
    public void assignFontStylesTextViewsUnderListedContainers() {
        LinearLayout root = new LinearLayout(ctx);
        TextView lbl = new TextView(ctx);
        TextView kept = new TextView(ctx);
        kept.setTag("keep");
        TextView other = new TextView(ctx);
        other.setTag("other");
        LinearLayout inner = new LinearLayout(ctx);
        EditText txt = new EditText(ctx);
        CardView card = new CardView(ctx);
        Button btn = new Button(ctx);
        FrameLayout frame = new FrameLayout(ctx);
        TextView inFrame = new TextView(ctx);
        root.addView(lbl);
        root.addView(kept);
        root.addView(other);
        root.addView(inner);
        inner.addView(txt);
        inner.addView(card);
        card.addView(btn);
        root.addView(frame);
        frame.addView(inFrame);
        // A plain View that is not a TextView, to check that it is skipped.
        root.addView(new View(ctx));

        // Childs is static, so views found by earlier calls would otherwise appear in the result.
        Implements.Childs.clear();
        // EditText and Button are TextView subclasses and are found, the latter inside the
        // CardView. The TextView inside the FrameLayout and the plain View are not found. The
        // order is depth-first, in child order.
        assertEquals(Arrays.asList(lbl, kept, other, txt, btn), Implements.Findchilds(root, "LinearLayout"));

        // a name without extension gets ".ttf"
        Implements.AssignFont(ctx, root, "yekan", "LinearLayout", new String[]{"keep"});
        // The font is read from a view that was styled, then compared by identity with the others.
        Typeface font = lbl.getTypeface();
        assertNotSame(Typeface.DEFAULT, font);
        assertSame(font, other.getTypeface());
        assertSame(font, txt.getTypeface());
        assertSame(font, btn.getTypeface());
        // The view tagged "keep" was listed for exclusion and keeps its own typeface.
        assertNotSame(font, kept.getTypeface());
        // The FrameLayout's child lies outside the collected views, so it is not styled either.
        assertNotSame(font, inFrame.getTypeface());

        // styling a second screen leaves the first one alone, excluded view included
        LinearLayout second = new LinearLayout(ctx);
        TextView lbl2 = new TextView(ctx);
        second.addView(lbl2);
        Implements.AssignFont(ctx, second, "yekan.ttf", "LinearLayout", null);
        assertSame(font, lbl.getTypeface());
        // The excluded view from the first screen stays unstyled after the second call, even
        // though that call excludes nothing, because Childs was emptied.
        assertNotSame(lbl2.getTypeface(), kept.getTypeface());
        // the styled views are not kept once styled
        assertTrue(Implements.Childs.isEmpty());

        // A font asset that does not exist surfaces as a RuntimeException, not a silent fallback.
        try {
            Implements.AssignFont(ctx, second, "missing.ttf", "LinearLayout", null);
            fail("missing font asset");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void gvSimpleAppendsHeaderRowsAndSum() {
        MyDataSet ds = new MyDataSet();
        HashMap<String, String> r1 = new HashMap<>();
        r1.put("a", "1");
        r1.put("b", "x");
        HashMap<String, String> r2 = new HashMap<>();
        r2.put("a", "2");
        ds.SetData(r1);
        ds.SetData(r2);
        LinearLayout main = new LinearLayout(ctx);
        main.addView(new View(ctx));

        // Widths 50 and 60 go with columns a and b, and "sum 3" is the text of the closing row.
        LinearLayout out = Implements.gv_simple(ctx, new String[]{"a", "b"}, new String[]{"A", "B"},
                new int[]{50, 60}, ds, main, null, "sum 3");
        assertSame(main, out);
        // The 5 children are the existing view, the header, two data rows and the sum row,
        // appended after the existing content.
        assertEquals(5, main.getChildCount());
        LinearLayout header = (LinearLayout) main.getChildAt(1);
        // Columns come out reversed, with B before A, in the header and in every row alike.
        assertEquals("B", text(header, 0));
        assertEquals("A", text(header, 1));
        LinearLayout row1 = (LinearLayout) main.getChildAt(2);
        assertEquals(2, row1.getChildCount());
        assertEquals("x", text(row1, 0));
        assertEquals("1", text(row1, 1));
        LinearLayout row2 = (LinearLayout) main.getChildAt(3);
        assertEquals(2, row2.getChildCount());
        // A key missing from a record gives an empty cell, not a shorter row.
        assertEquals("", text(row2, 0));
        assertEquals("2", text(row2, 1));
        assertEquals("sum 3", text((LinearLayout) main.getChildAt(4), 0));
    }

    @Test
    public void dropDownViewTogglesBetweenHeights() {
        View box = new View(ctx);
        box.setLayoutParams(new LinearLayout.LayoutParams(100, 10));
        // Each call toggles between 10 and 80 over 200 ms; idling the main looper for 500 ms lets
        // the animation finish before the height is read.
        Implements.DropDownView(box, 10, 80, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(80, box.getLayoutParams().height);
        // Called again at 80, it returns to 10.
        Implements.DropDownView(box, 10, 80, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, box.getLayoutParams().height);
    }

    @Test
    public void bitmapOfLinearLayoutAndBase64() {
        LinearLayout main = new LinearLayout(ctx);
        main.setOrientation(LinearLayout.VERTICAL);
        TextView a = new TextView(ctx);
        a.setText("a");
        TextView b = new TextView(ctx);
        b.setText("b");
        a.setBackgroundColor(Color.RED);
        b.setBackgroundColor(Color.BLUE);
        main.addView(a, new LinearLayout.LayoutParams(100, 40));
        main.addView(b, new LinearLayout.LayoutParams(100, 60));
        main.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 100, 100);

        // The bitmap is taken at the requested 100 by 120, which is taller than the 100 px layout.
        Bitmap bmp = Implements.BitmapOfLinearLayout(100, 120, main);
        assertEquals(100, bmp.getWidth());
        assertEquals(120, bmp.getHeight());
        // children stacked from the top, each 1 px below the previous one's height
        int[] column = new int[120];
        // Column x=90 is read from top to bottom: red in rows 0 to 39, transparent at row 40, blue
        // in rows 41 to 100, and transparent below that.
        bmp.getPixels(column, 0, 1, 90, 0, 1, 120);
        int[] expected = new int[120];
        Arrays.fill(expected, 0, 40, Color.RED);
        Arrays.fill(expected, 41, 101, Color.BLUE);
        assertArrayEquals(expected, column);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Base64 text must decode to exactly the bytes of a PNG compressed at quality 100. The
        // DEFAULT flag wraps lines, which is why it ends in a newline.
        String b64 = Implements.BitmapToBase64(bmp);
        assertTrue(b64.endsWith("\n"));
        assertArrayEquals(png.toByteArray(), Base64.decode(b64, Base64.DEFAULT));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeIsTheDisplayInPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(720, Implements.ScreenWidth(activity));
        assertEquals(1280, Implements.ScreenHeight(activity));
        // The instance method ScreenSize reports the same pixels through MyScreenSize.
        Implements.MyScreenSize size = new Implements().ScreenSize(activity);
        assertEquals(720, size.getWidth());
        assertEquals(1280, size.getHeight());
    }

    @Test
    public void hideSoftKeyboardClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText et = new EditText(activity);
        activity.setContentView(et);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the next assertion proves that hideSoftKeyboard is what
        // closes it.
        imm.showSoftInput(et, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        Implements.hideSoftKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void getMacAddressReadsTheWifiConnection() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        // The shadow Wi-Fi connection is given a known MAC, which GetMacAddress is expected to
        // return unchanged.
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("aa:bb:cc:dd:ee:ff", Implements.GetMacAddress(ctx));
    }
}
