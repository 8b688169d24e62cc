package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's outside servers (store back end, SMS, licence, map and image hosts), which
 * can't be had here. stubs/hosts sends every host the app names to this machine, where this server
 * answers https on 443 and http on 80 by the URL's last path segment, whatever the host:
 * - a Karamad_* store method runs the app's fields, condition, order and toprec for real against an
 *   in-memory H2 database (MSSQLServer mode) seeded from stubs/shop.sql, on the relation the
 *   method stands for, and answers {"Table":[...]} with each key spelled as the app asked for it;
 * - the other methods do their work on the same database (see METHODS);
 * - any other path with a file name answers a placeholder picture of one plain colour.
 */
public class StubServer {
    /** The relation each Karamad_* store method selects from. */
    static final Map<String, String> STORE = new HashMap<>();
    /** Every other method: the posted form in, the JSON answer (a Map or List) out. */
    static final Map<String, Function<Map<String, String>, Object>> METHODS = new HashMap<>();

    private static Connection db;
    private static byte[] image;
    /** Requests being answered now, and when the last one was answered. */
    private static final AtomicInteger busy = new AtomicInteger();
    private static volatile long lastAnswered;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    static {
        STORE.put("Karamad_get_wstore_list_with_webphoto_condition", "t_wstore");
        STORE.put("Karamad_get_advertise_condition", "t_advertise");
        STORE.put("Karamad_get_gmaingroup_with_webphoto", "t_gmaingroup");
        STORE.put("Karamad_get_goods_offer_condition", "v_goods_offer");
        STORE.put("Karamad_get_goods_list_with_webphoto_condition", "v_goods");

        METHODS.put("Karamad_check_android_ver", p -> table(query(
                "select case when exists(select 1 from t_appversion where f_ver > ?) then 'True' else 'False' end as f_canupgrade,"
                        + " case when exists(select 1 from t_appversion where f_ver > ? and f_must = 1) then 'True' else 'False' end as f_mustupgrade",
                p.get("ver"), p.get("ver"))));
        // The SMS panel: a mobile number gets its template and tokens in the t_sms outbox.
        METHODS.put("SendSmsMobile_WM", p -> {
            if (!p.getOrDefault("mobile", "").matches("09[0-9]{9}")) {
                return map("Status", "0", "StatusText", "شماره موبایل نامعتبر است");
            }
            String msg = String.join(" ", p.getOrDefault("myTemplate", ""), p.getOrDefault("token10", ""),
                    p.getOrDefault("token", ""), p.getOrDefault("token2", ""), p.getOrDefault("token3", "")).trim();
            update("insert into t_sms (f_mobile, f_msg) values (?, ?)", p.get("mobile"), msg);
            return map("Status", "5", "StatusText", "ارسال شد");
        });
        // The licence server refuses every device.
        METHODS.put("AppValidation_Mac", p -> map("result", "disable", "msg", ""));
        Catalogue.register();
        Cart.register();
        Accounts.register();
        Checkout.register();
    }

    /** Starts the server and seeds the database, once per class loader. */
    public static synchronized void start() throws Exception {
        if (db != null) {
            return;
        }
        Connection seeded = DriverManager.getConnection("jdbc:h2:mem:shop;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
        seeded.createStatement().execute("runscript from 'stubs/shop.sql' charset 'UTF-8'");
        db = seeded;
        // One plain colour as large as a goods card (150x120dp) at 4x density, so that a picture
        // area shrinks it to fit (centerInside) and is filled rather than showing a dot.
        BufferedImage img = new BufferedImage(600, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 480; y++) {
                img.setRGB(x, y, 0x90A4AE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        image = png.toByteArray();

        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream("target/stub-keystore.jks")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
    }

    /** True when no request is being answered and none was for the last ms milliseconds. */
    public static boolean quietFor(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastAnswered > ms;
    }

    private static void handle(HttpExchange ex) {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (STORE.containsKey(method)) {
                body = GSON.toJson(store(STORE.get(method), p)).getBytes(StandardCharsets.UTF_8);
            } else if (METHODS.containsKey(method)) {
                body = GSON.toJson(METHODS.get(method).apply(p)).getBytes(StandardCharsets.UTF_8);
            } else if (method.contains(".")) {
                body = image;
                type = "image/png";
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
            lastAnswered = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    /** select [top toprec] fields from relation [where condition] [order by order], as the app sends them. */
    static Map<String, Object> store(String relation, Map<String, String> p) {
        String fields = p.getOrDefault("fields", "");
        String sql = "select " + (p.getOrDefault("toprec", "").isEmpty() ? "" : "top " + Integer.parseInt(p.get("toprec")) + " ")
                + (fields.isEmpty() ? "*" : fields) + " from " + relation
                + (p.getOrDefault("condition", "").trim().isEmpty() ? "" : " where " + p.get("condition"))
                + (p.getOrDefault("order", "").trim().isEmpty() ? "" : " order by " + p.get("order"));
        return table(spelt(fields, query(sql)));
    }

    /** The rows with each key spelled as the select list fields spells it. */
    static List<Map<String, String>> spelt(String fields, List<Map<String, String>> rows) {
        Map<String, String> spelling = new HashMap<>();
        for (String key : keys(fields)) {
            spelling.put(key.toLowerCase(), key);
        }
        List<Map<String, String>> spelt = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> out = new LinkedHashMap<>();
            row.forEach((k, v) -> out.put(spelling.getOrDefault(k.toLowerCase(), k), v));
            spelt.add(out);
        }
        return spelt;
    }

    /** The name each item of a select list comes back under: its alias, else the column it names. */
    static List<String> keys(String fields) {
        List<String> keys = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '\'') quoted = !quoted;
            if (!quoted && c == '(') depth++;
            if (!quoted && c == ')') depth--;
            if (!quoted && depth == 0 && c == ',') {
                String item = fields.substring(start, i).trim();
                String[] words = item.split("\\s+");
                String key = words[words.length - 1];
                keys.add(key.substring(key.lastIndexOf('.') + 1));
                start = i + 1;
            }
        }
        return keys;
    }

    /**
     * Runs a query with its values as parameters; each row maps column label to text. H2 would run each
     * statement after a ';', so text holding one (none of the app's SQL pieces has one) is refused. The
     * query runs in a transaction rolled back once its rows are read, so that it changes nothing.
     */
    public static synchronized List<Map<String, String>> query(String sql, Object... args) {
        if (sql.contains(";")) {
            throw new IllegalArgumentException("one statement a request: " + sql);
        }
        try (PreparedStatement st = db.prepareStatement(sql)) {
            db.setAutoCommit(false);
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        row.put(md.getColumnLabel(c), rs.getString(c));
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (Exception e) {
            throw new RuntimeException(sql, e);
        } finally {
            try {
                db.rollback();
                db.setAutoCommit(true);
            } catch (Exception e) {
                throw new RuntimeException(sql, e);
            }
        }
    }

    /** Runs an insert, update or delete with its values as parameters. */
    public static synchronized int update(String sql, Object... args) {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            return st.executeUpdate();
        } catch (Exception e) {
            throw new RuntimeException(sql, e);
        }
    }

    static Map<String, Object> table(List<Map<String, String>> rows) {
        return Collections.singletonMap("Table", rows);
    }

    static Map<String, String> map(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) {
            return p;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
