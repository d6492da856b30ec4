/*
 * Stands in for the business's server (the app's V2/V3 API, the membership API and the forms
 * site), which cannot be had, and for the Facebook Graph calls of the app's Facebook sign-in. A small JDK-only HTTP server: content comes from a data folder,
 * everything posted is kept in memory and later requests are answered from what it holds. Payments
 * are never reported paid. HTTPS is served on a second port with a
 * self-signed certificate made at start by the JDK's keytool.
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final char[] STORE_PASSWORD = "localserver".toCharArray();
    private static Path keyStore;
    private static Path trustStore;

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Path dataDir;
    /** Everything posted to the server, as a JSON-like tree. */
    final Map<String, Object> db = new LinkedHashMap<String, Object>();
    private final Map<String, String> fileCache = new HashMap<String, String>();
    /** Path and query of every request, in arrival order. */
    private final List<String> requestUrls = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private volatile boolean offline;

    private final BusinessApi business = new BusinessApi(this);
    private final CheckoutApi checkout = new CheckoutApi(this);
    private final MemberApi members = new MemberApi(this);
    private final FormsApi forms = new FormsApi(this);
    private final FacebookApi facebook = new FacebookApi(this);
    private final DpsApi dps = new DpsApi(this);
    private final AzureAdApi azureAd = new AzureAdApi(this);
    private final GeocodeApi geocode = new GeocodeApi(this);

    private LocalServer(int httpPort, int httpsPort, Path dataDir) throws Exception {
        this.dataDir = dataDir.toAbsolutePath();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        http.createContext("/", handler);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress("localhost", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    /** Starts both listeners; a port of 0 picks a free one (see baseUrl and httpsHost). */
    public static LocalServer start(int httpPort, int httpsPort, Path dataDir) {
        try {
            return new LocalServer(httpPort, httpsPort, dataDir);
        } catch (Exception e) {
            throw new IllegalStateException("Local server could not start", e);
        }
    }

    /** Base of the V2/V3/membership API, e.g. "http://localhost:8080/". */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** host:port the forms SDK should use (it prefixes "https://"), e.g. "localhost:8443". */
    public String httpsHost() {
        return "localhost:" + https.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /**
     * Path of a PKCS12 trust store holding the server's self-signed certificate, for
     * javax.net.ssl.trustStore (password: trustStorePassword(), type PKCS12). The certificate is
     * made once per JVM, so it stays valid across restarts.
     */
    public static String trustStorePath() {
        makeCertificate();
        return trustStore.toString();
    }

    public static String trustStorePassword() {
        return new String(STORE_PASSWORD);
    }

    /**
     * Test hook: while offline, every request is answered 503 (the business's server cannot be
     * reached), so the app falls back to what it cached.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Test hook: what the server keeps under this key (e.g. "ad_devices"), written as JSON. */
    public String stored(String key) {
        synchronized (db) {
            return Json.write(db.get(key));
        }
    }

    /**
     * Test hook: the business publishes a new version of one of its data files (e.g.
     * "1004/freestyle.json"); later requests are answered from this text.
     */
    public void publish(String rel, String text) {
        synchronized (db) {
            fileCache.put(rel, text);
        }
    }

    /** Test hook: the path and query of every request so far, in arrival order. */
    public List<String> requestUrls() {
        return new java.util.ArrayList<String>(requestUrls);
    }

    /** Test hook: the mail the forms site has sent so far (exports and e-mailed submissions), as JSON. */
    public String sentMail() {
        synchronized (db) {
            return Json.write(list("form_mail"));
        }
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        LocalServer server = start(8080, 8443, data);
        System.out.println("Local server at " + server.baseUrl() + " (forms host https://" + server.httpsHost()
                + ", trust store " + trustStorePath() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- certificate

    private static synchronized void makeCertificate() {
        if (trustStore != null) return;
        // Kept in system properties too, so a copy of this class in another class loader (test
        // sandboxes) reuses the certificate the JVM's default SSL context already trusts.
        String keptKeyStore = System.getProperty("localserver.keyStore"), keptTrustStore = System.getProperty("localserver.trustStore");
        if (keptKeyStore != null && keptTrustStore != null && Files.isRegularFile(Paths.get(keptKeyStore)) && Files.isRegularFile(Paths.get(keptTrustStore))) {
            keyStore = Paths.get(keptKeyStore);
            trustStore = Paths.get(keptTrustStore);
            return;
        }
        try {
            Path dir = Files.createTempDirectory("localserver-tls");
            Path ks = dir.resolve("server.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localserver", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext",
                    "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", ks.toString(),
                    "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                    .redirectErrorStream(true).start();
            readAll(p.getInputStream());
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
            KeyStore key = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(ks.toFile());
            key.load(in, STORE_PASSWORD);
            in.close();
            Certificate cert = key.getCertificate("localserver");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("localserver", cert);
            Path ts = dir.resolve("trust.p12");
            OutputStream out = new FileOutputStream(ts.toFile());
            trust.store(out, STORE_PASSWORD);
            out.close();
            keyStore = ks;
            trustStore = ts;
            System.setProperty("localserver.keyStore", ks.toString());
            System.setProperty("localserver.trustStore", ts.toString());
        } catch (Exception e) {
            throw new IllegalStateException("Could not make the server certificate", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        makeCertificate();
        KeyStore key = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore.toFile());
        key.load(in, STORE_PASSWORD);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, STORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            requestUrls.add(ex.getRequestURI().toString());
            Req r = Req.read(ex, ex instanceof HttpsExchange ? "https" : "http");
            if (offline) {
                resp = Resp.text(503, "text/plain; charset=utf-8", "Service Unavailable\n");
            } else {
                synchronized (db) {
                    resp = route(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, Json.obj("status", Json.obj("code", 500, "message", String.valueOf(e))));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", resp.type);
        for (Map.Entry<String, String> e : resp.headers.entrySet()) h.add(e.getKey(), e.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        OutputStream os = ex.getResponseBody();
        if (!head) os.write(resp.body);
        os.close();
    }

    private Resp route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/v2/") || p.startsWith("/wp/")) return business.handle(r);
        if (p.startsWith("/v3/")) return checkout.handle(r);
        if (p.startsWith("/v1/")) return members.handle(r);
        if (p.startsWith("/apis/") || p.startsWith("/forms/")) return forms.handle(r);
        if (p.equals("/pxpost.aspx") || p.startsWith("/pxaccess/")) return dps.handle(r);
        if (p.startsWith("/v1.0/") || p.contains("/oauth2/")) return azureAd.handle(r);
        if (p.startsWith("/maps/api/geocode/") || p.startsWith("/api/v1/")) return geocode.handle(r);
        if (p.startsWith("/images/")) return image(p.substring("/images/".length()));
        if (FacebookApi.handles(p)) return facebook.handle(r);
        if (p.startsWith("/uploads/")) {
            Map<String, Object> up = map("uploads");
            Object b64 = up.get(p.substring("/uploads/".length()));
            if (b64 == null) return Resp.notFound();
            return Resp.bytes(200, "image/jpeg", java.util.Base64.getDecoder().decode(b64.toString()));
        }
        if (p.equals("/")) return Resp.text(200, "text/plain; charset=utf-8", "Local stand-in for the business's server\n");
        return Resp.notFound();
    }

    /** Serves data/images/NAME when present, else draws a small placeholder PNG. */
    private Resp image(String name) throws IOException {
        Path f = dataDir.resolve("images").resolve(name).normalize();
        if (f.startsWith(dataDir) && Files.isRegularFile(f)) {
            return Resp.bytes(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() | 0xFF000000).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Resp.bytes(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- data and state

    /**
     * Text of a data file with ${BASE} (the http base URL) and ${HTTPS_HOST} filled in, or null
     * when the file does not exist.
     */
    String dataText(String rel) throws IOException {
        String t = fileCache.get(rel);
        if (t == null) {
            Path f = dataDir.resolve(rel).normalize();
            if (!f.startsWith(dataDir) || !Files.isRegularFile(f)) return null;
            t = new String(Files.readAllBytes(f), UTF8);
            fileCache.put(rel, t);
        }
        return t.replace("${BASE}", baseUrl()).replace("${HTTPS_HOST}", httpsHost());
    }

    /** A fresh copy of a JSON data file, or null when it does not exist. */
    Object data(String rel) throws IOException {
        String t = dataText(rel);
        return t == null ? null : Json.parse(t);
    }

    /** True when the data folder holds the business with this id. */
    boolean hasBusiness(String rid) {
        return rid != null && rid.matches("[A-Za-z0-9_-]+") && Files.isRegularFile(dataDir.resolve(rid).resolve("business.json"));
    }

    Map<String, Object> map(String key) {
        Object o = db.get(key);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            db.put(key, o);
        }
        return Json.map(o);
    }

    List<Object> list(String key) {
        Object o = db.get(key);
        if (!(o instanceof List)) {
            o = new java.util.ArrayList<Object>();
            db.put(key, o);
        }
        return Json.list(o);
    }

    /** Next number of a named counter, starting after 'start'. */
    long next(String counter, long start) {
        Map<String, Object> seq = map("seq");
        long n = seq.containsKey(counter) ? (long) Json.num(seq.get(counter)) + 1 : start + 1;
        seq.put(counter, n);
        return n;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String keepUpload(byte[] bytes) {
        String name = "u" + next("upload", 0) + ".jpg";
        map("uploads").put(name, java.util.Base64.getEncoder().encodeToString(bytes));
        return baseUrl() + "uploads/" + name;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request / response

    /** One request: query and form/multipart fields merged into params, files kept apart. */
    static final class Req {
        String method;
        String path;
        String scheme;
        Headers headers;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        String body = "";

        static Req read(HttpExchange ex, String scheme) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath();
            r.path = decode(r.path.replace("+", "%2B"));
            r.scheme = scheme;
            r.headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = r.headers.getFirst("Content-Type");
            ct = ct == null ? "" : ct;
            if (ct.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (m.find()) r.multipart(body, m.group(1));
            } else {
                r.body = new String(body, UTF8);
                if (ct.startsWith("application/x-www-form-urlencoded")
                        || (!ct.contains("json") && r.body.contains("=") && !r.body.trim().startsWith("{"))) {
                    parseForm(r.body, r.params);
                }
            }
            return r;
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, LATIN1);
            String sep = "--" + boundary;
            int pos = all.indexOf(sep);
            while (pos >= 0) {
                int start = all.indexOf("\r\n", pos) + 2;
                int end = all.indexOf(sep, start);
                if (start < 2 || end < 0) break;
                String part = all.substring(start, end);
                if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
                int split = part.indexOf("\r\n\r\n");
                if (split >= 0) {
                    String head = part.substring(0, split);
                    byte[] content = part.substring(split + 4).getBytes(LATIN1);
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    if (name.find()) {
                        if (file.find()) files.put(name.group(1), content);
                        else params.put(name.group(1), new String(content, UTF8));
                    }
                }
                pos = end;
                if (all.startsWith(sep + "--", end)) break;
            }
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return params.get(name) != null && !params.get(name).isEmpty();
        }

        String cookie(String name) {
            List<String> all = headers.get("Cookie");
            if (all == null) return null;
            for (String line : all) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
                }
            }
            return null;
        }
    }

    static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        static Resp json(Object o) {
            return json(200, o);
        }

        static Resp json(int status, Object o) {
            return text(status, "application/json; charset=utf-8", Json.write(o));
        }

        static Resp text(int status, String type, String body) {
            return bytes(status, type, body.getBytes(UTF8));
        }

        static Resp bytes(int status, String type, byte[] body) {
            Resp r = new Resp();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp redirect(String url) {
            Resp r = text(302, "text/html; charset=utf-8", "<a href=\"" + url + "\">continue</a>");
            r.headers.put("Location", url);
            return r;
        }

        static Resp notFound() {
            return json(404, Json.obj("status", Json.obj("code", 404, "message", "Not found")));
        }

        Resp header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }
}
