package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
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
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's API server, which can't be had here: the jmportal interfaces
 * (http://api.example:8080/jmportal/interfaces/*.do), the jlzwfw interfaces
 * (http://api.example:8080/jlzwfw/interfaces/*.do), the open platform on appservice.example and
 * faceauth.do on demo.example, plus the pictures their replies name (/jmportal/upload/*).
 * <p>
 * A small HTTP server on the JDK's com.sun.net.httpserver, run in-process by the tests and the
 * start command: {@code ApiServer.start()} (idempotent). The app's URLs stay as they are; its
 * host names reach 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file). Answers come from
 * stubs/server/data.json ({@link #data()}) and from the request's own parameters; what the app
 * posts is kept in memory ({@link #store(String)}, {@link #requests(String)}).
 * <p>
 * Endpoints: one small handler method per endpoint, registered by path in {@link #ROUTES}. Each
 * area of the app keeps its handlers in its own class with a static {@code register()} (see
 * StartEndpoints) and adds one line to the static block below.
 */
public final class ApiServer {

    /** Base paths of the app's two API roots. */
    public static final String JMPORTAL = "/jmportal/interfaces/";
    public static final String JLZWFW = "/jlzwfw/interfaces/";

    /**
     * Ports the server listens on (the ports the app's URLs name). Override with
     * -Dstubserver.ports=8080,80 ; faceauth on demo.example needs 80.
     */
    public static final List<Integer> PORTS = new CopyOnWriteArrayList<>(parsePorts(
            System.getProperty("stubserver.ports", "8080")));

    /** A handler answers one endpoint from the request and {@link #data()}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** path -> handler; a path ending in "*" matches every path with that prefix. */
    public static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();

    static {
        StartEndpoints.register();
        InfoEndpoints.register();
        TabsEndpoints.register();
        ColumnEndpoints.register();
        UserEndpoints.register();
        WebEndpoints.register();
    }

    private static final String INSTANCE_KEY = "stubserver.ApiServer.instances";
    private static final List<HttpServer> servers = new ArrayList<>();
    private static JSONObject data;
    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JSONObject>> store = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    /** Registers a handler for a path such as ApiServer.JMPORTAL + "splash.do". */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Starts the server on {@link #PORTS} unless it already runs; returns the base URL of the first port. */
    public static synchronized String start() {
        if (!servers.equals(System.getProperties().get(INSTANCE_KEY))) {
            // another class loader's start() has taken the ports over and stopped these
            servers.clear();
        }
        if (servers.isEmpty()) {
            stopForeignInstances();
            try {
                for (int port : PORTS) {
                    HttpServer server = bind(port);
                    server.createContext("/", ApiServer::serve);
                    server.start();
                    servers.add(server);
                }
            } catch (IOException e) {
                stop();
                throw new IllegalStateException("stub server could not listen on " + PORTS, e);
            }
            registerInstances();
        }
        return "http://127.0.0.1:" + PORTS.get(0);
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        registerInstances();
    }

    /** Reloads data.json and forgets the requests and the posted data. */
    public static synchronized void reset() {
        data = null;
        requests.clear();
        store.clear();
    }

    /** The live data (data.json as loaded); tests may change it before the app asks. */
    public static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = new JSONObject(readData());
            } catch (JSONException e) {
                throw new IllegalStateException("stubs/server/data.json is not valid JSON", e);
            }
        }
        return data;
    }

    /** The requests received so far whose path ends with the given suffix, oldest first. */
    public static List<Request> requests(String pathSuffix) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.endsWith(pathSuffix)) {
                result.add(request);
            }
        }
        return result;
    }

    /** The last request whose path ends with the suffix, or null. */
    public static Request lastRequest(String pathSuffix) {
        List<Request> list = requests(pathSuffix);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** What the app has posted under a key (kept in memory until reset()). */
    public static List<JSONObject> store(String key) {
        return store.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }

    // ------------------------------------------------------------------ helpers for handlers

    /** Elements of data()[section] whose field equals value. */
    public static List<JSONObject> where(String section, String field, String value) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = data().optJSONArray(section);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null && value != null && value.equals(object.optString(field, null))) {
                    result.add(object);
                }
            }
        }
        return result;
    }

    /** First element of data()[section] whose field equals value, or null. */
    public static JSONObject find(String section, String field, String value) {
        List<JSONObject> list = where(section, field, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The usual error reply of the app's API. */
    public static JSONObject error(String code, String message) {
        return json("modecode", code, "message", message);
    }

    /** A JSON object from key/value pairs: json("a", 1, "b", "x"). */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** A copy of a JSON object, so that a reply can be changed without changing data(). */
    public static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A version flag that changes whenever the data it stands for changes. */
    public static String flagOf(Object content) {
        return String.valueOf(content.toString().hashCode() & 0x7fffffff);
    }

    /** A solid-colour PNG whose colour is derived from the name, so pictures can be told apart. */
    public static byte[] png(String name, int width, int height) {
        int rgb = name.hashCode() & 0xffffff;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ request / response

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        /** Fields of an application/x-www-form-urlencoded body. */
        public final Map<String, String> form;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> query,
                Map<String, String> form, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        /** A query or form parameter, or "" when absent. */
        public String param(String name) {
            String value = query.get(name);
            if (value == null) {
                value = form.get(name);
            }
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + query + (form.isEmpty() ? "" : " form=" + form);
        }
    }

    /** A reply other than JSON: status, content type and bytes. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] bytes;

        public Response(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> query = parseParams(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseParams(new String(body, StandardCharsets.UTF_8)) : Collections.<String, String>emptyMap();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getPath(), query, form, new LinkedHashMap<>(exchange.getRequestHeaders()), body);
            requests.add(request);
            Handler handler = handlerFor(request.path);
            Object result = handler == null ? error("404", "no such endpoint: " + request.path) : handler.handle(request);
            Response response;
            if (result instanceof Response) {
                response = (Response) result;
            } else {
                response = new Response(handler == null ? 404 : 200, "application/json; charset=utf-8",
                        String.valueOf(result).getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, request, response);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, null, Response.text(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static Handler handlerFor(String path) {
        Handler handler = ROUTES.get(path);
        if (handler == null) {
            String best = null;
            for (String key : ROUTES.keySet()) {
                if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            handler = best == null ? null : ROUTES.get(best);
        }
        return handler;
    }

    /** Sends the reply; a "Range: bytes=N-" request on a 200 reply gets 206 with the tail (resumed downloads). */
    private static void send(HttpExchange exchange, Request request, Response response) throws IOException {
        byte[] bytes = response.bytes;
        int status = response.status;
        exchange.getResponseHeaders().set("Content-Type", response.type);
        String range = request == null ? null : request.header("Range");
        if (status == 200 && range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1).trim());
            if (from < bytes.length) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                byte[] tail = new byte[bytes.length - from];
                System.arraycopy(bytes, from, tail, 0, tail.length);
                bytes = tail;
                status = 206;
            }
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static HttpServer bind(int port) throws IOException {
        BindException last = null;
        for (int attempt = 0; attempt < 50; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                // a server just stopped by another class loader may still hold the port briefly
                last = e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw last;
    }

    /**
     * Robolectric may load this class once per sandbox class loader. The running servers are kept
     * in the system properties (HttpServer is a JDK class, shared by all loaders) so that a new
     * loader's start() can stop the old loader's servers and take over the ports.
     */
    @SuppressWarnings("unchecked")
    private static void stopForeignInstances() {
        Object previous = System.getProperties().get(INSTANCE_KEY);
        if (previous instanceof List) {
            for (Object server : (List<Object>) previous) {
                if (server instanceof HttpServer && !servers.contains(server)) {
                    ((HttpServer) server).stop(0);
                }
            }
        }
    }

    private static void registerInstances() {
        System.getProperties().put(INSTANCE_KEY, new ArrayList<Object>(servers));
    }

    private static String readData() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/data.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/data.json not found", e);
        }
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // the app sends some values unencoded (e.g. a bare '%'): keep them as they came
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static List<Integer> parsePorts(String list) {
        List<Integer> ports = new ArrayList<>();
        for (String port : list.split(",")) {
            if (!port.trim().isEmpty()) {
                ports.add(Integer.parseInt(port.trim()));
            }
        }
        return ports;
    }

    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] length = new byte[4];
        putInt(length, 0, content.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(content, 0, content.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }
}
