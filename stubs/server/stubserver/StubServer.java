// HELPERS: read /work/main/READ-FIRST-HELPERS.md first: conventions and binding rules (remove this line: the lead will).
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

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
