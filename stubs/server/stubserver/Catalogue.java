package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.STORE;

/** The stub server's methods for the catalogue: home feed, groups, goods lists, search and shops. */
class Catalogue {
    static void register() {
        // The groups of one main group, named by the posted gmaingroupid.
        METHODS.put("Karamad_get_ggroup_with_webphoto", p -> StubServer.table(StubServer.query(
                "select f_Ggroupid, f_Ggroupname, f_ggroupwebphoto from t_ggroup where f_Gmaingroupid = ? order by f_Ggroupid",
                p.get("gmaingroupid"))));
        // Subgroups that hold at least one goods.
        STORE.put("Karamad_get_gsubgroup_list_with_webphoto_condition_noempty", "v_gsubgroup_noempty");
        // The app's fields from the goods, most visited first.
        METHODS.put("Karamad_get_goods_porbazdid", p -> {
            p.put("order", "f_porbazdid desc");
            return StubServer.store("v_goods", p);
        });
        // Goods whose name holds the search text, with their stock over all stores; keys in lower case.
        METHODS.put("Karamad_getmandeh_from_goods_search_and_condition_allanbar", p -> {
            String condition = p.getOrDefault("condition", "").trim();
            return StubServer.table(StubServer.query("select f_goodsid, f_goodsname, f_goodsprice2, f_goodsprice3,"
                    + " f_goodswebphoto, f_goodswebphoto2, f_goodswebphoto3, f_Gmaingroupname as f_gmaingroupname,"
                    + " f_Ggroupname as f_ggroupname, f_Gsubgroupname as f_gsubgroupname, f_goodsInfo as f_goodsinfo,"
                    + " f_attr8number, f_attr8name, f_goodsolaviat, f_goodsstoreremainq from v_goods"
                    + " where f_goodsname like ?" + (condition.isEmpty() ? "" : " and (" + condition + ")")
                    + " order by f_goodsid", "%" + p.getOrDefault("searchstr", "") + "%"));
        });
    }
}
