package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.map;
import static stubserver.StubServer.query;
import static stubserver.StubServer.table;
import static stubserver.StubServer.update;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The stub server's methods for login, SMS, profile, addresses, orders, follow-up and complaints. */
class Accounts {
    /** An account's columns, as the profile screens read them (AccountInfo, CompleteUpdateUser). */
    private static final String ACCOUNT = "f_accountid, f_accountname, f_accountpass, f_accountmobile, f_accountEmail,"
            + " f_accountbirthdateshamsi, f_accountTel1, f_accountBankNo1, f_accountsabtmelli, f_accountsabtno,"
            + " f_accountState, f_accountCity, f_accounttype, f_accountTaxCode";
    /** The same columns as the login's Insert() reads them after registering. */
    private static final String ACCOUNT_LOWER = "f_accountid, f_accountname, f_accountpass, f_accountmobile, f_waddraddr,"
            + " f_accountEmail as f_accountemail, f_accountbirthdateshamsi, f_accountTel1 as f_accounttel1,"
            + " f_accountBankNo1 as f_accountbankno1, f_accountsabtmelli, f_accountsabtno, f_accountState as f_accountstate,"
            + " f_accountCity as f_accountcity, f_accounttype, f_accountTaxCode as f_accounttaxcode";
    private static final String BAD_MOBILE = "شماره موبایل نامعتبر است";

    static void register() {
        // Login: the app's fields for the account (with its first address) of a mobile or email.
        METHODS.put("Karamad_loginaccount_accountmobile", p -> select(p.get("fields"), "v_account_login",
                "(? <> '' and f_accountmobile = ?) or (? <> '' and f_accountEmail = ?)",
                p.get("accountmobile"), p.get("accountmobile"), p.get("accountemail"), p.get("accountemail")));
        // Registration and new addresses: the account of a mobile (made if new) gets the address, if any.
        METHODS.put("Karamad_add_addr_to_accountmobile", p -> {
            String mobile = p.getOrDefault("accountmobile", "");
            if (!mobile.matches("09[0-9]{9}")) {
                return table(List.of(map("f_error", BAD_MOBILE)));
            }
            if (query("select 1 from t_account where f_accountmobile = ?", mobile).isEmpty()) {
                update("insert into t_account (f_accountname, f_accountpass, f_accountmobile, f_accountEmail) values (?, ?, ?, ?)",
                        p.getOrDefault("accountname", ""), p.getOrDefault("accountpass", ""), mobile, p.getOrDefault("accountemail", ""));
            }
            String id = query("select f_accountid from t_account where f_accountmobile = ?", mobile).get(0).get("f_accountid");
            if (!p.getOrDefault("waddraddr", "").trim().isEmpty()) {
                update("insert into t_waddr (f_accountid, f_waddraddr, f_waddrtype, f_waddrlat, f_waddrlng, f_waddrdesc)"
                                + " values (?, ?, ?, ?, ?, ?)", id, p.get("waddraddr"), or(p.get("waddrtype"), "1"),
                        or(p.get("waddrlat"), ""), or(p.get("waddrlng"), ""), or(p.get("waddrdesc"), ""));
            }
            return table(withError(query("select " + ACCOUNT_LOWER + " from v_account_login where f_accountid = ?", id)));
        });
        // The registration code, sent as the bare message through the SMS panel's outbox.
        METHODS.put("sendsms_sornasms", p -> {
            if (!p.getOrDefault("mobile", "").matches("09[0-9]{9}")) {
                return table(List.of(map("f_error", BAD_MOBILE)));
            }
            update("insert into t_sms (f_mobile, f_msg) values (?, ?)", p.get("mobile"), p.getOrDefault("msg", ""));
            return table(List.of(map("f_error", "")));
        });
        METHODS.put("AccountInfoAndroid_WM", p -> {
            List<Map<String, String>> rows = query("select " + ACCOUNT + " from t_account where cast(f_accountid as varchar) = ?",
                    or(p.get("accountid"), ""));
            return rows.isEmpty() ? map("f_error", "حساب کاربری یافت نشد") : rows.get(0);
        });
        // Profile update: the values given replace the account's, empty ones keep them.
        METHODS.put("CompleteUpdateUserAndroid_WM", p -> {
            String id = or(p.get("accountid"), "");
            if (query("select 1 from t_account where cast(f_accountid as varchar) = ?", id).isEmpty()) {
                return map("f_error", "حساب کاربری یافت نشد");
            }
            String mobile = or(p.get("mobile"), ""), email = or(p.get("email"), "");
            if (!query("select 1 from t_account where cast(f_accountid as varchar) <> ? and ((? <> '' and f_accountmobile = ?)"
                    + " or (? <> '' and f_accountEmail = ?))", id, mobile, mobile, email, email).isEmpty()) {
                return map("f_error", "This Mobile or Email is already exists");
            }
            String[][] columns = {{"name", "f_accountname"}, {"mobile", "f_accountmobile"}, {"pass", "f_accountpass"},
                    {"email", "f_accountEmail"}, {"type", "f_accounttype"}, {"birthdate", "f_accountbirthdateshamsi"},
                    {"tel1", "f_accountTel1"}, {"province", "f_accountState"}, {"city", "f_accountCity"},
                    {"economic", "f_accountTaxCode"}, {"bankno1", "f_accountBankNo1"}, {"meli", "f_accountsabtmelli"},
                    {"sabtno", "f_accountsabtno"}};
            for (String[] c : columns) {
                update("update t_account set " + c[1] + " = ? where cast(f_accountid as varchar) = ? and ? <> ''",
                        or(p.get(c[0]), ""), id, or(p.get(c[0]), ""));
            }
            return withError(query("select " + ACCOUNT + " from t_account where cast(f_accountid as varchar) = ?", id)).get(0);
        });
        METHODS.put("Karamad_get_account_waddr", p -> select(p.get("fields"), "t_waddr",
                "cast(f_accountid as varchar) = ? order by f_waddrid", or(p.get("accountid"), "")));
        METHODS.put("Karamad_update_waddr", p -> {
            if (or(p.get("waddraddr"), "").trim().isEmpty()) {
                return table(List.of(map("f_error", "نشانی خالی است")));
            }
            int n = update("update t_waddr set f_waddraddr = ?, f_waddrtype = case when ? = '' then f_waddrtype else ? end,"
                            + " f_waddrlat = ?, f_waddrlng = ?, f_waddrdesc = ? where cast(f_waddrid as varchar) = ?",
                    p.get("waddraddr"), or(p.get("waddrtype"), ""), or(p.get("waddrtype"), ""), or(p.get("waddrlat"), ""),
                    or(p.get("waddrlng"), ""), or(p.get("waddrdesc"), ""), or(p.get("waddrid"), ""));
            return table(List.of(map("f_error", n == 1 ? "" : "نشانی یافت نشد")));
        });
        METHODS.put("Karamad_delete_waddr", p -> {
            int n = update("delete from t_waddr where cast(f_waddrid as varchar) = ?", or(p.get("waddrid"), ""));
            return table(List.of(map("f_error", n == 1 ? "" : "نشانی یافت نشد")));
        });
        // Order history: each row of the account's invoices of one kind, at the price it was sold for.
        METHODS.put("Karamad_get_invbodys_account_invheaderducty", p -> table(query(
                "select b.f_goodsid, g.f_goodsname, h.f_invheaderdateshamsi, b.f_invbodyid, b.f_invbodyquan,"
                        + " b.f_invbodyprice as f_goodsprice3 from t_invbody b join t_invheader h on h.f_invheaderid = b.f_invheaderid"
                        + " join t_goods g on g.f_goodsid = b.f_goodsid where cast(h.f_accountid as varchar) = ?"
                        + " and h.f_invheaderducty = ? order by h.f_invheaderid desc, b.f_invbodyid",
                or(p.get("accountid"), ""), or(p.get("invheaderducty"), ""))));
        // Follow-up: an order by its bijak or reference number, with its state's picture.
        METHODS.put("FollowUpAndroid_WM", p -> {
            String ref = or(p.get("refbijak"), "");
            List<Map<String, String>> rows = query("select h.f_invheaderstate as f_intpeyname, isnull(s.f_intpeyimage, '') as f_intpeyimage"
                    + " from t_invheader h left join t_intpey s on s.f_intpeyname = h.f_invheaderstate"
                    + " where ? <> '' and (h.f_invheaderbijak = ? or h.f_invheaderref = ?) order by h.f_invheaderid desc", ref, ref, ref);
            return rows.isEmpty() ? map("f_error", "not found", "f_intpeyname", "", "f_intpeyimage", "")
                    : withError(rows).get(0);
        });
        // A picture sent as Base64: kept if it decodes as an image, answered with the path it is served at.
        METHODS.put("UploadImgAndroid_WM", p -> {
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(or(p.get("imgB64"), ""))));
            } catch (Exception ignored) {
            }
            if (img == null) {
                return map("f_result", "0", "f_imgpath1", "");
            }
            update("insert into t_uploadimg (f_imgwidth, f_imgheight) values (?, ?)", img.getWidth(), img.getHeight());
            update("update t_uploadimg set f_imgpath = concat('images/complain/', f_imgid, '.png') where f_imgpath is null");
            return map("f_result", "1", "f_imgpath1",
                    query("select f_imgpath from t_uploadimg order by f_imgid desc").get(0).get("f_imgpath"));
        });
        // A complaint or suggestion: added when it has no id yet, else updated.
        METHODS.put("Karamad_addput_shekayat", p -> {
            String[] cols = {"f_accountid", "f_shekayatnumber", "f_shekayatname", "f_shekayattype", "f_shekayatdesc",
                    "f_shekayatimagepath1", "f_shekayatimagepath2", "f_shekayatimagepath3", "f_shekayatimagepath4", "f_shekayatimagepath5"};
            List<Object> values = new ArrayList<>();
            for (String c : cols) {
                values.add(or(p.get(c.substring(2)), ""));
            }
            String id = or(p.get("shekayatid"), "");
            if (id.isEmpty()) {
                update("insert into t_shekayat (" + String.join(", ", cols) + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values.toArray());
                id = query("select max(f_shekayatid) as id from t_shekayat").get(0).get("id");
            } else {
                values.add(id);
                if (update("update t_shekayat set " + String.join(" = ?, ", cols) + " = ? where cast(f_shekayatid as varchar) = ?",
                        values.toArray()) == 0) {
                    return table(List.of(map("f_error", "شکایت یافت نشد")));
                }
            }
            return table(List.of(map("f_error", "", "f_shekayatid", id)));
        });
    }

    /** select fields (the app's, kept as sent) from relation where condition (with values as parameters), keys spelled as asked. */
    private static Map<String, Object> select(String fields, String relation, String condition, Object... args) {
        return table(StubServer.spelt(fields, query("select " + fields + " from " + relation + " where " + condition, args)));
    }

    /** The rows with an empty f_error in front. */
    private static List<Map<String, String>> withError(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> m = new LinkedHashMap<>(map("f_error", ""));
            m.putAll(row);
            out.add(m);
        }
        return out;
    }

    private static String or(String value, String otherwise) {
        return value == null ? otherwise : value;
    }
}
