/*
 * Pins down the string and number helpers of Implements with worked values. It covers digit
 * conversion between Persian, Arabic-Indic and Latin forms, thousands grouping and rial-toman
 * conversion (12500 rial is 1250 toman), cutting decimals, mobile-number messages, random keys,
 * colour conversion, tag stripping and splitting, JSON-to-map reading, and FormulaParser.
 * FormulaParser folds operators strictly left to right, and it sums or multiplies a whole column
 * of a MyDataSet when that column is written as (+'col') or (*'col').
 */
package com.example.partoos.mymodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImplementsTextTest {

    @Test
    public void digitsAreConverted() {
        // Both Persian digits and Arabic-Indic digits map to Latin ones, and the space between
        // them is kept.
        assertEquals("0123456789 456", Implements.PeNumEn("۰۱۲۳۴۵۶۷۸۹ ٤٥٦"));
        assertEquals("کد ۰۱۲۳۴۵۶۷۸۹", Implements.EnNumPe("کد 0123456789"));
        // The Arabic forms of yeh and kaf are replaced by their Persian forms.
        assertEquals("علی کاظم", Implements.ArToPer("علي كاظم"));
    }

    @Test
    public void commasAndRialToman() {
        // Only the integer part is grouped in threes; the fraction stays as given.
        assertEquals("1,234,567.8", Implements.addComa("1234567.8"));
        // A zero fraction is dropped entirely, so "2.0" becomes "2".
        assertEquals("2", Implements.addComa("2.0"));
        assertEquals("", Implements.addComa(""));
        // Persian digits are converted as well as commas removed.
        assertEquals("12500", Implements.removeComa("۱۲,۵۰۰"));

        assertEquals("1250", Implements.RialToTooman("12500"));
        // Trailing zero decimals are ignored before dividing by ten.
        assertEquals("1250", Implements.RialToTooman("12500.0000"));
        // grouped input, as addComa writes it and ToomanToRial accepts it
        assertEquals("1250", Implements.RialToTooman("12,500"));
        // Surrounding spaces and commas are removed before multiplying by ten: 1,250 gives 12500.
        assertEquals("12500", Implements.ToomanToRial(" 1,250 "));
    }

    @Test
    public void decimalsAreCutOrTrimmed() {
        // The fraction is cut, not rounded: 12.75 gives 12, not 13.
        assertEquals("12", Implements.DoubleStr_To_IntStr("12.75"));
        // "/" is accepted as a decimal separator too.
        assertEquals("12", Implements.DoubleStr_To_IntStr("12/75"));
        assertEquals("0", Implements.DoubleStr_To_IntStr(""));
        // Empty input and a bare point both yield "0".
        assertEquals("0", Implements.DoubleStr_To_IntStr("."));

        assertEquals("12.50", Implements.DoubleStr_To_TrueNumberStr("12.50"));
        // A fraction is kept unless it is all zeros.
        assertEquals("12", Implements.DoubleStr_To_TrueNumberStr("12.00"));

        // Cut to the given number of places: 12.7589 with 2 gives 12.75, not 12.76.
        assertEquals("12.75", Implements.DoubleStr_To_DoubleStrPoint("12.7589", 2));
        // With "/" as the separator and fewer digits than requested, the fraction is kept as is,
        // without padding.
        assertEquals("12.7", Implements.DoubleStr_To_DoubleStrPoint("12/7", 3));
        assertEquals("12", Implements.DoubleStr_To_DoubleStrPoint("12", 2));
    }

    @Test
    public void mobileCheckerMessages() {
        // "09" passes because only the prefix and an upper limit of 11 digits are checked, so
        // partial input is fine.
        assertEquals("", Implements.MobileChecker("09"));
        assertEquals("", Implements.MobileChecker("09123456789"));
        assertEquals("شماره تلفن همراه می بایست با 09 آغاز شود", Implements.MobileChecker("08"));
        assertEquals("تعداد ارقام مجار 11 عدد می باشد", Implements.MobileChecker("091234567890"));
    }

    @Test
    public void uniqueKeysUseOnlyTheGivenCharacters() {
        // Without a length, keys are 12 characters long, drawn only from the given set.
        assertTrue(Implements.GetUniqueKey("ab").matches("[ab]{12}"));
        assertTrue(Implements.GetUniqueKey("0123456789", 5).matches("[0-9]{5}"));
        // both letters of a two-letter set show up across a few keys
        String many = Implements.GetUniqueKey("xy") + Implements.GetUniqueKey("xy") + Implements.GetUniqueKey("xy");
        assertTrue(many.contains("x") && many.contains("y"));
    }

    @Test
    public void coloursConvert() {
        // The alpha byte is dropped and six upper-case hex digits are written with zero padding:
        // 0xFF000010 gives #000010.
        assertEquals("#FF8800", Implements.IntToHexColor(0x80FF8800));
        assertEquals("#000010", Implements.IntToHexColor(0xFF000010));
        // Six digits get an opaque FF alpha, and a leading "#" is optional; eight digits keep
        // their own alpha (0x80).
        assertEquals(0xFFFF8800, Implements.string_color_to_int("FF8800"));
        assertEquals(0xFFFF8800, Implements.string_color_to_int("#FF8800"));
        assertEquals(0x80FF8800, Implements.string_color_to_int("80FF8800"));
        // Unlike string_color_to_int, no alpha is added here.
        assertEquals(0xFF8800, Implements.hexString_to_intColor("FF8800"));
    }

    @Test
    public void substringRangeAndSpliter() {
        // Every span from the opening to the closing mark is removed: "<b>Hi</b> there" becomes
        // "Hi there".
        assertEquals("Hi there", Implements.SubstringRange("<", ">", "<b>Hi</b> there"));
        // An opening mark with no closing mark cuts off the rest of the text.
        assertEquals("a", Implements.SubstringRange("(", ")", "a(b"));
        // The separator is taken literally, so "." splits on the dot instead of matching every
        // character.
        assertArrayEquals(new String[]{"font", "ttf"}, Implements.MySpliter(".", "font.ttf"));
        assertArrayEquals(new String[]{"a", "b", "c"}, Implements.MySpliter("-", "a-b-c"));
    }

    @Test
    public void jsonObjectToHashMapReadsListedKeys() {
        // Only the listed keys are read; the number 30 comes back as the string "30", and x is
        // ignored.
        HashMap m = Implements.JsonObjectToHashMap("{\"name\":\"Ali\",\"age\":30,\"x\":1}", "name,age");
        assertEquals(2, m.size());
        assertEquals("Ali", m.get("name"));
        assertEquals("30", m.get("age"));
        // a missing key stops the reading; keys read before it stay
        m = Implements.JsonObjectToHashMap("{\"name\":\"Ali\",\"age\":30}", "name,city,age");
        assertEquals("{name=Ali}", m.toString());
        // Text that is not JSON gives an empty map.
        assertEquals(0, Implements.JsonObjectToHashMap("not json", "name").size());
    }

    @Test
    public void formulaParserEvaluatesBracketsAndColumns() {
        MyDataSet ds = new MyDataSet();
        HashMap<String, String> r1 = new HashMap<>();
        r1.put("f_price", "1200");
        HashMap<String, String> r2 = new HashMap<>();
        r2.put("f_price", "300.5");
        HashMap<String, String> r3 = new HashMap<>();
        r3.put("f_price", "");
        ds.SetData(r1);
        ds.SetData(r2);
        ds.SetData(r3);

        // The column sum over 1200, 300.5 and an empty cell is 1500.5, so the empty cell adds
        // nothing.
        assertEquals("1500.5", Implements.FormulaParser("(+'f_price')", ds));
        // 1500.5 from the bracket, times 2, gives 3001.
        assertEquals("3001", Implements.FormulaParser("(+'f_price')*2", ds));
        // a column's product starts from 1, not 0
        assertEquals("360600", Implements.FormulaParser("(*'f_price')", ds));
        assertEquals("20", Implements.FormulaParser("(2+3)*4", null));
        // no precedence: folded left to right
        assertEquals("20", Implements.FormulaParser("2+3*4", null));
        // Nested brackets: 3 times 4 gives 12.
        assertEquals("12", Implements.FormulaParser("((1+2)*(3+1))", null));
        // A fractional result is kept: 12.5.
        assertEquals("12.5", Implements.FormulaParser("25/2", null));
        assertEquals("-5", Implements.FormulaParser("-5", null));
        // a bracket's negative value is a signed number, first or after an operator
        assertEquals("7", Implements.FormulaParser("(2-5)+10", null));
        assertEquals("7", Implements.FormulaParser("10+(2-5)", null));
        // Operation only walks the text and evaluates nothing
        assertNull(Implements.Operation("(1+2)"));
    }
}
