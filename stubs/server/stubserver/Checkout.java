package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.map;
import static stubserver.StubServer.query;
import static stubserver.StubServer.table;
import static stubserver.StubServer.update;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The stub server's methods for checkout and payment: shipping cost, discount, new address, pay request and check, order save, reverse geocoding. */
class Checkout {
    static void register() {
        // Shipping cost of each rule of the zone for the order's weight (grams) and sum (Rial).
        METHODS.put("Karamad_calc_ccost_table", p -> {
            long kilos = (num(p.get("sumweight")) + 999) / 1000, rial = num(p.get("sumrial"));
            return table(query("select f_ccosthname, case when f_ccosthfreefrom <= ? then 0"
                    + " else f_ccosthfixrial + f_ccosthkgrial * ? + cast(? * f_ccosthpermille / 1000 as bigint) end as f_ccosthcalcrial"
                    + " from t_ccosth where f_ccostducty = ? order by f_ccosthid", rial, kilos, rial, p.get("ccostducty")));
        });
        // Status 1: the code applies; 0: no such code at this shop; -1: the account has used it;
        // -2: expired; -3: the purchase is below the code's minimum.
        METHODS.put("UseDiscountAndroid_WM", p -> {
            List<Map<String, String>> codes = query("select * from t_codedisc where f_wstoreid = ? and f_codediscnumber = ?",
                    p.get("sid"), p.getOrDefault("codeDiscNumber", "").trim());
            if (codes.isEmpty()) {
                return map("f_codediscstatus", "0", "f_codediscamount", "0", "f_codediscid", "", "f_codediscnumber", "");
            }
            Map<String, String> code = codes.get(0);
            String status = !query("select 1 from t_invheader where f_accountid = ? and f_codediscid = ?",
                    num(p.get("accountid")), code.get("f_codediscid")).isEmpty() ? "-1"
                    : LocalDate.parse(code.get("f_codediscexpire")).isBefore(LocalDate.now()) ? "-2"
                    : num(p.get("purchaseamount")) < Long.parseLong(code.get("f_codediscminrial")) ? "-3" : "1";
            return map("f_codediscstatus", status, "f_codediscamount", code.get("f_codediscamount"),
                    "f_codediscid", code.get("f_codediscid"), "f_codediscnumber", code.get("f_codediscnumber"));
        });
        // The order's address for the account of the mobile: an address it already has, else a new
        // one (WaddrType 1: among the account's addresses, 2: for this order only).
        METHODS.put("AddNewAddress_WS", p -> {
            List<Map<String, String>> account = query("select f_accountid from t_account where f_accountmobile = ?", p.get("Mobile"));
            String address = p.getOrDefault("NewAddress", "").trim();
            if (account.isEmpty() || address.isEmpty()) {
                return map("f_error", account.isEmpty() ? "کاربر یافت نشد" : "نشانی خالی است", "f_waddrid", "");
            }
            String id = account.get(0).get("f_accountid");
            if (query("select 1 from t_waddr where f_accountid = ? and f_waddraddr = ?", id, address).isEmpty()) {
                update("insert into t_waddr (f_accountid, f_waddraddr, f_waddrtype, f_waddrlat, f_waddrlng) values (?, ?, ?, ?, ?)",
                        id, address, p.getOrDefault("WaddrType", "1"), p.getOrDefault("lat", ""), p.getOrDefault("lng", ""));
            }
            return map("f_error", "", "f_waddrid", query("select max(f_waddrid) as id from t_waddr where f_accountid = ? and f_waddraddr = ?",
                    id, address).get(0).get("id"));
        });
        // The bank's pay request: a reference for a new order id and a positive amount (Rial).
        METHODS.put("PayRequest_WM", p -> {
            String orderId = p.getOrDefault("orderid", "");
            if (num(p.get("amount")) <= 0 || orderId.isEmpty()
                    || !query("select 1 from t_payment where f_orderid = ?", orderId).isEmpty()) {
                return map("f_result", "41", "f_refid", "", "f_error", "درخواست پرداخت نامعتبر است");
            }
            String refId = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            update("insert into t_payment (f_orderid, f_refid, f_amount, f_additionaldata) values (?, ?, ?, ?)",
                    orderId, refId, num(p.get("amount")), p.get("additionalData"));
            return map("f_result", "0", "f_refid", refId, "f_error", "");
        });
        // The bank's verification: paid only when a test marked the order's payment paid under the
        // sale reference the user came back with.
        METHODS.put("CheckPayOperation_WM", p -> query("select 1 from t_payment where f_orderid = ? and f_paid = 1 and f_salerefid = ?",
                p.get("SaleOrderId"), p.get("SaleReferenceId")).isEmpty()
                ? map("f_rescode", "-1", "f_salerefrenceid", "", "f_alert", "پرداخت انجام نشده است", "f_settle", "0")
                : map("f_rescode", "0", "f_salerefrenceid", p.get("SaleReferenceId"), "f_alert", "پرداخت با موفقیت انجام شد", "f_settle", "1"));
        // One order header (from the first row) with a body row per goods; an online order
        // (f_webvocdargah 1) only once its payment is verified. The back end books each web order
        // (the app's document type 2) as a sale invoice (type 11), which the order history lists.
        METHODS.put("SaveOrders_WM", p -> {
            List<Map<String, String>> rows = (List<Map<String, String>>) new Gson().fromJson(p.getOrDefault("data", "{}"), Map.class)
                    .getOrDefault("row", Collections.emptyList());
            if (rows.isEmpty() || query("select 1 from t_account where f_accountid = ?", num(rows.get(0).get("f_accountid"))).isEmpty()) {
                return map("f_error", "سفارش یا کاربر نامعتبر است");
            }
            Map<String, String> h = rows.get(0);
            if ("1".equals(h.get("f_webvocdargah"))
                    && query("select 1 from t_payment where f_orderid = ? and f_paid = 1", h.get("f_invheaderbijak")).isEmpty()) {
                return map("f_error", "پرداخت این سفارش تایید نشده است");
            }
            update("insert into t_invheader (f_accountid, f_invheaderducty, f_invheaderdateshamsi, f_invheaderbijak, f_invheaderref,"
                            + " f_invheadername, f_waddrid, f_scode1mobile, f_webvocdargah, f_webvocmablagh, f_invheaderdiscrial, f_codediscid,"
                            + " f_invheaderdiscdesc, f_invheaderstate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'ثبت شده')",
                    num(h.get("f_accountid")), "2".equals(h.get("f_invheaderducty")) ? "11" : h.get("f_invheaderducty"), shamsi(LocalDate.now()), h.get("f_invheaderbijak"),
                    h.get("f_invheaderref"), h.get("f_invheadername"), h.get("f_waddrid"), h.get("f_scode1mobile"), h.get("f_webvocdargah"),
                    h.get("f_webvocmablagh"), h.get("f_invheaderdiscrial"), h.get("f_codediscid"), h.get("f_invheaderdiscdesc"));
            String id = query("select max(f_invheaderid) as id from t_invheader where f_invheaderbijak = ?", h.get("f_invheaderbijak")).get(0).get("id");
            for (Map<String, String> row : rows) {
                update("insert into t_invbody (f_invheaderid, f_goodsid, f_invbodyquan, f_invbodyprice) values (?, ?, ?, ?)",
                        id, num(row.get("f_goodsid")), num(row.get("f_invbodyquan")), num(row.get("f_invbodyprice")));
            }
            return map("f_error", "");
        });
        // The map service (/v2/reverse): the nearest named place within a kilometre, else no address.
        METHODS.put("reverse", p -> {
            List<Map<String, String>> place = query("select top 1 f_placename from (select f_placename, 6371000 * sqrt(power(radians(f_lat - ?), 2)"
                    + " + power(radians(f_lng - ?) * cos(radians(?)), 2)) as d from t_place) x where d <= 1000 order by d",
                    Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat")));
            return map("address", place.isEmpty() ? "" : place.get(0).get("f_placename"));
        });
    }

    private static long num(String s) {
        return s == null || !s.trim().matches("[0-9]+") ? 0 : Long.parseLong(s.trim());
    }

    /** A Gregorian date in the Solar Hijri calendar, as yyyy/mm/dd. */
    static String shamsi(LocalDate d) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = d.getMonthValue() > 2 ? d.getYear() + 1 : d.getYear();
        long days = 355666 + 365L * d.getYear() + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + d.getDayOfMonth() + before[d.getMonthValue() - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }
}
