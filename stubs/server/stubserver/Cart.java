package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.map;
import static stubserver.StubServer.query;
import static stubserver.StubServer.table;
import static stubserver.StubServer.update;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The stub server's methods for goods detail, cart stock and restock requests. */
class Cart {
    static void register() {
        // The detail's properties of the posted goods, with the app's fields.
        METHODS.put("Karamad_get_goods_gwprop", p -> table(query("select " + p.get("fields")
                + " from v_gwprop where f_goodsid = ? order by f_gwpropid", p.get("goodsid"))));
        // Stock left over all stores and the minimum kept, of the comma-separated goods ids.
        METHODS.put("Karamad_getmandeh_from_goods_id_allanbar", p -> {
            String[] ids = p.getOrDefault("goodsid", "").split(",");
            return table(query("select f_goodsid, isnull(f_goodsstoreremainq, 0) as f_goodsstoreremainq,"
                    + " isnull(f_goodsMinIns2, 0) as f_goodsminins2, isnull(f_goodsWeight, 0) as f_goodsWeight from t_goods"
                    + " where f_goodsid in (" + String.join(",", Collections.nCopies(ids.length, "?")) + ") order by f_goodsid",
                    (Object[]) ids));
        });
        // A restock request: a guest's message (callType 1), or "f_accountid=..@f_goodsid=..@f_invbodyprice=.."
        // of a known account and goods (callType 2). An empty f_error means it was stored.
        METHODS.put("SupplayLacksAndroid_WM", p -> {
            String str = p.getOrDefault("str", "");
            if (!"2".equals(p.get("callType"))) {
                if (str.trim().isEmpty()) {
                    return map("f_error", "متن درخواست خالی است");
                }
                update("insert into t_supplaylack (f_wstoreid, f_calltype, f_msg) values (?, ?, ?)", p.get("sid"), "1", str);
                return map("f_error", "");
            }
            Map<String, String> v = new HashMap<>();
            for (String pair : str.split("@")) {
                String[] kv = pair.split("=", 2);
                v.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            if (!v.getOrDefault("f_accountid", "").matches("[0-9]+") || !v.getOrDefault("f_goodsid", "").matches("[0-9]+")
                    || query("select 1 from t_account where f_accountid = ?", v.get("f_accountid")).isEmpty()
                    || query("select 1 from t_goods where f_goodsid = ?", v.get("f_goodsid")).isEmpty()) {
                return map("f_error", "حساب یا کالا یافت نشد");
            }
            update("insert into t_supplaylack (f_wstoreid, f_calltype, f_accountid, f_goodsid, f_invbodyprice) values (?, ?, ?, ?, ?)",
                    p.get("sid"), "2", v.get("f_accountid"), v.get("f_goodsid"), v.get("f_invbodyprice"));
            return map("f_error", "");
        });
    }
}
