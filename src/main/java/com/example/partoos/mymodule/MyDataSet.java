/*
 * Keeps an in-memory table as a list of HashMap rows in Ldata and queries it. SetData appends a
 * row and stamps it with f_RowIndex; the getters return the stored rows themselves, so UpdateValue
 * and UpdateLdataToggle change them in place. The Where-based FilterData resets the shared
 * Filtereddata list, lets ApplyFilter and the three like helpers append matching rows to it
 * without duplicates, then sorts it with HashMapComparator, which reads orderbyfield and
 * orderbytype. LFdata is a separate list filled through DsFilterResultAdd.
 */
package com.example.partoos.mymodule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MyDataSet {
    HashMap<String , String> map = new HashMap<>();
    /**
     * SetAllData replaces this list with the caller's own list rather than copying into it.
     */
    List<HashMap> Ldata = new ArrayList<>();
    /**
     * Read by GetFData and GetRowFiltered; ClearData does not empty it.
     */
    List<HashMap> LFdata = new ArrayList<>();
    List<HashMap> Filtereddata = new ArrayList<>();
    String orderbyfield ;
    String orderbytype ;
    public static String Ascending = "Ascending";
    public static String Descending = "Descending";


    public void SetData(HashMap data )
    {
        // The index is the list size plus one, stored as an Integer: the first row gets 1, the
        // third 3. A row added after a removal can reuse an index.
        data.put("f_RowIndex" , Ldata.size() + 1);
         Ldata.add(data);

    }

    public void AddNewColumn(HashMap<String , String> Row , String Key , String Val)
    {
        Row.put(Key , Val);
    }

    public void SetAllData(List<HashMap> data )
    {
        // Rows passed here are not stamped with f_RowIndex.
        Ldata =  data;
    }

    public int GetCountItems(){
        return Ldata.size();
    }

    public void DsFilterResultAdd( HashMap<String , String> data)
    {
        LFdata.add(data);
    }

    public List<HashMap> GetData(){
        return Ldata;
    }

    public List<HashMap> GetFData(){
        return LFdata;
    }

    /**
     * Throws IndexOutOfBoundsException for a bad position and returns null when the key is
     * missing.
     */
    public String GetValue(String key , int position) {
        HashMap<String , String> val = Ldata.get(position);
        return val.get(key);
    }

    public HashMap<String , String> GetRow(int position) {
        HashMap<String , String> record = Ldata.get(position);
        return record;
    }

    public HashMap<String , String> GetRowFiltered(int position) {
        HashMap<String , String> record = LFdata.get(position);
        return record;
    }

    public void UpdateValue(HashMap<String , String> row , String key , String val){
        row.put(key,val);
    }

    /**
     * Gives row newVal under key and sets every other row holding newVal back to oldVal, so newVal
     * stays on one row: values 1, 0, 0 and a call on the second row with newVal 1 and oldVal 0
     * give 0, 1, 0. Rows are matched by identity, so row must be the object stored in Ldata;
     * newVal must not be null.
     */
    public void UpdateLdataToggle(HashMap<String , String> row , String key , String newVal , String oldVal)
    {
        for (int i = 0 ; i < Ldata.size() ; i++)
        {
            HashMap<String , String> dataRow = Ldata.get(i);
            if (dataRow == row)
            {
                dataRow.remove(key);
                dataRow.put(key , newVal);
            }
            else {
                String dataRowVal = dataRow.get(key);
                if (newVal.equals(dataRowVal)){
                    dataRow.remove(key);
                    dataRow.put(key , oldVal);
                }

            }
        }
    }

            /**
             * A row is kept when any listed column contains the converted text; an empty text
             * keeps every row. Each listed key must exist in every row, or contains throws on
             * null. The local list shadows the Filtereddata field, which this overload leaves
             * alone.
             */
            public List<HashMap> FilterData(String str , String[] key)
            {

                str = Implements.PeNumEn(str);
                List<HashMap> Filtereddata = new ArrayList<>();
                for (HashMap<String , String> row : Ldata ) {
                    for (int i = 0 ; i < key.length ; i++)
                    {
                        String value = row.get(key[i]);
                        if (value.contains(str)) {
                            Filtereddata.add(row);
                            // Ends the column loop so a row is added at most once.
                            i = key.length;
                        }
            }
            }

            return Filtereddata;
            }

    public void ClearData()
    {
        // Removing the list's own elements empties Ldata; LFdata and Filtereddata are untouched.
        Ldata.removeAll(Ldata);
    }

    public void RemoveFromLData(int position)
    {
        Ldata.remove(position);
    }

    /**
     * After a removal the next row slides into index i, so i is not advanced and length shrinks:
     * for values a, b, b, c and val b, index 1 is checked twice and a, c remain. Every row must
     * have key.
     */
    public void RemoveFromLData(String key , String val )
    {
        int length = Ldata.size();
        int i = 0;
        while (i < length){
            HashMap<String , String> row = Ldata.get(i);
            if (!row.get(key).toString().equals(val))
            {
                i++;
                continue;
            }
            Ldata.remove(i);
            length = length -1 ;
        }
    }

    /**
     * Compares values as text without regard to case, so for string fields 10 sorts before 9.
     */
    public class HashMapComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            String key = "";
            if (orderbyfield != null)
            key = orderbyfield;
           else
            key = "f_RowIndex";

            Object obj1 = ((HashMap) object1).get(key);
            Object obj2 = ((HashMap) object2).get(key);
            // f_RowIndex is a number: zero-padded, its text sorts as the number does.
            String obj1Value = obj1 instanceof Integer ? String.format("%010d", obj1) : obj1.toString() ;
            String obj2Value = obj2 instanceof Integer ? String.format("%010d", obj2) : obj2.toString() ;
            int result = 0 ;
            // Reference equality: orderbytype must be the Ascending constant or the same-text
            // literal, which is the same interned object; anything else, null included, sorts
            // descending.
            if (orderbytype == MyDataSet.Ascending) {
                result = obj1Value.compareToIgnoreCase(obj2Value);
            }
            else {
                result = obj2Value.compareToIgnoreCase(obj1Value);
            }
            return result;

        }
    }

    /**
     * @param Select array[string] of select fields (not applied).
     * @param Where array[string] of filters "key,operator,operand", separated by "and" / "or" entries.
     * @param OrderBy array[string] of order fields (not applied); rows are sorted by orderbyfield.
     * @return List<HashMap>
     */


    public List<HashMap> FilterData(String[] Select, String[] Where, String[] OrderBy) {
       //region Phases Filter Data
        Filtereddata = new ArrayList<>();
        // Conditions sit at even positions with and/or words between them. The loop starts with
        // the last condition over all of Ldata and folds earlier ones in from the right: and
        // narrows the current result, or adds matching rows from Ldata. So A, and, B, or, C
        // evaluates as A and (B or C). An empty Where yields an empty list; an unknown word skips
        // its condition.
        for (int i = Where.length - 1; i >= 0; i -= 2) {
            if (i == Where.length - 1) {
                ApplyFilter(Where[i], Ldata);
            } else {
                String logical = Where[i + 1].toLowerCase();
                switch (logical) {
                    case "and":
                        List<HashMap> previous = Filtereddata;
                        Filtereddata = new ArrayList<>();
                        ApplyFilter(Where[i], previous);
                        break;
                    case "or":
                        ApplyFilter(Where[i], Ldata);
                        break;
                }
            }
        }
        //endregion Phases Filter Data


         
        //region order by data
        {

            Collections.sort(Filtereddata, new HashMapComparator());
        }
        //endregion order by data




        return Filtereddata;
    }

    /**
     * Appends rows of the given list matching one key,operator,operand condition to Filtereddata,
     * skipping rows already there. The operand cannot contain a comma and must not be empty, since
     * split drops a trailing empty part. The 'like%' operator and unknown operators match nothing,
     * as op 3 and -1 have no case below.
     */
    private void ApplyFilter( String w, List<HashMap> Ldata) {

        String[] splited = w.split(",");
        String key = splited[0];
        String operator = splited[1];
        String operand = splited[2];

        int op ;
        switch (operator) {
            case "=":
                op = 0;
                break;
            case ">":
                op = 1;
                break;
            case "like":
                op = 2;
                break;
            case "'like%'":
                op = 3;
                break;
            default:
                op = -1;
        }

        switch (op) {
            case 0:

                for (HashMap<String, String> row : Ldata) {
                    // Exact string match; a row lacking key throws. HashMap.equals compares
                    // contents, so two distinct rows with equal contents are kept once.
                    if (row.get(key).equals(operand)) {
                        boolean exist = false;
                        for (int i = 0; i < Filtereddata.size(); i++) {
                            if (Filtereddata.get(i).equals(row)) {
                                exist = true;
                                i = Filtereddata.size();
                            }
                        }
                        if (exist == false)
                            Filtereddata.add(row);
                    }
                }
                break;

            case 1:
                for (HashMap<String, String> row : Ldata) {
                    // Both sides are parsed as long: with price,>,100, a value of 150 is kept, an
                    // empty value is skipped and a non-numeric one throws NumberFormatException.
                    if (!row.get(key).equals("")  && Long.parseLong(row.get(key)) > Long.parseLong(operand)) {
                        boolean exist = false;
                        for (int i = 0; i < Filtereddata.size(); i++) {
                            if (Filtereddata.get(i).equals(row)) {
                                exist = true;
                                i = Filtereddata.size();
                            }
                        }
                        if (exist == false)
                            Filtereddata.add(row);
                    }
                }
                break;
            case 2:
                // The operand needs at least two characters. Each '%' at its start or end is
                // removed: "%ab%", "%ab" and "ab%" all give "ab".
                String last = operand.substring(operand.length() - 1, operand.length());
                String first = operand.substring(0, 1);
                String str = operand.substring(1, operand.length() - 1);
                // An operand with no '%' at either end, such as ab, matches none of the three
                // branches and selects nothing.
                if (first.equals("%") && last.equals("%")) {
                   _like_(key, str, Ldata);
                }
                if (first.equals("%") && !last.equals("%")) {
                   _like(key, operand.substring(1), Ldata);
                }
                if (!first.equals("%") && last.equals("%")) {
                    like_(key, operand.substring(0, operand.length() - 1), Ldata);
                }
                break;
        }
    }

    /**
     * Keeps rows whose value contains str anywhere; the operand %% gives an empty str, so every
     * row holding the key matches.
     */
    private void _like_(String key, String str, List<HashMap> Ldata) {
        for (HashMap<String, String> row : Ldata) {
            String s = row.get(key);
            if (s.contains(str)) {
                boolean exist = false;
                for (int i = 0; i < Filtereddata.size(); i++) {
                    if (Filtereddata.get(i).equals(row)) {
                        exist = true;
                        i = Filtereddata.size();
                    }
                }
                if (exist == false)
                    Filtereddata.add(row);
            }
        }
    }

    private void like_(String key, String str, List<HashMap> Ldata) {
        for (HashMap<String, String> row : Ldata) {
            // Only the value's leading characters are compared; a shorter value does not match.
            String s = row.get(key);
            if (s.startsWith(str)) {
                boolean exist = false;
                for (int i = 0; i < Filtereddata.size(); i++) {
                    if (Filtereddata.get(i).equals(row)){
                        exist = true;
                        i = Filtereddata.size();
                    }
                }
                if (exist == false)
                    Filtereddata.add(row);
            }
        }
    }

    private void _like(String key, String str, List<HashMap> Ldata) {
        for (HashMap<String, String> row : Ldata) {
            // Only the value's trailing characters are compared; a shorter value does not match.
            String s = row.get(key);
            if (s.endsWith(str)) {
                boolean exist = false;
                for (int i = 0; i < Filtereddata.size(); i++) {
                    if (Filtereddata.get(i).equals(row)){
                        exist = true;
                        i = Filtereddata.size();
                    }
                }
                if (exist == false)
                    Filtereddata.add(row);
            }
        }
    }
}
