package com.example.partoos.mymodule;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class MyDataSetTest {

    private static HashMap<String, String> row(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** name,price,city per row, added with SetData. */
    private static MyDataSet goods() {
        MyDataSet ds = new MyDataSet();
        ds.SetData(row("name", "apple", "price", "15", "city", "tehran"));
        ds.SetData(row("name", "pear", "price", "8", "city", "shiraz"));
        ds.SetData(row("name", "plum", "price", "30", "city", "tabriz"));
        ds.SetData(row("name", "grape", "price", "20", "city", "shiraz"));
        return ds;
    }

    private static List<String> names(List<HashMap> rows) {
        List<String> out = new ArrayList<>();
        for (HashMap r : rows) out.add((String) r.get("name"));
        return out;
    }

    @Test
    public void rowsAreStoredReadAndUpdated() {
        MyDataSet ds = goods();
        assertEquals(4, ds.GetCountItems());
        assertEquals("pear", ds.GetValue("name", 1));
        assertEquals("30", ds.GetRow(2).get("price"));
        // SetData numbers rows from 1 in insertion order
        assertEquals(2, (Object) ds.GetData().get(1).get("f_RowIndex"));

        ds.UpdateValue(ds.GetRow(1), "price", "9");
        assertEquals("9", ds.GetValue("price", 1));
    }

    @Test
    public void toggleMovesTheValueToTheChosenRow() {
        MyDataSet ds = new MyDataSet();
        // values read from JSON are new strings, not the literals the caller passes
        ds.SetData(row("sel", new String("1")));
        ds.SetData(row("sel", new String("0")));
        ds.SetData(row("sel", new String("0")));
        ds.UpdateLdataToggle(ds.GetRow(2), "sel", "1", "0");
        assertEquals("0", ds.GetValue("sel", 0));
        assertEquals("0", ds.GetValue("sel", 1));
        assertEquals("1", ds.GetValue("sel", 2));
    }

    @Test
    public void removeByPositionAndByEveryMatchingValue() {
        MyDataSet ds = goods();
        ds.RemoveFromLData(0);
        assertEquals("[pear, plum, grape]", names(ds.GetData()).toString());
        // adjacent matches: the row moving into the freed index must be checked too
        ds.SetData(row("name", "fig", "price", "1", "city", "shiraz"));
        ds.RemoveFromLData("city", "shiraz");
        assertEquals("[plum]", names(ds.GetData()).toString());
    }

    @Test
    public void searchMatchesAnyKeyOnceWithPersianDigits() {
        MyDataSet ds = goods();
        // "۲" is mapped to "2": grape (price 20) matches; plum matches on neither key
        assertEquals("[grape]", names(ds.FilterData("۲", new String[]{"name", "price"})).toString());
        // apple, plum and grape match on both keys but are listed once
        assertEquals("[apple, pear, plum, grape]", names(ds.FilterData("a", new String[]{"name", "city"})).toString());
    }

    @Test
    public void whereFilterSortsNewestFirst() {
        // equality on several rows: they must be sorted without a ClassCastException on f_RowIndex
        assertEquals("[grape, pear]", names(goods().FilterData(null, new String[]{"city,=,shiraz"}, null)).toString());
        assertEquals("[grape, plum, apple]", names(goods().FilterData(null, new String[]{"price,>,10"}, null)).toString());
        assertEquals("[grape, apple]", names(goods().FilterData(null, new String[]{"name,like,%ap%"}, null)).toString());
        // unknown operator adds nothing
        assertEquals(0, goods().FilterData(null, new String[]{"price,<,10"}, null).size());
        // the row index is a number: r12 is newer than r9
        MyDataSet ds = new MyDataSet();
        for (int i = 1; i <= 12; i++) ds.SetData(row("name", "r" + i, "shelf", "A"));
        assertEquals("[r12, r11, r10, r9, r8, r7, r6, r5, r4, r3, r2, r1]",
                names(ds.FilterData(null, new String[]{"shelf,=,A"}, null)).toString());
    }

    @Test
    public void whereLikeOnOneSide() {
        // "pe%" starts with the whole "pe", "%pe" ends with it
        assertEquals("[pear]", names(goods().FilterData(null, new String[]{"name,like,pe%"}, null)).toString());
        assertEquals("[grape]", names(goods().FilterData(null, new String[]{"name,like,%pe"}, null)).toString());
        // a value shorter than the search text does not match
        assertEquals("[grape]", names(goods().FilterData(null, new String[]{"name,like,grape%"}, null)).toString());
        assertEquals("[apple]", names(goods().FilterData(null, new String[]{"name,like,%apple"}, null)).toString());
    }

    @Test
    public void whereAndNarrowsWhereOrWidens() {
        assertEquals("[grape]", names(goods().FilterData(null,
                new String[]{"city,=,shiraz", "and", "price,>,10"}, null)).toString());
        assertEquals("[grape, plum, apple]", names(goods().FilterData(null,
                new String[]{"name,like,%p%", "AND", "price,>,10"}, null)).toString());
        assertEquals("[grape, plum, pear]", names(goods().FilterData(null,
                new String[]{"city,=,shiraz", "or", "name,=,plum"}, null)).toString());
        // a second filter on the same data set starts from an empty result
        MyDataSet ds = goods();
        ds.FilterData(null, new String[]{"city,=,shiraz", "and", "price,>,10"}, null);
        assertEquals("[plum]", names(ds.FilterData(null, new String[]{"city,=,tabriz"}, null)).toString());
    }
}
