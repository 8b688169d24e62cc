/*
 * Provides static helpers for an Android app: digit and number-string conversions for Persian
 * text, color parsing, screen, keyboard and animation utilities, view-tree font styling, a dynamic
 * table and bitmap builder, and Volley POST calls that fill a data set and a RecyclerView. The
 * string helpers build on each other: removeComa runs PeNumEn first, and TrueStr turns '.' and '/'
 * into ',' so the DoubleStr_To_* helpers can split a value into integer and fraction parts.
 * AssignFont relies on Findchilds filling the shared static Childs list. The two fill calls that
 * return a list also evaluate a formula over the filled data set with FormulaParser, whose
 * recursion keeps its working text in the static nahaee_result while function_operand keeps its
 * running value in the static result field. All three fill calls share one lazily created request
 * queue and close their progress dialog in both the success and error callbacks.
 */
package com.example.partoos.mymodule;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public  class Implements
{
    // region محاسبه آدرس سرور
        public static String CreateServerAddress(Context context,int strAddressId,String appNameReg,String unitReg)
        {
            // A non-empty value stored under unitReg overrides the
            // resource string; an empty value falls back to it.
            String ip = context.getSharedPreferences(appNameReg,Context.MODE_PRIVATE).getString(unitReg, "");          //محاسبه آدرس سرور از طریق تنظیمات
            // The resource string is read on every call, even when the stored value is the one
            // returned, so strAddressId has to name an existing string resource or getString
            // throws Resources.NotFoundException.
            String result = context.getResources().getString(strAddressId);
            if (!ip.equals(""))
                return ip;
            else
                return result;
        }

        // endregion

    // region پنهان سازی کیبورد
        public static void hideSoftKeyboard(Activity activity)
        {

            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager != null )
            {
                // The token comes from the activity's content root, so the keyboard is hidden
                // whatever view in that window holds focus; the 0 passes no extra flags.
                inputMethodManager.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
            }
        }

        // endregion

    // region محاسبه ارتفاع صفحه

    public static int ScreenHeight(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the whole display in pixels without subtracting system bars or
        // window decorations, so the height can exceed the area the activity actually draws in.
        display.getRealSize(point);
        return point.y;
    }

    // endregion

    // region محاسبه عرض صفحه

    public static int ScreenWidth(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // Same full-display measurement as ScreenHeight, returning the horizontal side instead.
        display.getRealSize(point);
        return point.x;
    }

    // endregion

    public static String BitmapToBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; the whole encoded image is
        // held in memory as bytes before the Base64 step.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks every 76 characters, so the returned string for any
        // real image spans several lines.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    // region  اعتبار سنجی شماره تلفن همراه

        public static String MobileChecker(String Phone)
        {
            String result="";
            // Phone must not be null. Only the length is judged, plus the first two characters
            // when exactly two are present: "08" gives the prefix message, "09" gives "", any
            // length from 3 to 11 gives "", 12 or more gives the digit-count message, and lengths
            // 0 and 1 give "".
            int Size = Phone.length();
            if (Size == 2)
            {
                if (Phone.equals("09") == false)
                    result="شماره تلفن همراه می بایست با 09 آغاز شود";
                else
                    result="";

            }
            if (Size>11)
            {
                result="تعداد ارقام مجار 11 عدد می باشد";
            }
            if (Size >2 && Size<12 )
            {
                result="";
            }
            return result;
        }

        // endregion

    // region ایجاد کد منحصر بفرد با کراکتر های انگلیسی

        public static String GetUniqueKey(String Characters)
        {
            String result="";
            // Builds a 12-character key by drawing from Characters with replacement; a character
            // listed twice in Characters is twice as likely to be drawn, and an empty Characters
            // makes nextInt(0) throw IllegalArgumentException.
            int count=12;
            String word=Characters;
            // convert string to array of characters
            char[] chars = word.toCharArray();
            // create list of characters
            List<String> LChars = new ArrayList<String>();
            for (int i=0; i<chars.length;i++)
            {
                LChars.add(""+chars[i]);
            }
            // A fresh Random is made on each call and nothing compares the key with keys returned
            // earlier, so uniqueness rests only on the random draw.
            Random random = new Random();
            for (int i=0;i<count; i++)
            {
                result += LChars.get(random.nextInt(LChars.size()));
            }
            return result;
        }

            // endregion

    // region ایجاد کد منحصر بفرد با کراکتر های انگلیسی

        public static String GetUniqueKey(String Characters, int codeCount)
        {
            String result="";
            String word=Characters;

            // convert string to array of characters
            char[] chars = word.toCharArray();

            // create list of characters
            List<String> LChars = new ArrayList<>();

            for (int i=0; i<chars.length;i++)
            {
                LChars.add("" + chars[i]);
            }
            Random random = new Random();
            // Same drawing as the 12-character overload, repeated codeCount times; a codeCount of
            // 0 or less returns "" without calling nextInt, so an empty Characters only throws
            // when codeCount is positive.
            for (int i=0;i<codeCount; i++)
            {
                result += LChars.get(random.nextInt(LChars.size()));
            }
            return result;
        }

            // endregion

        public class MyScreenSize
        {
            /**
             * Plain holder for a width and height in pixels; ScreenSize writes these fields
             * directly rather than through the setters.
             */
            int Width;
            int Height;

            public int getWidth() {
                return Width;
            }

            public void setWidth(int width) {
                Width = width;
            }

            public int getHeight() {
                return Height;
            }

            public void setHeight(int height) {
                Height = height;
            }
        }

        /**
         * This is an instance method and MyScreenSize is an inner, non-static class, so a caller
         * needs an Implements object, as in new Implements().ScreenSize(activity); the two values
         * match ScreenWidth and ScreenHeight.
         */
        public MyScreenSize ScreenSize(Activity activity)
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            MyScreenSize Screen = new MyScreenSize();
            Screen.Width=point.x;
            Screen.Height=point.y;
            return  Screen;
        }

            // region  تبدیل ریال به تومان

            public static String RialToTooman(String Price)
            {
                // This digits-only value is what is returned for an input of length 0 or 1; longer
                // input is recomputed below.
                String Result = removeComa(Price.trim());
                if (Price.length() > 1)
                {
                    // For longer input the commas are stripped, any fraction after '.' or '/' is
                    // cut by DoubleStr_To_IntStr, and the last digit is dropped, dividing by ten:
                    // "12,340" gives "12340" and then "1234", while "15.5" gives "15" and then
                    // "1".
                    Result=DoubleStr_To_IntStr(Price.replace(",",""));
                    Result = Result.substring(0,Result.length()-1);
                }
                return Result;
            }

            // endregion

                            // region  تبدیل تومان به ریال

                            public static String ToomanToRial(String Price)
                            {
                                // Appends a zero to the digits, multiplying by ten as text:
                                // "1,250" gives "12500"; the decimal point is dropped but its
                                // digits kept, so "12.5" gives "1250", and empty input gives "0".
                                String Result = removeComa(Price.trim());
                                return Result+"0";
                            }

                            // endregion

    // region اضافه کردن کاما برای سه رقم

    public static String addComa(String q)
    {
        String result;
        if (q.equals("") == false)
        {
            // q must be text Double.parseDouble accepts, so grouping commas already in it make
            // this throw NumberFormatException.
            Double doubleval = Double.parseDouble(q);
            // Groups the integer part by threes and keeps up to three fraction digits, dropping
            // trailing zeros: "1234567.5" gives "1,234,567.5" and "1500.0" gives "1,500". The
            // grouping and decimal symbols come from the default locale.
            DecimalFormat formatter = new DecimalFormat("###,###,###,###,###.###");
            result = formatter.format(doubleval);
        }
        else
        {
            result = q;
        }
        return result;
    }

                        // endregion

    // region حذف کاما از یک رشته انگلیسی

    public static String removeComa(String q)
    {
        String result="";
        // Persian digits are mapped first so they survive the filter below; every other character
        // that is not an ASCII digit, including commas, the decimal point and a minus sign, is
        // dropped, so "۱۲,۳۰۰.5" gives "123005".
        q = PeNumEn(q);
        char[] ArrNumber = q.toCharArray();
        for (int i=0; i< ArrNumber.length; i++)
        {
            String SChar=ArrNumber[i] + "";
            if (SChar.equals("0") || SChar.equals("1") || SChar.equals("2") || SChar.equals("3")
                    || SChar.equals("4") || SChar.equals("5") || SChar.equals("6") || SChar.equals("7")
                    || SChar.equals("8") || SChar.equals("9"))
            {
                result += SChar;
            }

        }
        return result;
    }

        // endregion

    // region  Color is hex code
        public static int string_color_to_int(String color)
        {
            int intcolor;
            // Index 0 means the text already starts with '#'; any other position, including -1 for
            // none, gets a '#' prepended, so "FF0000" and "#FF0000" give the same color.
            // Color.parseColor throws IllegalArgumentException for text it cannot read.
            int index = color.indexOf("#");
            if (index != 0)
                intcolor=Color.parseColor("#"+color);
            else
                intcolor=Color.parseColor(color);

            return intcolor;
        }

    // endregion

        // region Color Type transtion to hex Code
        public static String IntToHexColor(int color)
        {
           // The mask drops the alpha byte and %06X pads to six upper-case hex digits: 0x80FF8800
           // gives "#FF8800" and 0x000000FF gives "#0000FF".
           return  String.format("#%06X", (0xFFFFFF & color));
        }
        // endregion

    // region hexadecimal to int Color
    public static int hexString_to_intColor(String hexaDecimalColor)
    {
        // A plain base-16 parse with no '#' accepted; six-digit input yields an int whose alpha
        // byte is 0, and an eight-digit value above 7FFFFFFF, such as one with alpha FF, overflows
        // int and throws NumberFormatException.
        return Integer.parseInt(hexaDecimalColor,16);
    }

    // endregion

        // region تبدیل اعداد فارسی به اعداد انگلیسی

        public static String PeNumEn(String q)
        {
            String result=q;
            result=result.replace("۰","0");
            result=result.replace("۱","1");
            result=result.replace("۲","2");
            result=result.replace("۳","3");
            result=result.replace("۴","4");
            result=result.replace("۵","5");
            result=result.replace("۶","6");
            result=result.replace("۷","7");
            result=result.replace("۸","8");
            result=result.replace("۹","9");
            // Besides the ten Persian digits, only the Arabic-Indic four, five and six are mapped
            // here; other Arabic-Indic digits pass through unchanged.
            result=result.replace("٤","4");
            result=result.replace("٥","5");
            result=result.replace("٦","6");
            return result;
        }

        // endregion

            // region تبدیل اعداد انگلیسی به اعداد فارسی

            public static String EnNumPe(String q)
            {
                String result=q;
                // Only ASCII digits change, each to its Persian form, so PeNumEn applied to the
                // result gives back the ASCII digits.
                result=result.replace("0","۰");
                result=result.replace("1","۱");
                result=result.replace("2","۲");
                result=result.replace("3","۳");
                result=result.replace("4","۴");
                result=result.replace("5","۵");
                result=result.replace("6","۶");
                result=result.replace("7","۷");
                result=result.replace("8","۸");
                result=result.replace("9","۹");
                return result;
            }

            // endregion

            // region حذف بخش بین کاراکتر شروع و پایان از رشته ورودی

            public static String SubstringRange (String StartChar, String EndChar, String StrFormula) {
                String result = "";
                boolean StartCharFound=false;
                char[] ArrStr = StrFormula.toCharArray();
                for (int i=0; i<ArrStr.length; i++) {
                    String mychar=ArrStr[i] + "";
                    // StartChar and EndChar are compared with one-character strings, so each must
                    // be a single character to ever match. Characters from a start marker through
                    // the next end marker, both included, are skipped: "a(bc)d" with "(" and ")"
                    // gives "ad"; a start with no end drops the rest of the text.
                    if (mychar.equals(StartChar) == true || StartCharFound==true)
                    {
                        StartCharFound=true;
                        // When StartChar equals EndChar the flag is set and cleared on the same
                        // character, so only the marker itself is removed.
                        if (mychar.equals(EndChar) == true)
                            StartCharFound=false;
                    }
                    else
                        result += mychar;
                }
                    return result;
            }

            // endregion

        // Region دستکاری رشته
                        //region تبدیل نقطه و اسلش به کاما
                public static String TrueStr(String q)
                {
                    String result=q;
                    // Both '.' and '/' become ',', so one split(",") separates integer and
                    // fraction whichever separator the text used; a grouped number such as
                    // "1,200.5" then splits into three parts.
                    result = result.replace(".",",");
                    result = result.replace("/",",");
                    return result;
                }
                // endregion

    // region جایگزین Split
    public static String[] MySpliter(String objectSplit,String objectText)
    {
        // String.split takes a regular expression in which "." matches any character, so a dot
        // separator is first turned into commas; any other separator is used as a regular
        // expression as given. MySpliter(".", "a.ttf") gives "a" and "ttf".
        if (objectSplit.equals(".") == true)
        {
            objectText = objectText.replace(objectSplit,",");
            objectSplit=",";
        }
        String[] result = objectText.split(objectSplit);
        return result;
    }
            // endregion

                // region جایگزین ی و ک عربی با پارسی
                public static String ArToPer(String q)
                {
                    String result=q;
                    result = result.replace("ي", "ی");
                    result = result.replace("ك", "ک");
                    return result;
                }
                        //endregion

            // region حذف اعشار از یک رشته


            public static String DoubleStr_To_IntStr (String Top_SelectedSpinrCaption)
            {
                //init
                String result="0";
                // Empty input becomes "0" and gives "0". After TrueStr the part before the first
                // ',' is kept: "12.75" gives "12", "3/4" gives "3" and "1,200" gives "1". Input
                // that splits into nothing, such as ",", throws inside the try and leaves "0".
                if (Top_SelectedSpinrCaption.equals("") == true)
                {
                    Top_SelectedSpinrCaption="0";
                }
                try
                {
                    Top_SelectedSpinrCaption = TrueStr(Top_SelectedSpinrCaption);
                    result = Top_SelectedSpinrCaption.split(",")[0];
                }
                catch (Exception ex)
                {

                }

                return result;
            }

        // endregion

            // region حذف مقادیر غیر واقعی کنار مقدار واقعی
            public static String DoubleStr_To_TrueNumberStr (String q)
            {
                // init
                String result="";
                boolean find=false;
                // The fraction part decides the result: if it holds any digit from 1 to 9, q is
                // returned unchanged with its original separator; otherwise only the integer part
                // is returned. So "12.00" gives "12", "12.50" gives "12.50", "-3.0" gives "-3" and
                // "" gives "".
                String[] splited_q = TrueStr(q).split(",");
                if (splited_q.length > 1)
                {
                    if (splited_q[1].contains("1") || splited_q[1].contains("2") || splited_q[1].contains("3")
                            || splited_q[1].contains("4") || splited_q[1].contains("5") || splited_q[1].contains("6")
                            || splited_q[1].contains("7") || splited_q[1].contains("8") || splited_q[1].contains("9"))
                    {
                        find=true;
                    }
                }
                if (find)
                {
                    result=q;
                }
                else
                {
                    if (q.equals("") == false)
                    {
                        result=splited_q[0];
                    }
                }
                return result;
            }

        // endregion

            // region مدیریت کسر اعشار

    public static String DoubleStr_To_DoubleStrPoint(String q,int Point)
    {
        String dec="";
        // The fraction is cut, not rounded, to at most Point characters and always rejoined with
        // '.': "3.14159" with 2 gives "3.14", "2/5" with 3 gives "2.5", and "7" gives "7".
        String [] result = TrueStr(q).split(",");

        if (result.length > 1) {
            String[] decimals = result[1].split("");
            int count = 0;
            if (decimals.length >= Point) {
                count = Point;
            } else {
                count = decimals.length;
            }
            for (int i = 0; i < count; i++) {
                dec += decimals[i];
            }
            return result[0] + "." + dec;
        }
        else
        {
            return result[0];
        }
    }

        // endregion

                    // region Operation

                    public static  String  Operation(String StrFormula)
                    {
                        String[] ArrStr = StrFormula.split("");
                        for (int i=0; i<ArrStr.length; i++)
                        {
                            if (ArrStr[i].equals("") == false)
                            {
                                ArrStr[i].equals(" ");
                            }
                        }

                        return null;
                    }

            // endregion

    // region جدا کردن حروف فرمول

    public static List<String> letters_seprator(String formula)
    {
        List<String> letters=new ArrayList<>();

        // FormulaParser reads this list by the same positions as formula.toCharArray(), and
        // commentary treats every entry as one character.
        String []formula_letters=formula.split("");
        for (int i=0; i< formula_letters.length; i++)
        {
            letters.add(formula_letters[i]);
        }
        return letters;
    }

    // endregion

    // region تبدیل رشته جیسون به هش مپ

        public static HashMap JsonObjectToHashMap (String JsonStr, String MyKeys)
        {
            HashMap<String,String> row=new HashMap();
            // MyKeys is a comma-separated list used without trimming, so "a, b" looks up " b".
            // getString turns numbers and booleans into text; a missing key throws JSONException,
            // which ends the loop and returns the keys read so far, and unparseable JSON returns
            // an empty map.
            String[] Keys = MyKeys.split(",");
            try {
                JSONObject j_str = new JSONObject(JsonStr);
                for (int i = 0; i < Keys.length; i++) {
                    row.put(Keys[i], j_str.getString(Keys[i]));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return row;
        }
        // endregion

                // region اختصاص فونت پیش فرض به کلیه اشیا صفحه
                public static void AssignFont (Context context, View Bg, String Font_Name, String vType,String[] InsteadOf)
                {
                    // search in view for finding objects
                    Childs.clear();
                    // Findchilds appends to the shared Childs list and returns it, so Elements and
                    // Childs are the same list here; the clear just above keeps views found by an
                    // earlier call out of this one.
                    Elements = Findchilds(Bg,vType);
                    if (Elements.size()> 0)
                    {
                        // split font name on its extension
                        String[] CurrectFont = MySpliter(".",Font_Name);
                        //If the font name is incomplete you attach the extension
                        String Fonts = CurrectFont.length==1 ?  CurrectFont[0]+ ".ttf" : Font_Name;
                        // A name with no dot gets ".ttf": "Yekan" becomes "Yekan.ttf", while
                        // "Yekan.otf" or a name with several dots such as "a.b.ttf" is used as
                        // given.
                        Typeface FontPOS=null;
                        // default font
                        Typeface DefaultFont = Typeface.DEFAULT;
                        // The typeface is loaded from the assets fonts folder on every call that
                        // found at least one view, and createFromAsset throws a RuntimeException
                        // when the file is missing.
                        FontPOS = Typeface.createFromAsset(context.getAssets(),"fonts/" + Fonts);
                        //attach Object
                        for (int i=0; i < Elements.size(); i++)
                        {
                            // EditText and Button both extend TextView, so they also pass this
                            // first test; the two later branches repeat the same font choice for
                            // them.
                            View v = Elements.get(i);
                            //change Text
                            if (v instanceof TextView)
                            {
                                TextView lbl = (TextView) v;
                                // With no InsteadOf array every view gets the loaded font.
                                // Otherwise a view whose tag equals one of the InsteadOf strings
                                // gets setTypeface(null), the default face, and every other view,
                                // tagged or untagged, gets the loaded font.
                                if (InsteadOf==null)
                                    lbl.setTypeface(FontPOS);
                                else
                                {
                                    if (lbl.getTag() != null)
                                    {
                                        boolean flag = false;
                                        for (int ii = 0; ii < InsteadOf.length; ii++)
                                        {
                                            // getTag() is compared with equals, so the tag must be
                                            // an equal object, such as a String set in layout XML;
                                            // an Integer tag never matches a String entry.
                                            if (lbl.getTag().equals(InsteadOf[ii]))
                                            {
                                                flag = true;
                                                // Setting ii to the array length ends the search at
                                                // the first match.
                                                ii = InsteadOf.length;
                                            }
                                        }
                                        if (flag == false)
                                        {
                                            lbl.setTypeface(FontPOS);
                                        }
                                        else
                                            lbl.setTypeface(null);
                                    }
                                    else
                                        lbl.setTypeface(FontPOS);
                                }


                            }
                            //change EditText
                            if (v instanceof EditText)
                            {
                                EditText txt = (EditText) v;
                                if (InsteadOf==null)
                                    txt.setTypeface(FontPOS);
                                else
                                {
                                    if (txt.getTag() != null)
                                    {
                                        boolean flag = false;
                                        for (int ii = 0; ii < InsteadOf.length; ii++)
                                        {
                                            if (txt.getTag().equals(InsteadOf[ii]))
                                            {
                                                flag = true;
                                                ii = InsteadOf.length;
                                            }
                                        }
                                        if (flag == false)
                                        {
                                            txt.setTypeface(FontPOS);
                                        }
                                        else
                                            txt.setTypeface(null);
                                    }
                                    else
                                        txt.setTypeface(FontPOS);
                                }


                            }
                            // change Button
                            if (v instanceof Button) {
                                Button btn = (Button) v;
                                if (InsteadOf==null)
                                    btn.setTypeface(FontPOS);
                                else
                                {
                                    if (btn.getTag() != null)
                                    {
                                        boolean flag = false;
                                        for (int ii = 0; ii < InsteadOf.length; ii++)
                                        {
                                            if (btn.getTag().equals(InsteadOf[ii]))
                                            {
                                                flag = true;
                                                ii = InsteadOf.length;
                                            }
                                        }
                                        if (flag == false)
                                        {
                                            btn.setTypeface(FontPOS);
                                        }
                                        else
                                            btn.setTypeface(null);
                                    }
                                    else
                                        btn.setTypeface(FontPOS);
                                }


                            }
                        }
                    }
                    // The styled views are let go, so the list keeps no screen.
                    Childs.clear();
                }
                /**
                 * Holds the list AssignFont last got from Findchilds, which is Childs itself, so
                 * it is empty again once AssignFont returns.
                 */
                static List<View> Elements = new ArrayList<>();
                /**
                 * Findchilds appends to this shared list and returns the list itself. AssignFont
                 * clears it before each walk and after styling; a direct Findchilds call also gets
                 * what it already holds.
                 */
                static List<View> Childs = new ArrayList<>();
                        /**
                         * vType must name Bg's real class among the seven handled types, or the
                         * cast throws ClassCastException; any other vType gives a count of 0 and
                         * returns Childs as it stands.
                         */
                        public static List<View> Findchilds (View Bg, String vType)
                        {
                            // find numbers of childView from view
                            int count=0;
                            switch (vType)
                            {
                                case "LinearLayout": count = ((LinearLayout) Bg).getChildCount();
                                    break;
                                    case "RelativeLayout" : count = ((RelativeLayout) Bg).getChildCount();
                                        break;
                                        case "ScrollView": count = ((ScrollView) Bg).getChildCount();
                                            break;
                                            case "CoordinatorLayout": count = ((CoordinatorLayout) Bg).getChildCount();
                                                break;
                                                case "CardView": count = ((CardView) Bg).getChildCount();
                                                    break;
                                                    case "DrawerLayout": count= ((DrawerLayout)Bg).getChildCount();
                                                        break;
                                                    case "NavigationView": count = ((NavigationView) Bg).getChildCount();
                                                        break;



                            }

                            View v=null;

                            // From view add child to listChils
                            for (int i=0;i<count; i++)
                            {
                                switch (vType)
                                {
                                    case "LinearLayout": v = ((LinearLayout) Bg).getChildAt(i);
                                        break;
                                    case "RelativeLayout" : v = ((RelativeLayout) Bg).getChildAt(i);

                                        break;
                                    case "ScrollView": v = ((ScrollView) Bg).getChildAt(i);

                                        break;
                                    case "CoordinatorLayout": v = ((CoordinatorLayout) Bg).getChildAt(i);

                                        break;
                                    case "CardView": v = ((CardView) Bg).getChildAt(i);

                                        break;
                                    case "DrawerLayout": v= ((DrawerLayout)Bg).getChildAt(i);

                                        break;
                                    case "NavigationView": v = ((NavigationView) Bg).getChildAt(i);

                                        break;
                                }
                                // Children of the seven container types are walked recursively
                                // into the same list; a child of any other container type, such as
                                // a plain FrameLayout, is neither walked nor collected.
                                if (v instanceof LinearLayout) {
                                    Findchilds(v, "LinearLayout");
                                } else
                                {
                                    if (v instanceof RelativeLayout) {
                                        Findchilds(v, "RelativeLayout");
                                    } else
                                    {
                                        if (v instanceof ScrollView) {
                                            Findchilds(v, "ScrollView");
                                        } else
                                        {
                                            if (v instanceof CoordinatorLayout) {
                                                Findchilds(v, "CoordinatorLayout");
                                            } else
                                            {
                                                if (v instanceof CardView) {
                                                    Findchilds(v, "CardView");
                                                } else
                                                {
                                                    if (v instanceof DrawerLayout) {
                                                        Findchilds(v, "DrawerLayout");
                                                    } else
                                                    {
                                                        if (v instanceof NavigationView) {

                                                                Findchilds(v, "NavigationView");
                                                        } else
                                                        {

                                                                // Only text-view leaves are kept, EditText and
                                                                // Button already passing the TextView test; the list
                                                                // ends up in depth-first, child order.
                                                                if (v instanceof TextView || v instanceof EditText
                                                                        || v instanceof Button)
                                                                    Childs.add(v);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            return Childs;
                        }

            // endregion

    // region حرکت دادن باکس به بالا و پایین
            public static void DropDownView(final View view, final int minHieght, final int maxHieght, int duration)
            {
                // The height is read from LayoutParams, so a view sized with WRAP_CONTENT or
                // MATCH_PARENT has a negative value here and is treated as open.
                int viewh = view.getLayoutParams().height;
                int start;
                int end;
                // Only an exact match with minHieght counts as closed; any other height, including
                // one left midway by an earlier animation, starts the move from maxHieght down.
                // With min 0, max 300 and height 0 the view grows from 0 to 300, and a second call
                // shrinks it from 300 to 0.
                if (viewh == minHieght)
                {
                    start = minHieght;
                    end = maxHieght;
                } else
                {
                    start = maxHieght;
                    end = minHieght;
                }

                ValueAnimator slideAnimator = ValueAnimator.ofInt(start, end
                ).setDuration(duration);

                // region  افزود ، کاهش ابعاد پبله
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // get the value the interpolator is at
                        Integer value = (Integer) animation.getAnimatedValue();
                        // I'm going to set the layout's height 1:1 to the tick
                        view.getLayoutParams().height = value.intValue();
                        // force all layouts to see which ones are affected by this layouts
                        // height change
                        view.requestLayout();

                    }
                });
                // endregion
                AnimatorSet mAnimationSet = new AnimatorSet();
                mAnimationSet.play(slideAnimator);

                // An interpolator set on the AnimatorSet is given to its child animation, so the
                // height eases in and out over duration milliseconds.
                mAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimationSet.start();
            }

    // endregion

    // region جدول پویا
        public static LinearLayout gv_simple (Context context, String[] LKeys, String[] LKeysV, int[] collsWidth,
                                              MyDataSet ds, LinearLayout v_main, Typeface Font_Yekan, String sum)
        {
            // ایجاد سطرها و ستون ها
            LinearLayout lay = v_main;
            // ایجاد لایه هدر
            LinearLayout.LayoutParams lbl_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

            // Builds rows into v_main and returns that same layout: one header row, one row per
            // data-set row and an optional one-cell sum row, each a horizontal LinearLayout with a
            // 4-pixel top margin.
            LinearLayout v_header_bg = new LinearLayout(context);
            v_header_bg.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            v_header_bg.setLayoutParams(params_header);
            // The margin is set after setLayoutParams on the same params object, which the row
            // still holds, so it still applies when the row is laid out.
            params_header.setMargins(0, 4, 0, 0);
            lay.addView(v_header_bg);
            // ایجاد سطر ۱
            // region سطر اول
            for (int k = LKeys.length; k>0 ; k--)
            {
                // Columns are added from the last key to the first, so LKeysV[length-1] becomes
                // the row's first child; LKeysV and collsWidth must be at least as long as LKeys
                // or the index throws.
                TextView lbl_header = new TextView(context);
                lbl_header.setText(LKeysV[k-1]);
                lbl_header.setLayoutParams(lbl_param);
                if (Font_Yekan!=null)
                    lbl_header.setTypeface(Font_Yekan);
                lbl_header.setGravity(Gravity.CENTER);
                lbl_header.setBackgroundColor(Color.parseColor("#0583a7"));
                lbl_header.setTextColor(Color.parseColor("#FFFFFF"));
                lbl_header.setTextSize(18);
                // setWidth fixes the cell at collsWidth[k-1] pixels, the same width the data cell
                // of that column gets below.
                lbl_header.setWidth(collsWidth[k-1]);

                // Every header and data cell shares this one lbl_param object, so the 4-pixel
                // right margin and the weight of 1 apply to all of them, including cells added
                // before the first setMargins call.
                lbl_param.setMargins(0, 0, 4, 0);
                v_header_bg.addView(lbl_header);
            }
            // endregion

            // region سطر های دیگر

            for (int i = 0; i < ds.GetData().size(); i++)
            {
                //ایجاد لایه سطر
                LinearLayout v_cell_bg = new LinearLayout(context);
                v_cell_bg.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                v_cell_bg.setLayoutParams(params);
                params.setMargins(0, 4, 0, 0);
                lay.addView(v_cell_bg);
                // The row map is read once per row, and cells follow the same reversed key order
                // as the header, so each value sits under its caption.
                HashMap<String, String> map = ds.GetRow(i);
                // One cell per LKeys entry, looked up by name, so other entries such as
                // f_RowIndex are ignored and a missing or empty value gives an empty cell.
                for (int j = LKeys.length; j > 0; j--)
                {
                    TextView lbl_text = new TextView(context);
                    String header = LKeys[j - 1];
                    String headerValue = map.get(header);
                    if (headerValue == null || headerValue.equals(""))
                    {
                        lbl_text.setText("");
                    } else
                        lbl_text.setText(headerValue);
                    // اعمال فونت بر روی جدول
                    if (Font_Yekan!=null)
                    lbl_text.setTypeface(Font_Yekan);
                    lbl_text.setLayoutParams(lbl_param);
                    lbl_text.setBackgroundColor(Color.parseColor("#ffffff"));
                    lbl_text.setTextColor(Color.parseColor("#000000"));
                    lbl_text.setGravity(Gravity.CENTER);
                    lbl_text.setTextSize(18);
                    lbl_text.setWidth(collsWidth[j - 1]);


                    lbl_param.setMargins(0, 0, 4, 0);
                    v_cell_bg.addView(lbl_text);
                }

            }
            // A null sum adds no footer; otherwise one cell shows the text, with no fixed width,
            // unlike the data cells.
            if (sum != null)
            {
                LinearLayout v_cell_bg = new LinearLayout(context);
                v_cell_bg.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                v_cell_bg.setLayoutParams(params);
                params.setMargins(0, 4, 0, 0);
                lay.addView(v_cell_bg);
                TextView lbl_text = new TextView(context);
                lbl_text.setText(sum);
                if (Font_Yekan != null)
                    lbl_text.setTypeface(Font_Yekan);
                lbl_text.setLayoutParams(lbl_param);
                lbl_text.setBackgroundColor(Color.parseColor("#ffffff"));
                lbl_text.setTextColor(Color.parseColor("#000000"));
                lbl_text.setGravity(Gravity.CENTER);
                lbl_text.setTextSize(18);

                lbl_param.setMargins(0, 0, 4, 0);
                v_cell_bg.addView(lbl_text);
            }

            //endregion

            return lay;
        }

            /**
             * Draws the direct children of a LinearLayout or RelativeLayout, from their drawing
             * caches, into a new width-by-height ARGB bitmap; any other view type returns a blank
             * bitmap.
             */
            public static Bitmap BitmapOfLinearLayout (int width, int height,View v_main) {
                List<View> Childs = new ArrayList<>();
                Bitmap bitmap_bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int count = 0;
                if (v_main instanceof LinearLayout) {
                    count = ((LinearLayout) v_main).getChildCount();
                    LinearLayout linearlayout = ((LinearLayout) v_main);
                    for (int i = 0; i < count; i++) {
                        Childs.add(linearlayout.getChildAt(i));
                    }
                }
                if (v_main instanceof RelativeLayout) {
                    count = ((RelativeLayout) v_main).getChildCount();
                    RelativeLayout relativelayout = ((RelativeLayout) v_main);
                    for (int i = 0; i < count; i++) {
                        Childs.add(relativelayout.getChildAt(i));
                    }
                }
                int topDistance = 0;
                for (int i = 0; i < Childs.size(); i++) {
                    View v = Childs.get(i);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    v.setDrawingCacheEnabled(true);

                    // The copy made with createBitmap keeps the pixels after the cache is disabled
                    // again below.
                    Bitmap btm_v = Bitmap.createBitmap(v.getDrawingCache(true));
                    Canvas canvas = new Canvas(bitmap_bg);
                    // Each child is drawn at x 0 and stacked downward whatever its real position:
                    // heights 50 and 80 put them at y 0 and y 51, and the next one at 132.
                    // Anything past width or height is clipped.
                    canvas.drawBitmap(btm_v, 0, topDistance, null);
                    topDistance += v.getHeight() + 1;
                    v.setDrawingCacheEnabled(false);
                }
                return bitmap_bg;
            }
    // endregion

    /**
     * The fill calls' one request queue, made on the application context so it holds no Activity.
     */
    private static RequestQueue requestQueue;
    /**
     * Creates the queue on the first call and returns that same queue afterwards; the context
     * passed to later calls is not used once it exists.
     */
    private static RequestQueue getRequestQueue(Context context)
    {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    // region تابع پر کردن داده های ریسایکلر ویو
        public static void FillRecyclerView (final RecyclerView.Adapter<RecyclerView.ViewHolder> CA, String url, final String[] sendObjectKey, final String[] sendObjectValue, final String[] selectKey,
                                             final String arrayName, final MyDataSet ds, final Context context, final String DsNullError, final String resultError, final String resultNetwork)
        {
            // The dialog is shown before the request is queued and dismissed in each callback, so
            // whichever of the success or error paths runs closes it.
            MyProgress myProgress = new MyProgress();
            final Dialog dialog = myProgress.CirclePB(context,"لطفا شکیبا باشید ...","000000","00ACC1",
                    "ffffff","ffffff",new float[]{10,10,10,10,10,10,10,10},
                    GradientDrawable.Orientation.TOP_BOTTOM,false);
            dialog.show();

            // A POST whose body is the form fields from getParams below; no retry policy is set,
            // so Volley's default timeout and retries apply.
            StringRequest stringRequestHttp = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {
                            try {
                                // The response must be a JSON object holding an array under
                                // arrayName, and each element must contain every selectKey, or
                                // getString throws, the catch shows the error toast, and rows
                                // already handed to ds.SetData are not taken back.
                                JSONObject j_obj = new JSONObject(response.toString());
                                JSONArray j_array = j_obj.getJSONArray(arrayName);
                                for (int i = 0; i < j_array.length(); i++) {
                                    HashMap<String, String> row = new HashMap<>();
                                    JSONObject c = j_array.getJSONObject(i);
                                    for (int ii = 0; ii < selectKey.length; ii++) {
                                        row.put(selectKey[ii], c.getString(selectKey[ii]));
                                    }
                                    ds.SetData(row);
                                }
                                // This tests the size ds reports after the loop, not how many rows
                                // this response held, and the adapter is notified only when that
                                // size is above 0.
                                if (ds.GetData().size() > 0) {

                                        CA.notifyDataSetChanged();

                                } else {
                                    // A null message falls back to a string resource; each toast
                                    // in these fill methods follows this pattern.
                                    if (DsNullError!=null)
                                        Toast.makeText(context, DsNullError, Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(context, context.getResources().getString(R.string.noresultforshow), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Throwable t) {

                                if (resultError!=null)
                                    Toast.makeText(context, resultError, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(context, context.getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                            }
                            // Reached after a parsed response and after a parse failure alike,
                            // since the catch does not return.
                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (resultNetwork!=null)
                        Toast.makeText(context, resultNetwork, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            })

            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError

                {
                    // Keys and values are paired by index, so sendObjectValue must be at least as
                    // long as sendObjectKey, and a repeated key keeps its last value.
                    Map<String, String> params = new HashMap<>();
                    for (int i = 0; i < sendObjectKey.length; i++) {
                        params.put(sendObjectKey[i], sendObjectValue[i]);
                    }
                    return params;
                }
            };
            // All calls share one request queue. Responses are delivered on the main thread,
            // where the adapter, dialog and toasts are touched.
            getRequestQueue(context).add(stringRequestHttp);
        }

                // region پر کردن داده های ریسایکلر ویو و برگشت داده ها
                public static List<String> FillRecyclerViewReturnVal (final RecyclerView.Adapter<RecyclerView.ViewHolder> CA, String url, final String[] sendObjectKey, final String[] sendObjectValue, final String[] selectKey,
                                                     final String arrayName, final MyDataSet ds, final Context context,final String formula, final TextView lbl, final String[] txt_additional, final String resultError, final String resultNetwork) {
                    // This list is returned empty before the request finishes and is filled later
                    // on the main thread when the response arrives, so its entries are only there
                    // once that callback has run.
                    final List<String> result = new ArrayList<>();
                    MyProgress myProgress = new MyProgress();
                    final Dialog dialog = myProgress.CirclePB(context,"لطفا شکیبا باشید ...","000000","00ACC1",
                    "ffffff","ffffff",new float[]{10,10,10,10,10,10,10,10},
                    GradientDrawable.Orientation.TOP_BOTTOM,false);
                    dialog.show();
                    StringRequest stringRequestHttp = new StringRequest(Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject j_obj = new JSONObject(response.toString());
                                        JSONArray j_array = j_obj.getJSONArray(arrayName);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            HashMap<String, String> row = new HashMap<>();
                                            JSONObject c = j_array.getJSONObject(i);
                                            for (int ii = 0; ii < selectKey.length; ii++) {
                                                row.put(selectKey[ii], c.getString(selectKey[ii]));
                                            }
                                            ds.SetData(row);
                                            // One entry per parsed row, taken from the
                                            // f_accountlastrem column; the entry is null when
                                            // selectKey does not include that column.
                                            result.add(row.get("f_accountlastrem"));
                                        }
                                        // Unlike FillRecyclerView, the adapter is notified even
                                        // when no rows were parsed, and no empty-result toast is
                                        // shown.
                                        CA.notifyDataSetChanged();
                                        String string_start = "";
                                        String string_end = "";
                                        try
                                        {
                                            // txt_additional gives an optional prefix and suffix;
                                            // a null array, a shorter array or a null element
                                            // throws here, the empty catch ignores it, and the
                                            // missing parts stay "". For example {"Total: ", ""}
                                            // sets only a prefix.
                                            if (txt_additional[0].toString().equals("") == false)
                                                string_start= txt_additional[0];
                                            if (txt_additional[1].toString().equals("") == false)
                                                string_end= txt_additional[1];
                                        }
                                        catch (Exception ex){}
                                        // The label shows the formula evaluated over ds and
                                        // grouped by addComa: a FormulaParser result of "1500.5"
                                        // appears as "1,500.5" between prefix and suffix; an
                                        // exception inside either call goes to the outer catch.
                                        lbl.setText(string_start+Implements.addComa(Implements.FormulaParser(formula,ds))+string_end);
                                    } catch (Throwable t) {
                                        if (resultError!=null)
                                            Toast.makeText(context, resultError, Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(context, context.getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (resultNetwork!=null)
                                Toast.makeText(context, resultNetwork, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    })

                    {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError

                        {
                            Map<String, String> params = new HashMap<>();
                            for (int i = 0; i < sendObjectKey.length; i++) {
                                params.put(sendObjectKey[i], sendObjectValue[i]);
                            }
                            return params;
                        }
                    };
                    getRequestQueue(context).add(stringRequestHttp);
                    return result;
                }

                // region ثابت نگه داشتن اسکرول در هنگام بروزرساندی ریسایکلرویو
                public static List<String> FillRecyclerViewReturnValScroll (final RecyclerView.Adapter<RecyclerView.ViewHolder> CA, String url, final String[] sendObjectKey, final String[] sendObjectValue, final String[] selectKey,
                                                                      final String arrayName, final MyDataSet ds, final Context context, final String formula, final TextView lbl, final String[] txt_additional, final String resultError, final String resultNetwork, final RecyclerView rcyc, final int scrollPosition) {
                    final List<String> result = new ArrayList<>();
                    MyProgress myProgress = new MyProgress();
                    final Dialog dialog = myProgress.CirclePB(context,"لطفا شکیبا باشید ...","000000","00ACC1",
                            "ffffff","ffffff",new float[]{10,10,10,10,10,10,10,10},
                            GradientDrawable.Orientation.TOP_BOTTOM,false);
                    dialog.show();
                    StringRequest stringRequestHttp = new StringRequest(Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject j_obj = new JSONObject(response.toString());
                                        JSONArray j_array = j_obj.getJSONArray(arrayName);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            HashMap<String, String> row = new HashMap<>();
                                            JSONObject c = j_array.getJSONObject(i);
                                            for (int ii = 0; ii < selectKey.length; ii++) {
                                                row.put(selectKey[ii], c.getString(selectKey[ii]));
                                            }
                                            ds.SetData(row);
                                            result.add(row.get("f_accountlastrem"));
                                        }
                                        CA.notifyDataSetChanged();
                                        String string_start = "";
                                        String string_end = "";
                                        try
                                        {
                                            if (txt_additional[0].toString().equals("") == false)
                                                string_start= txt_additional[0];
                                            if (txt_additional[1].toString().equals("") == false)
                                                string_end= txt_additional[1];
                                        }
                                        catch (Exception ex){}
                                        lbl.setText(string_start+Implements.addComa(Implements.FormulaParser(formula,ds))+string_end);
                                    } catch (Throwable t) {
                                        if (resultError!=null)
                                            Toast.makeText(context, resultError, Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(context, context.getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();

                                    // Runs after the dialog closes on both the success and the
                                    // parse-failure paths, but not on a network error; rcyc's
                                    // layout manager must be a LinearLayoutManager, which a
                                    // GridLayoutManager also is, or the cast throws.
                                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcyc.getLayoutManager();
                                    linearLayoutManager.scrollToPosition(scrollPosition);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (resultNetwork!=null)
                                Toast.makeText(context, resultNetwork, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.accessServer), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    })

                    {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError

                        {
                            Map<String, String> params = new HashMap<>();
                            for (int i = 0; i < sendObjectKey.length; i++) {
                                params.put(sendObjectKey[i], sendObjectValue[i]);
                            }
                            return params;
                        }
                    };
                    // Allows 90,000 ms per attempt with Volley's default retry count and backoff
                    // multiplier; the other two fill methods keep Volley's default policy.
                    stringRequestHttp.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    getRequestQueue(context).add(stringRequestHttp);
                    return result;
                }
                // endregion

                // region محاسبه مقدار فرمول
                public static String nahaee_result = "";
                /**
                 * Holds the value function_operand computed last; FormulaParser and commentary
                 * each declare a local String result that hides this field, so only
                 * function_operand reads or writes it.
                 */
                public static double result=0;
                public static String FormulaParser(String formula, MyDataSet ds)
                {
                    // nahaee_result is shared by every level of the recursion: each call
                    // overwrites it with its own formula, and the outermost call returns whatever
                    // the deepest call left there, so calls must not overlap.
                    nahaee_result = formula;
                    List<String> letters=letters_seprator(formula);
                    char[] lett=formula.toCharArray();
                    int sIndex=-1, eIndex=-1,sInd=0,eInd=0;
                    // اولویت پرانتزها را مشخص میکند
                    List<braketPriority> LBraket = new ArrayList<>();
                    int priority=0;
                    // The scan gives each '(' the depth it opens and each ')' the depth it closes,
                    // so a matching pair carries equal values: in "((a)+(b))" the brackets at 1,
                    // 3, 5 and 7 get depth 2 and those at 0 and 8 get depth 1.
                    for (int i=0; i < lett.length; i++)
                    {
                        if (lett[i] == '(')
                        {
                            priority++;
                            LBraket.add(new braketPriority(i,priority,'('));
                        }
                        if (lett[i] == ')')
                        {
                            priority--;
                            LBraket.add(new braketPriority(i,priority+1,')'));
                        }
                    }
                    // مشخص کردن پرانتزی که داخلی تر است
                    for (int i=0; i < LBraket.size(); i++)
                    {
                        braketPriority bp=LBraket.get(i);
                        if (bp.getType()=='(')
                        {
                            // Strict > keeps the first bracket of the greatest depth, so the
                            // leftmost innermost pair is chosen; for "((a)+(b))" that is positions
                            // 1 and 3.
                            if ( bp.getVal() > sInd) {
                                sInd = bp.getVal();
                                sIndex = bp.getKey();
                            }
                        }
                        if (bp.getType()==')')
                            if ( bp.getVal() > eInd) {
                                eInd = bp.getVal();
                                eIndex = bp.getKey();
                            }
                    }
                    // جدا کردن بخش فرمول برای شمارش

                    List<String> PartOfFormula = new ArrayList<>();
                    // Copies the text between the chosen brackets, brackets excluded; with no
                    // brackets sIndex and eIndex stay -1 and nothing is copied.
                    for (int i=sIndex+1; i<eIndex; i++)
                    {
                        PartOfFormula.add(letters.get(i));
                    }
                    // The bracket contents are reduced to one value by commentary, the bracket
                    // pair is replaced by that value, and the new text is parsed again until no
                    // brackets remain. For example "(2+3)*4" becomes "5.0*4".
                    if (sIndex>-1)
                    {
                        String result= commentary(PartOfFormula,ds);
                        nahaee_result="";
                        for (int i=0; i<sIndex; i++)
                        {
                            nahaee_result += lett[i];
                        }
                        nahaee_result += result;
                        for (int i=eIndex+1; i<lett.length; i++)
                        {
                            nahaee_result += lett[i];
                        }
                        FormulaParser(nahaee_result,ds);
                    } else
                    {

                        // The first character is skipped when looking for an operator, so a lone
                        // negative number such as "-5" is already final. Otherwise the flat
                        // expression is evaluated and parsed once more: "5.0*4" becomes "20.0",
                        // which has no operator after its first character.
                        String st=formula.substring(1,formula.length());
                        if (st.contains("+") || st.contains("-") || st.contains("*") || st.contains("/") || st.contains("%") || st.contains("^"))
                        {
                            FormulaParser(commentary(letters_seprator(nahaee_result),null),ds);
                        }

                    }
                    // A zero fraction is trimmed from the final text, so "20.0" is returned as
                    // "20" while "2.5" stays "2.5".
                    return DoubleStr_To_TrueNumberStr(nahaee_result);
                }

                /**
                 * Reduces one bracket's contents to a number string. Contents holding a quote are
                 * a column aggregate written as operator, quote, column name, quote, such as
                 * +'f_price', folded over ds; anything else is a flat expression split into
                 * alternating operands and operators and passed to function_operand.
                 */
                private static String commentary(List<String> PartOfFormula, MyDataSet ds) {
                    String result = "";
                    if (PartOfFormula.contains("'"))
                    {
                            String operator = PartOfFormula.get(0);
                            String key = "";
                            // Index 0 is the operator and index 1 the opening quote; the last
                            // entry, the closing quote, is left out, so +'f_price' gives the key
                            // f_price.
                            for (int i=2; i<PartOfFormula.size()-1; i++) {
                                key+=PartOfFormula.get(i);
                            }
                            double number = operator.equals("*") || operator.equals("/") ? 1 : 0;
                            // The running value starts at 0, or at 1 for * and /, and each non-empty
                            // cell of the column is combined into it. For example, + over cells 1200
                            // and 300.5 gives "1500.5". An operator outside the five cases leaves the
                            // value at 0.
                            for(int i=0; i< ds.GetData().size();i++)
                            {
                                // Each cell passes through DoubleStr_To_TrueNumberStr before
                                // parsing, so "12.00" is read as 12; a grouped cell such as
                                // "1,200" comes back unchanged and Double.parseDouble throws
                                // NumberFormatException.
                                String val=ds.GetValue(key,i);
                                    switch (operator)
                                    {
                                        case "+": if (val.equals("") == false)
                                                    number += Double.parseDouble(DoubleStr_To_TrueNumberStr(val));
                                                    break;
                                        case "-": if (val.equals("") == false)
                                                    number -= Double.parseDouble(DoubleStr_To_TrueNumberStr(val));
                                                    break;
                                        case "*": if (val.equals("") == false)
                                                    number *= Double.parseDouble(DoubleStr_To_TrueNumberStr(val));
                                                    break;
                                        case "/": if (val.equals("") == false)
                                                    number /= Double.parseDouble(DoubleStr_To_TrueNumberStr(val));
                                                    break;
                                        case "%": if (val.equals("") == false)
                                                    number %= Double.parseDouble(DoubleStr_To_TrueNumberStr(val));
                                                    break;

                                }
                            }
                            // Joined as Java prints a double, so a whole number ends in ".0", such
                            // as "1500.0".
                            result=number+"";
                    }
                    else
                    {
                        List<String> OperatorOperand = new ArrayList<>();
                        boolean flag = true;
                        String Operand = "";
                        // Each pass rebuilds the text from the remaining characters, cuts off the
                        // leading operand or operator and adds it to OperatorOperand, until
                        // nothing remains: "12.5*-3" gives 12.5, *, -3, which function_operand
                        // turns into -37.5.
                        while (flag) {
                            int OperandIndex=-1;
                            String formula="";
                            for (int i=0;i<PartOfFormula.size();i++)
                            {
                                formula+=PartOfFormula.get(i);
                            }
                            char[] lett = formula.toCharArray();
                            for (int i = 0; i < lett.length; i++) {
                                char item = lett[i];
                                // A minus where an operand is due (first, or after an operator)
                                // is the sign of that number, such as a bracket's negative value.
                                boolean sign = i == 0 && item == '-' && OperatorOperand.size() % 2 == 0;
                                if (sign || item != '+' && item != '-' && item != '*' && item != '/' && item != '%' && item != '^') {
                                    Operand += item;
                                    OperandIndex++;

                                }
                                else if (item == '+' || item == '-' || item == '*' || item == '/' || item == '%' || item == '^') {
                                    // Setting i to the list size ends the scan at the first
                                    // operator, since the rebuilt text is exactly as long as the
                                    // list.
                                    i=PartOfFormula.size();
                                }
                            }
                            // OperandIndex counts the characters taken starting from -1, so
                            // OperandIndex + 1 entries are removed; an empty operand means the
                            // text starts with an operator, which becomes a token of its own.
                            if (Operand.equals("") == false) {
                                OperatorOperand.add(Operand);
                                Operand = "";
                                for (int i=0; i<=OperandIndex; i++)
                                {
                                    PartOfFormula.remove(0);
                                }
                            } else
                            {
                                OperatorOperand.add(PartOfFormula.get(0));
                                PartOfFormula.remove(0);
                            }
                            if (PartOfFormula.size() == 0) {
                                flag = false;
                            }
                        }

                        // Without an operator token the pieces are joined back unchanged, so a
                        // bracket holding only a number, such as "(7)", yields "7".
                        if (OperatorOperand.contains("+") || OperatorOperand.contains("-") || OperatorOperand.contains("*")
                                || OperatorOperand.contains("/") || OperatorOperand.contains("%") || OperatorOperand.contains("^")) {
                            result=function_operand(OperatorOperand);
                        } else
                        {
                            for (int i=0; i<OperatorOperand.size(); i++)
                                result += OperatorOperand.get(i);
                        }
                    }
                    return result;
                }

                /**
                 * Evaluates strictly from left to right with no operator precedence: the first
                 * three tokens are replaced by their result and the rest is evaluated again, so 2,
                 * +, 3, *, 4 gives 5 and then 20.
                 */
                private static String function_operand (List<String> OperatorOperand)
                {
                    double first_operand=0;
                    double secound_operand=0;
                    String OperatorType="";
                    // The recursion stops at one token. The value comes from the static result
                    // field, not from the strings the recursive calls return, so every level
                    // returns the last value computed; the list must alternate operand, operator,
                    // operand.
                    if (OperatorOperand.size() > 1)
                    {
                        first_operand = Double.parseDouble(OperatorOperand.get(0));
                        secound_operand = Double.parseDouble(OperatorOperand.get(2));
                        OperatorType = OperatorOperand.get(1);
                        switch (OperatorType) {
                            case "+":
                                result = (first_operand + secound_operand);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                break;
                            case "-":
                                result = (first_operand - secound_operand);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                break;
                            case "*":
                                result = (first_operand * secound_operand);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                break;
                            case "/":
                                // Division by zero gives Infinity or NaN rather than throwing an
                                // exception.
                                result = (first_operand / secound_operand);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                break;
                            case "%":
                                // % is the floating-point remainder and keeps the sign of the
                                // first operand: 7.5 % 2 gives 1.5 and -7 % 3 gives -1.0.
                                result = (first_operand % secound_operand);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                break;
                            case "^":
                                // Math.pow raises the first operand to the second, so 2, ^, 10
                                // gives 1024.0.
                                result = Math.pow(first_operand, secound_operand);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                OperatorOperand.remove(0);
                                break;

                        }
                        List<String> OperatorOperand_new = new ArrayList<>();
                        // The result goes back as text at the front of the list, so the next pass
                        // combines it with the following operator and operand.
                        OperatorOperand_new.add(""+result);
                        for (int i=0; i<OperatorOperand.size(); i++)
                        {
                            OperatorOperand_new.add(OperatorOperand.get(i));
                        }
                        function_operand(OperatorOperand_new);
                    }

                    return ""+result;
                }



                // endregion

    // region Get Address Mac
    public  static  String GetMacAddress(Context context)
    {
        //create a WifiManager
        WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //get connection information
        WifiInfo wInfo=wifiManager.getConnectionInfo();
        //get MacAddress
        String macAddress=wInfo.getMacAddress();
        // Returns the address text exactly as the current Wi-Fi connection info reports it,
        // without reformatting.
        return macAddress;

    }
    // endregion
}
