package weldetro.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the practices' API server: a small HTTP server on 127.0.0.1 whose state is loaded
 * from every stubs/seed/*.json (directory: system property weldetro.standin.seed) and kept in
 * memory. Every answer is computed from that state and the request; the routes of each area live
 * in the *Routes classes.
 */
public final class ApiStandIn {
    private static final Gson GSON = new Gson();

    public final JsonObject state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private ApiStandIn(JsonObject state, HttpServer server, ExecutorService executor) {
        this.state = state;
        this.server = server;
        this.executor = executor;
    }

    /** Starts a stand-in on the port (0 = a free one). */
    public static ApiStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        ApiStandIn standIn = new ApiStandIn(loadSeed(new File(System.getProperty("weldetro.standin.seed", "stubs/seed"))), server, executor);
        CoreRoutes.register(standIn);
        PracticeRoutes.register(standIn);
        PatientRoutes.register(standIn);
        AppointmentRoutes.register(standIn);
        ExtraRoutes.register(standIn);
        server.createContext("/", standIn::serve);
        server.setExecutor(executor);
        server.start();
        return standIn;
    }

    /** Runs the stand-in until killed; the port is args[0] (default 8080). */
    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on " + standIn.url() + " (run the app with -Dweldetro.api.url=" + standIn.url() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Route(method, Pattern.compile(pathRegex), h));
    }

    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    public static final class HttpError extends RuntimeException {
        final int code;

        public HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An 8x8 PNG of one colour, for the images the API serves. */
    public static byte[] png(int r, int g, int b) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The array under key, created when absent. */
    public static JsonArray arr(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray))
            o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The object under key, created when absent. */
    public static JsonObject obj(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonObject))
            o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** One request. */
    public static final class Call {
        private final ApiStandIn standIn;
        private final HttpExchange exchange;
        private final Matcher matcher;
        private final byte[] body;
        private Map<String, String> query;
        private Map<String, String> form;

        private Call(ApiStandIn standIn, HttpExchange exchange, Matcher matcher, byte[] body) {
            this.standIn = standIn;
            this.exchange = exchange;
            this.matcher = matcher;
            this.body = body;
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        public String group(int i) {
            return matcher.group(i);
        }

        public String query(String name) {
            if (query == null)
                query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * A field of an x-www-form-urlencoded or multipart/form-data body, or null; the values of
         * a field sent several times come joined by commas.
         */
        public String form(String name) {
            if (form == null) {
                String type = header("Content-Type");
                form = type != null && type.startsWith("multipart/form-data") ? parseMultipart(type, body) : parseUrlEncoded(body());
            }
            return form.get(name);
        }

        public JsonObject json() {
            try {
                return JsonParser.parseString(body()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "Geen geldige JSON");
            }
        }

        /** The bearer token, or "" without one. */
        private String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        }

        public void requireApiKey() {
            for (JsonElement key : arr(standIn.state, "apiKeys"))
                if (!bearer().isEmpty() && key.getAsString().equals(bearer()))
                    return;
            throw new HttpError(401, "Ongeldige API-sleutel");
        }

        public JsonObject practice() {
            return findByToken("practices", "accessToken", "Ongeldige praktijktoken");
        }

        public JsonObject patient() {
            return findByToken("patients", "token", "Ongeldige patiënttoken");
        }

        private JsonObject findByToken(String list, String key, String error) {
            String token = bearer();
            for (JsonElement e : arr(standIn.state, list)) {
                JsonElement t = e.getAsJsonObject().get(key);
                if (!token.isEmpty() && t != null && !t.isJsonNull() && t.getAsString().equals(token))
                    return e.getAsJsonObject();
            }
            throw new HttpError(401, error);
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object result = null;
            Call call = null;
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (route.method.equalsIgnoreCase(exchange.getRequestMethod()) && m.matches()) {
                    call = new Call(this, exchange, m, body);
                    synchronized (state) {
                        result = route.handler.handle(call);
                    }
                    break;
                }
            }
            if (call == null)
                throw new HttpError(404, "Onbekend adres: " + exchange.getRequestMethod() + " " + path);
            respond(exchange, 200, result);
        } catch (HttpError e) {
            respond(exchange, e.code, error(e.getMessage()));
        } catch (Exception e) {
            respond(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static void respond(HttpExchange exchange, int status, Object result) throws IOException {
        if (result == null) {
            exchange.sendResponseHeaders(status == 200 ? 204 : status, -1);
            return;
        }
        byte[] bytes;
        String type;
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            type = "application/octet-stream";
        } else if (result instanceof String) {
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            JsonElement json = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
            bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Every *.json of the directory, in name order, merged into one object. */
    private static JsonObject loadSeed(File dir) throws IOException {
        JsonObject state = new JsonObject();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null)
            throw new IOException("No seed directory " + dir.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files)
            merge(state, JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        return state;
    }

    /** Objects merge key by key, arrays are appended, anything else is replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old instanceof JsonObject && e.getValue() instanceof JsonObject)
                merge((JsonObject) old, (JsonObject) e.getValue());
            else if (old instanceof JsonArray && e.getValue() instanceof JsonArray)
                ((JsonArray) old).addAll((JsonArray) e.getValue());
            else
                into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static Map<String, String> parseUrlEncoded(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty())
            return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.merge(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8), ApiStandIn::join);
        }
        return fields;
    }

    /** A field sent several times gives its values joined by commas. */
    private static String join(String first, String next) {
        return first + "," + next;
    }

    /** The text fields of a multipart/form-data body. */
    private static Map<String, String> parseMultipart(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find())
            return fields;
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and decoded after.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : raw.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            Matcher n = name.matcher(part.substring(0, split));
            if (!n.find())
                continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            fields.merge(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), ApiStandIn::join);
        }
        return fields;
    }
}
