/*
 * Stand-in for the servers the app talks to and that can't be had here: the config API,
 * the CDN, the pool SDK's login check, order create and order check, log report, area list,
 * domain pool and static config. One small HTTP server on 127.0.0.1 that answers from what it
 * receives and from its data folder (stubs/server/data).
 *
 * Run on its own: java stubs/server/stubserver/StubServer.java [port]   (default 18080)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer
{
    public static final int PORT = 18080;
    private static HttpServer server;
    private static File data = new File(System.getProperty("stub.data", "stubs/server/data"));

    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort() + " data " + data.getAbsolutePath());
    }

    /** Starts the server once; a port already taken (a server running on its own) is left to that one. */
    public static synchronized void start(int port)
    {
        if (server != null)
            return;
        try
        {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e)
        {
            System.out.println("StubServer: port " + port + " in use, using the server there");
            return;
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        System.out.println("StubServer " + ex.getRequestMethod() + " " + ex.getRequestURI());
        try
        {
            // ROUTES: each part of the server adds its paths here
            if (path.startsWith("/client/")) { channelConfig(ex, path); return; }
            if (path.startsWith("/cdn/")) { cdn(ex, path); return; }
            if (path.matches(XZ_CONFIG_PATH)) { xzConfig(ex, path); return; }
            if (path.startsWith("/pool/")) { pool(ex, path); return; }
            if (path.startsWith("/event/")) { areaList(ex, path); return; }
            send(ex, 404, "not found: " + path);
        } catch (Exception e)
        {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        }
    }

    /* ---- config API and CDN: channel_e.json (DES), versioned game files, signed image paths ---- */

    /** The DES key of channel_e.json: the key that MainActivity passes to DesUtil.decrypt. */
    static final String CHANNEL_DES_KEY = "YOUR_DES_KEY";

    /** /client/<key>/channel_e.json: data/client/<key>/channel.json, DES-encrypted on each request. */
    static void channelConfig(HttpExchange ex, String path) throws Exception
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/client/([A-Za-z0-9_\\-]+)/channel_e\\.json").matcher(path);
        if (!m.matches() || !dataFile("client/" + m.group(1) + "/channel.json").isFile())
        {
            send(ex, 404, "no channel config: " + path);
            return;
        }
        send(ex, 200, desEncrypt(CHANNEL_DES_KEY, readData("client/" + m.group(1) + "/channel.json")));
    }

    /** DES (ECB, PKCS5 padding) over the key's first 8 bytes, as Base64 text: DesUtil's protocol. */
    static String desEncrypt(String key, String text) throws Exception
    {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
        javax.crypto.spec.DESKeySpec spec = new javax.crypto.spec.DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * /cdn/<path>: the files under data/cdn, ".." resolved as a web server does, never leaving
     * data/cdn. With auth open (data/cdn/auth.properties), images are served only on a signed path
     * /cdn/<time>/<md5 of key + time + /path>/<path> whose time is within the expiry.
     */
    static void cdn(HttpExchange ex, String path) throws Exception
    {
        java.util.Properties auth = new java.util.Properties();
        try (InputStream in = new java.io.FileInputStream(dataFile("cdn/auth.properties")))
        {
            auth.load(in);
        }
        String file = path.substring("/cdn".length());
        java.util.regex.Matcher signed = java.util.regex.Pattern.compile("/(\\d+)/([0-9a-f]{32})(/.+)").matcher(file);
        if (signed.matches())
        {
            long age = System.currentTimeMillis() / 1000 - Long.parseLong(signed.group(1));
            String hash = md5Hex(auth.getProperty("key", "") + signed.group(1) + signed.group(3));
            if (Math.abs(age) > Long.parseLong(auth.getProperty("expire", "0")) || !hash.equals(signed.group(2)))
            {
                send(ex, 403, "bad or expired signature: " + path);
                return;
            }
            file = signed.group(3);
        } else if ("1".equals(auth.getProperty("open")) && file.matches(".*\\.(png|jpg)$"))
        {
            send(ex, 403, "unsigned image path: " + path);
            return;
        }
        File root = dataFile("cdn").getCanonicalFile();
        File target = new File(root, file).getCanonicalFile();
        if (!target.toPath().startsWith(root.toPath()) || !target.isFile() || target.getName().equals("auth.properties"))
        {
            send(ex, 404, "not found: " + path);
            return;
        }
        send(ex, 200, Files.readAllBytes(target.toPath()));
    }

    static String md5Hex(String text) throws Exception
    {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    /* ---- xz plugin config: <staticurl>/config/<game>/<sdk>/<version>/config.json ---- */

    static final String XZ_CONFIG_PATH = ".*/config/[^/]+/[^/]+/[^/]+/config\\.json";

    /**
     * When set, the xz_switch_state put in every config.json served (0 no switch, 1 switch
     * optional, 2 switch required); null serves the data file's own. Tests set it; a server run
     * on its own takes it from -Dstub.xz_switch_state=N.
     */
    public static volatile Integer xzSwitchState = Integer.getInteger("stub.xz_switch_state");

    /** Serves the config of the game, sdk and version in the path from the same path under the data folder. */
    private static void xzConfig(HttpExchange ex, String path) throws IOException
    {
        if (!dataFile(path).isFile())
        {
            send(ex, 404, "no config for " + path);
            return;
        }
        String config = readData(path);
        Integer state = xzSwitchState;
        if (state != null)
            config = config.replaceAll("(\\\\?\"xz_switch_state\\\\?\"\\s*:\\s*)-?\\d+", "$1" + state);
        send(ex, 200, config);
    }

    /* ---- pool SDK: login check, order create and check, log reports, area list, domain pool ---- */
    // Paths under the pool SDK's poolsdk.xml: <logincheckurl> = /pool/login, <payorderurl> =
    // /pool/order, <logreporturl> = /pool/report, domain pools /pool/domains/<name>, the order
    // check URL that danjiConfig names = /pool/ordercheck, the area list /event/<game>/<sdk>/<version>.
    // Data: pool/<game>/products.json ({"currency", "products": {id: {amount, name}}}),
    // pool/<game>/danjiConfig.json (the config by game server id, else "default"; cpServer 1 makes
    // the client poll the order check), pool/<game>/areas.json, pool/domains/<name>.txt.

    /** Order states that the order check answers. No billing reaches this server, so orders stay UNPAID; only test code sets PAID. */
    public static final int UNPAID = -1;
    public static final int PAID = 0;

    /** Orders by query id: the fields answered at creation, with "state" and the "request" data received. */
    public static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** The data of each login check and each report, as received. */
    public static final List<Map<String, Object>> loginChecks = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    /** The area each device chose, by mobile_key; the names of the domain pools asked for. */
    public static final Map<String, String> areaChoices = new ConcurrentHashMap<>();
    public static final List<String> domainPoolRequests = new CopyOnWriteArrayList<>();
    private static final AtomicLong orderSeq = new AtomicLong();

    private static void pool(HttpExchange ex, String path) throws Exception
    {
        String[] p = path.substring("/pool/".length()).split("/");
        if (p[0].equals("login") && p.length == 4)
            loginCheck(ex, p);
        else if (p[0].equals("order") && p.length == 4)
            createOrder(ex, p);
        else if (path.equals("/pool/ordercheck"))
            orderCheck(ex);
        else if (path.equals("/pool/report"))
        {
            reports.add(Json.object(form(body(ex)).get("data")));
            sendJson(ex, result(1, "ok"));
        } else if (p[0].equals("domains") && p.length == 2 && dataFile("pool/domains/" + p[1] + ".txt").isFile())
        {
            domainPoolRequests.add(p[1]);
            send(ex, 200, readData("pool/domains/" + p[1] + ".txt"));
        } else
            send(ex, 404, "not found: " + path);
    }

    /** POST data={gameSimpleName, openId, sign (the channel token), userType, other, bindInfo...}; p = login, game, sdk, version. */
    private static void loginCheck(HttpExchange ex, String[] p) throws Exception
    {
        Map<String, Object> d = Json.object(form(body(ex)).get("data"));
        loginChecks.add(d);
        String token = str(d.get("sign"));
        if (token.isEmpty())
        {
            sendJson(ex, result(0, "login token missing"));
            return;
        }
        // the account: the bound one when the login carries bindInfo, else the channel's user
        Object bind = d.get("bindInfo");
        String openId = bind instanceof Map ? str(((Map<?, ?>) bind).get("bindSdkSimpleName")) + "_" + str(((Map<?, ?>) bind).get("bindOpenId"))
                : p[2] + "_" + str(d.get("openId"));
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> r = result(1, "login ok");
        r.put("openId", openId);
        r.put("t", t);
        r.put("userType", str(d.get("userType")).isEmpty() ? "normal" : str(d.get("userType")));
        r.put("other", str(d.get("other")));
        r.put("sign", md5Hex(p[1] + "&" + openId + "&" + t + "&" + token));
        sendJson(ex, r);
    }

    /** GET ?data={serverId, playerId, postAmount, productId, custom, otherInfo...}; p = order, game, sdk, version. */
    private static void createOrder(HttpExchange ex, String[] p) throws Exception
    {
        Map<String, Object> d = Json.object(form(ex.getRequestURI().getRawQuery()).get("data"));
        String game = p[1];
        String amount = str(d.get("postAmount"));
        if (!dataFile("pool/" + game + "/products.json").isFile())
        {
            sendJson(ex, result(0, "unknown game " + game));
            return;
        }
        if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0)
        {
            sendJson(ex, result(0, "invalid amount " + amount));
            return;
        }
        Map<String, Object> shop = Json.object(readData("pool/" + game + "/products.json"));
        Map<String, Object> danji = Json.object(readData("pool/" + game + "/danjiConfig.json"));
        String serverId = str(d.get("serverId"));
        String queryId = game + System.currentTimeMillis() + "n" + orderSeq.incrementAndGet();
        Map<String, Object> order = Collections.synchronizedMap(new LinkedHashMap<>());
        order.put("queryId", queryId);
        order.put("serverId", serverId);
        order.put("playerId", str(d.get("playerId")));
        order.put("postTime", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("postAmount", amount);
        order.put("productId", str(d.get("productId")));
        order.put("currency", str(shop.get("currency")));
        order.put("custom", str(d.get("custom")));
        order.put("other", str(d.get("otherInfo")));
        order.put("products", Json.write(shop.get("products")));
        order.put("danjiConfig", Json.write(danji.containsKey(serverId) ? danji.get(serverId) : danji.get("default")));
        Map<String, Object> r = result(1, "order created");
        r.put("data", new LinkedHashMap<>(order));
        order.put("state", UNPAID);
        order.put("request", d);
        orders.put(queryId, order);
        sendJson(ex, r);
    }

    /** POST {"queryIds": "id1,id2", ...}: each recorded id with its state. */
    private static void orderCheck(HttpExchange ex) throws Exception
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String id : str(Json.object(body(ex)).get("queryIds")).split(","))
        {
            Map<String, Object> order = orders.get(id);
            if (order == null)
                continue;
            Map<String, Object> state = new LinkedHashMap<>();
            for (String key : new String[] {"queryId", "state", "productId", "postAmount", "custom"})
                state.put(key, order.get(key));
            answer.put(id, state);
        }
        sendJson(ex, answer);
    }

    /** GET ?utc=..&mobile_key=..: the list with the device's chosen area, else the first of its time zone, as "match"; POST mobile_key, key: the choice. */
    private static void areaList(HttpExchange ex, String path) throws Exception
    {
        String[] p = path.split("/");
        if (p.length != 5 || !dataFile("pool/" + p[2] + "/areas.json").isFile())
        {
            send(ex, 404, "no areas for " + path);
            return;
        }
        List<?> list = (List<?>) Json.object(readData("pool/" + p[2] + "/areas.json")).get("list");
        if (ex.getRequestMethod().equals("POST"))
        {
            Map<String, String> f = form(body(ex));
            boolean known = list.stream().anyMatch(a -> str(f.get("key")).equals(((Map<?, ?>) a).get("key")));
            if (known)
                areaChoices.put(str(f.get("mobile_key")), f.get("key"));
            sendJson(ex, result(known ? 1 : 0, known ? "area set" : "unknown area " + f.get("key")));
            return;
        }
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String chosen = areaChoices.get(str(q.get("mobile_key")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        for (Object a : list)
            if (chosen != null ? chosen.equals(((Map<?, ?>) a).get("key")) : str(q.get("utc")).equals(((Map<?, ?>) a).get("utc")))
            {
                data.put("match", a);
                break;
            }
        Map<String, Object> r = result(1, "ok");
        r.put("data", data);
        sendJson(ex, r);
    }

    static Map<String, Object> result(int code, String message)
    {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    static String str(Object value)
    {
        return value == null ? "" : String.valueOf(value);
    }

    static void sendJson(HttpExchange ex, Object value) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, Json.write(value));
    }

    /** A small JSON reader and writer: objects as maps, arrays as lists, numbers as Long or Double. */
    static final class Json
    {
        private final String s;
        private int i;

        private Json(String s)
        {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text)
        {
            if (text == null || text.trim().isEmpty())
                return new LinkedHashMap<>();
            Json j = new Json(text);
            Object value = j.value();
            j.space();
            if (j.i != text.length() || !(value instanceof Map))
                throw new IllegalArgumentException("not a JSON object: " + text);
            return (Map<String, Object>) value;
        }

        private void space()
        {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        private void expect(char c)
        {
            space();
            if (s.charAt(i++) != c)
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1) + ": " + s);
        }

        private Object value()
        {
            space();
            char c = s.charAt(i);
            if (c == '{' || c == '[')
            {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                char end = c == '{' ? '}' : ']';
                space();
                if (s.charAt(i) == end)
                    i++;
                else
                    do
                    {
                        if (c == '{')
                        {
                            space();
                            String key = string();
                            expect(':');
                            map.put(key, value());
                        } else
                            list.add(value());
                        space();
                    } while (s.charAt(i++) == ',' || bad(end));
                return c == '{' ? map : list;
            }
            if (c == '"')
                return string();
            for (Object word : new Object[] {true, false, null})
                if (s.startsWith(String.valueOf(word), i))
                {
                    i += String.valueOf(word).length();
                    return word;
                }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
                i++;
            String number = s.substring(start, i);
            if (number.isEmpty())
                throw new IllegalArgumentException("bad JSON at " + start + ": " + s);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        /** After an element: false when it closed the container, an error for anything else. */
        private boolean bad(char end)
        {
            if (s.charAt(i - 1) != end)
                throw new IllegalArgumentException("expected , or " + end + " at " + (i - 1) + ": " + s);
            return false;
        }

        private String string()
        {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++))
            {
                if (c == '\\')
                {
                    c = s.charAt(i++);
                    int at = "bfnrt".indexOf(c);
                    if (at >= 0)
                        c = "\b\f\n\r\t".charAt(at);
                    else if (c == 'u')
                    {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object v)
        {
            if (v instanceof String)
            {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) v).toCharArray())
                    if (c == '"' || c == '\\')
                        b.append('\\').append(c);
                    else if (c < 0x20)
                        b.append(String.format("\\u%04x", (int) c));
                    else
                        b.append(c);
                return b.append('"').toString();
            }
            StringBuilder b = new StringBuilder();
            if (v instanceof Map)
            {
                synchronized (v)
                {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                        b.append(b.length() == 0 ? "" : ",").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return "{" + b + "}";
            }
            if (v instanceof List)
            {
                for (Object e : (List<?>) v)
                    b.append(b.length() == 0 ? "" : ",").append(write(e));
                return "[" + b + "]";
            }
            return String.valueOf(v);
        }
    }

    /* ---- helpers shared by the parts ---- */

    static File dataFile(String relative)
    {
        return new File(data, relative);
    }

    static String readData(String relative) throws IOException
    {
        return new String(Files.readAllBytes(dataFile(relative).toPath()), StandardCharsets.UTF_8);
    }

    static String body(HttpExchange ex) throws IOException
    {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** Decodes a query string or form body into a map. */
    static Map<String, String> form(String raw) throws IOException
    {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&"))
        {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String text) throws IOException
    {
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, byte[] bytes) throws IOException
    {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(bytes);
        }
    }
}
