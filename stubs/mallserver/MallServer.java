// Stand-in for the mall API server, which can't be had: a small HTTP server on 127.0.0.1 that
// answers the app's POST "/" calls from in-memory state (MallStore) and serves images on GET.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int, String)}; the test hooks (payOrder, shipOrder, completeOrder,
 * ageOrder, dropSessions, feedbacks) act on the server started last.
 */
public final class MallServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static volatile MallServer current;

    private final HttpServer http;
    private final MallStore store;
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();

    private MallServer(int port, MallStore store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mallserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        store.base = url();
    }

    /** port 0 picks a free port; dataFile null reads stubs/mall-data.json (see MallStore.readSeed). */
    public static MallServer start(int port, String dataFile) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            MallServer server = new MallServer(port, MallStore.load(dataFile));
            server.http.start();
            current = server;
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- test hooks (the billing and carrier stand-ins never move an order themselves) ----

    /** Marks an unpaid order paid. ptype null: the one asked for in payment_getInfo, else "alipay".
     *  couponId null: the coupon given to payment_getInfo; "" or "0": none; else the user's coupon
     *  with that coupon_id or id, which must be usable and becomes used. */
    public static void payOrder(String orderId, String ptype, String couponId) {
        MallStore s = running();
        synchronized (s) {
            s.pay(orderId, ptype, couponId);
        }
    }

    /** paid -> shipped, with carrier, waybill, phone and tracking steps. */
    public static void shipOrder(String orderId) {
        MallStore s = running();
        synchronized (s) {
            s.ship(orderId);
        }
    }

    /** shipped -> complete, adding the delivery step. */
    public static void completeOrder(String orderId) {
        MallStore s = running();
        synchronized (s) {
            s.complete(orderId);
        }
    }

    /** Moves the order's creation time back; past 5 minutes an unpaid order reads as timeout. */
    public static void ageOrder(String orderId, int minutes) {
        MallStore s = running();
        synchronized (s) {
            s.age(orderId, minutes);
        }
    }

    /** Forgets every session, so the next call needing a user answers 600. */
    public static void dropSessions() {
        MallServer s = current;
        if (s != null) {
            s.sessions.clear();
        }
    }

    /** Feedback received so far: maps with phone, contact, content, time. */
    public static List<Map<String, String>> feedbacks() {
        MallStore s = running();
        synchronized (s) {
            return s.feedbackCopy();
        }
    }

    private static MallStore running() {
        MallServer s = current;
        if (s == null) {
            throw new IllegalStateException("no MallServer running");
        }
        return s.store;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if ("GET".equalsIgnoreCase(method)) {
                serveGet(ex);
                return;
            }
            if (!"POST".equalsIgnoreCase(method)) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject req;
            MallStore.Part file = null;
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                Map<String, MallStore.Part> parts = multipart(body, type);
                file = parts.get("file");
                // The app encrypts the "data" part (Encrypter); only a plain JSON one is read.
                MallStore.Part data = parts.get("data");
                req = data == null ? null : json(data.bytes);
                if (req == null || !req.has("act")) {
                    req = new JsonObject();
                    req.addProperty("act", "upload_upload");
                }
            } else {
                req = json(body);
            }
            MallStore.Reply reply;
            if (req == null) {
                reply = MallStore.Reply.fail(400, "请求格式错误");
            } else {
                Integer uid = sessions.get(cookie(ex));
                synchronized (store) {
                    reply = store.handle(MallStore.str(req, "act"), req, uid, file);
                }
            }
            if (reply.login != null) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, reply.login);
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/; HttpOnly");
            }
            sendJson(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, MallStore.Reply.fail(500, "服务器内部错误"));
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void serveGet(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (store.images.contains(path.substring(1))) {
            send(ex, 200, "image/png", placeholder(path));
            return;
        }
        MallStore.Part up = null;
        if (path.startsWith("/upload/")) {
            synchronized (store) {
                up = store.uploads.get(path.substring(1));
            }
        }
        if (up == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, up.type, up.bytes);
        }
    }

    /** A solid-colour PNG, the colour taken from the path so different images differ. */
    private byte[] placeholder(String path) {
        return placeholders.computeIfAbsent(path, p -> {
            int h = p.hashCode();
            int rgb = ((128 + (h & 0x7f)) << 16) | ((128 + ((h >> 7) & 0x7f)) << 8) | (128 + ((h >> 14) & 0x7f));
            BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 160; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static void sendJson(HttpExchange ex, MallStore.Reply reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String c : h.split(";")) {
                    c = c.trim();
                    if (c.startsWith("SESSION=")) {
                        return c.substring(8);
                    }
                }
            }
        }
        return "";
    }

    private static JsonObject json(byte[] bytes) {
        try {
            JsonElement e = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** multipart/form-data parts by name; bytes are handled as ISO-8859-1 so they map 1:1. */
    private static Map<String, MallStore.Part> multipart(byte[] body, String contentType) {
        Map<String, MallStore.Part> parts = new HashMap<>();
        String boundary = null;
        for (String s : contentType.split(";")) {
            s = s.trim();
            if (s.startsWith("boundary=")) {
                boundary = s.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int headStart = all.indexOf("\r\n", pos) + 2;
            int headEnd = all.indexOf("\r\n\r\n", headStart);
            int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            MallStore.Part part = new MallStore.Part();
            part.bytes = Arrays.copyOfRange(body, headEnd + 4, next);
            for (String line : all.substring(headStart, headEnd).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = PART_NAME.matcher(line.substring(20));
                    part.name = m.find() ? m.group(1) : null;
                    m = PART_FILE.matcher(line);
                    part.filename = m.find() ? m.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next + 2;
        }
        return parts;
    }

    /** args: [port (default 8080)] [data file]; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MallServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println(server.url());
        new CountDownLatch(1).await();
    }
}
