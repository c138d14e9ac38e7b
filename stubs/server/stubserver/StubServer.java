// Stands in for the app's REST server (BusinessConstants.HOST + "/client"): a small JDK HttpServer on 127.0.0.1
// that serves every path Client and FileClientFactory use, with its data from stubs/server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the JSON data file once, adds each answer's expert name and collects every picture name.
 * It then answers requests from that data and from in-memory maps that each request can change.
 * Each request goes from handle to route, which picks a handler by the first path segment after
 * /client/. Replies are wrapped as code, description and payload; byte arrays are sent as images,
 * and a null reply becomes a 404. Sign-in needs a strict order: a vcode request stores a code
 * under mobile|rnd, login with the same rnd uses that code up and issues a refresh token, and each
 * token it issues expires after stub.tokenTtlSeconds.
 */
public class StubServer {

    private static final int CODE_TOKEN_INVALID = 2001;
    private static final int CODE_SMS_FAILED = 2002;
    private static final int CODE_ERROR = 1;
    private static final String BASE = "/client/";

    private final HttpServer server;
    private final JsonObject data;
    private final long tokenTtlMillis = Long.getLong("stub.tokenTtlSeconds", 3600) * 1000;
    private final Random random = new Random();
    private final Map<String, String> vcodes = new HashMap<>();          // mobile|rnd -> code
    private final Map<String, String> texts = new ConcurrentHashMap<>(); // mobile -> last code texted
    private final Map<String, Long> usersByMobile = new HashMap<>();
    private final Map<Long, JsonObject> userInfos = new HashMap<>();
    private final Map<String, long[]> tokens = new HashMap<>();          // token -> {userId, expiresAt}
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> pictures = new HashSet<>();
    private final byte[] png;
    private long nextId = 1000;

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject expert = find("experts", "userId", a.get("expertUserId").getAsLong());
            a.addProperty("expertName", expert == null ? "" : expert.get("name").getAsString());
        }
        for (String list : new String[] {"categories", "experts", "questions"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("picture")) {
                    pictures.add(o.get("picture").getAsString());
                }
                if (o.has("questionPics")) {
                    for (JsonElement p : o.getAsJsonArray("questionPics")) {
                        pictures.add(p.getAsString());
                    }
                }
            }
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x25, 0x91, 0x34));
        g.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one); see getPort and stop. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code texted to the mobile number: the SMS that the phone gets. */
    public String lastText(String mobile) {
        return texts.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        StubServer s = start(port);
        System.out.println("Stub server at http://127.0.0.1:" + s.getPort() + "/client");
    }

    // region [ plumbing ]

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = err(CODE_ERROR, String.valueOf(e));
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = ex.getRequestURI().getPath().matches("(?i).*\\.jpe?g") ? "image/jpeg" : "image/png";
        } else if (reply == null) {
            body = new Gson().toJson(err(CODE_ERROR, "not found")).getBytes(StandardCharsets.UTF_8);
            status = 404;
        } else {
            body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonObject ok(Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("description", "ok");
        o.add("payload", payload instanceof String ? new Gson().toJsonTree(payload) : (JsonElement) payload);
        return o;
    }

    private static JsonObject err(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        return o;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** The signed-in caller's user id from the token header, or null when missing, unknown or expired. */
    private Long caller(HttpExchange ex) {
        long[] t = tokens.get(ex.getRequestHeaders().getFirst("token"));
        return t == null || t[1] < System.currentTimeMillis() ? null : t[0];
    }

    private JsonObject find(String list, String field, long value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsLong() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> filter(String list, String field, Long value, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if ((value == null || o.has(field) && o.get(field).getAsLong() == value) && (q == null || matches(o, q))) {
                found.add(o);
            }
        }
        if (list.equals("questions")) {
            found.sort(Comparator.comparingLong((JsonObject o) -> o.get("creationTime").getAsLong()).reversed());
        }
        return found;
    }

    private static boolean matches(JsonObject o, String q) {
        for (String field : new String[] {"name", "title", "description"}) {
            if (o.has(field) && o.get(field).getAsString().toLowerCase(Locale.ROOT)
                    .contains(q.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** A copy of o with its picture names turned into loadable URLs. */
    private static JsonObject view(JsonObject o, String host) {
        JsonObject v = o.deepCopy();
        if (v.has("picture")) {
            v.addProperty("picture", url(host, v.get("picture").getAsString()));
        }
        if (v.has("questionPics")) {
            JsonArray pics = new JsonArray();
            for (JsonElement p : v.getAsJsonArray("questionPics")) {
                pics.add(url(host, p.getAsString()));
            }
            v.add("questionPics", pics);
        }
        return v;
    }

    private static String url(String host, String name) {
        return name.startsWith("http") ? name : "http://" + host + BASE + "files/" + name;
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> q, String host) {
        long page = Long.parseLong(q.getOrDefault("currentPage", "0"));
        long size = Long.parseLong(q.getOrDefault("pageSize", "20"));
        size = size > 0 ? size : 20;
        JsonArray payload = new JsonArray();
        for (long i = page * size; i >= 0 && i < items.size() && i < (page + 1) * size; i++) {
            payload.add(view(items.get((int) i), host));
        }
        JsonObject p = new JsonObject();
        p.addProperty("currentPage", page);
        p.addProperty("totalPages", (items.size() + size - 1) / size);
        p.add("payload", payload);
        return ok(p);
    }

    // endregion

    private Object route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(BASE)) {
            return null;
        }
        String[] s = path.substring(BASE.length()).split("/");
        boolean post = ex.getRequestMethod().equals("POST");
        Map<String, String> q = query(ex);
        String host = ex.getRequestHeaders().getFirst("Host");
        Long user = caller(ex);
        switch (s[0]) {
            case "users":
                return users(ex, s, q, user);
            case "experts":
                if (s.length == 1) {
                    return page(filter("experts", null, null, null), q, host);
                } else if (s[1].equals("query")) {
                    return page(filter("experts", null, null, q.get("q")), q, host);
                } else if (s.length == 2) {
                    long id = Long.parseLong(s[1]);
                    JsonObject e = find("experts", "id", id);
                    e = e != null ? e : find("experts", "userId", id);
                    return e == null ? err(CODE_ERROR, "no such expert") : ok(view(e, host));
                } else {
                    List<JsonObject> answered = new ArrayList<>();
                    for (JsonObject a : filter("answers", "expertUserId", Long.parseLong(s[1]), null)) {
                        JsonObject question = find("questions", "id", a.get("questionId").getAsLong());
                        if (question != null && !answered.contains(question)) {
                            answered.add(question);
                        }
                    }
                    return page(answered, q, host);
                }
            case "categories":
                if (s.length == 1) {
                    return page(filter("categories", null, null, null), q, host);
                } else if (s[1].equals("query")) {
                    return page(filter("categories", null, null, q.get("q")), q, host);
                } else if (s.length < 3) {
                    return null;
                }
                return page(filter("questions", "categoryId", Long.parseLong(s[1]), s.length > 3 ? q.get("q") : null),
                        q, host);
            case "questions":
                if (post) {
                    if (user == null) {
                        return err(CODE_TOKEN_INVALID, "token invalid");
                    }
                    JsonObject question = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                    question.addProperty("id", nextId++);
                    question.addProperty("creationTime", System.currentTimeMillis());
                    question.addProperty("userId", user);
                    if (!question.has("questionPics")) {
                        question.add("questionPics", new JsonArray());
                    }
                    data.getAsJsonArray("questions").add(question);
                    return ok(view(question, host));
                } else if (s[1].equals("query")) {
                    return page(filter("questions", null, null, q.get("q")), q, host);
                } else if (s[1].equals("mine")) {
                    return user == null ? err(CODE_TOKEN_INVALID, "token invalid")
                            : page(filter("questions", "userId", user, s.length > 2 ? q.get("q") : null), q, host);
                }
                long id = Long.parseLong(s[1]);
                if (s.length > 2) {
                    return page(filter("answers", "questionId", id, null), q, host);
                }
                JsonObject question = find("questions", "id", id);
                return question == null ? err(CODE_ERROR, "no such question") : ok(view(question, host));
            case "resources":
                return user == null ? err(CODE_TOKEN_INVALID, "token invalid") : upload(ex);
            case "files":
                byte[] file = uploads.get(s[1]);
                return file != null ? file : pictures.contains(s[1]) ? png : null;
            case "regions":
                for (JsonElement e : data.getAsJsonArray("regions")) {
                    JsonObject r = e.getAsJsonObject();
                    if (s.length == 3 && place(s[1]).equals(r.get("city").getAsString())
                            && place(s[2]).equals(r.get("district").getAsString())) {
                        return ok(r.get("code").getAsString());
                    }
                }
                return err(CODE_ERROR, "unknown region");
            case "weather":
                return weather(s, q);
            case "articles":
                if (s.length == 1) {
                    return page(filter("articles", null, null, null), q, host);
                }
                JsonObject article = find("articles", "id", Long.parseLong(s[1]));
                return article == null ? err(CODE_ERROR, "no such article") : ok(article);
            default:
                return null;
        }
    }

    /** A place name without its trailing 市, 区 or 县, as the data file names it. */
    private static String place(String name) {
        return name.length() > 1 && "市区县".indexOf(name.charAt(name.length() - 1)) >= 0
                ? name.substring(0, name.length() - 1) : name;
    }

    private Object users(HttpExchange ex, String[] s, Map<String, String> q, Long user) throws IOException {
        if (s[1].equals("login")) {
            String mobile = q.get("mobile");
            String code = vcodes.get(mobile + "|" + q.get("rnd"));
            if (code == null || !code.equals(q.get("vcode"))) {
                return err(CODE_ERROR, "wrong verification code");
            }
            vcodes.remove(mobile + "|" + q.get("rnd"));
            Long id = usersByMobile.get(mobile);
            if (id == null) {
                id = nextId++;
                usersByMobile.put(mobile, id);
                userInfos.put(id, new JsonObject());
            }
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, id);
            return ok(identity(id, refreshToken));
        } else if (s[1].equals("token")) {
            Long id = refreshTokens.get(q.get("refreshToken"));
            return id == null ? err(CODE_ERROR, "unknown refresh token") : ok(identity(id, q.get("refreshToken")));
        } else if (s[2].equals("vcode")) {
            if (!s[1].matches("\\d{11}")) {
                return err(CODE_SMS_FAILED, "not a mobile number");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            vcodes.put(s[1] + "|" + q.get("rnd"), code);
            texts.put(s[1], code);
            System.out.println("SMS to " + s[1] + ": " + code);
            return ok(null);
        }
        if (user == null) {
            return err(CODE_TOKEN_INVALID, "token invalid");
        }
        JsonObject info = userInfos.get(Long.parseLong(s[1]));
        if (info == null) {
            return err(CODE_ERROR, "no such user");
        }
        if (ex.getRequestMethod().equals("POST")) {
            JsonObject sent = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    info.add(e.getKey(), e.getValue());
                }
            }
        }
        return ok(info);
    }

    private JsonObject identity(long id, String refreshToken) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new long[] {id, System.currentTimeMillis() + tokenTtlMillis});
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("token", token);
        o.addProperty("refreshToken", refreshToken);
        return o;
    }

    /** Stores each file part of a multipart/form-data body and replies {partName: [{fileName}]}. */
    private Object upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return err(CODE_ERROR, "not multipart");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        JsonObject result = new JsonObject();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("filename=\"")) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            String original = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            int dot = original.lastIndexOf('.');
            String fileName = "u" + nextId++ + (dot >= 0 ? original.substring(dot) : ".jpg");
            uploads.put(fileName, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            if (!result.has(name)) {
                result.add(name, new JsonArray());
            }
            JsonObject r = new JsonObject();
            r.addProperty("fileName", fileName);
            result.getAsJsonArray(name).add(r);
        }
        return result.size() == 0 ? err(CODE_ERROR, "no file") : ok(result);
    }

    private Object weather(String[] s, Map<String, String> q) {
        String region = q.get("region");
        JsonObject base = region == null ? null : data.getAsJsonObject("weather").getAsJsonObject(region);
        if (base == null) {
            return err(CODE_ERROR, "unknown region");
        }
        JsonArray days = base.getAsJsonArray("days");
        LocalDate today = LocalDate.now();
        JsonObject day = days.get(today.getDayOfYear() % days.size()).getAsJsonObject();
        int min = day.get("temperatureMin").getAsInt();
        int max = day.get("temperatureMax").getAsInt();
        JsonArray list = new JsonArray();
        if (s[1].equals("nextdays")) {
            int count = Integer.parseInt(q.getOrDefault("days", s.length > 2 ? s[2] : "7"));
            for (int i = 0; i < count; i++) {
                LocalDate date = today.plusDays(i);
                JsonObject f = days.get(date.getDayOfYear() % days.size()).getAsJsonObject().deepCopy();
                f.addProperty("forecastDate", date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                f.addProperty("temperatureUnit", "C");
                f.addProperty("regionCode", region);
                list.add(f);
            }
            return ok(list);
        } else if (s[1].equals("detail")) {
            double p = Double.parseDouble(day.get("precipitProbability").getAsString());
            for (int h = 0; h < 24; h += 3) {
                JsonObject f = day.deepCopy();
                int t = temperature(min, max, h);
                f.addProperty("temperatureMin", t);
                f.addProperty("temperatureMax", Math.min(max, t + 2));
                f.addProperty("precipitProbability", String.format(Locale.ROOT, "%.1f",
                        Math.max(0, Math.min(1, p + 0.1 * (h / 3 % 3 - 1)))));
                f.addProperty("forecastDate", today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                f.addProperty("forcastTimeStart", h);
                f.addProperty("forcastTimeEnd", h + 3);
                f.addProperty("temperatureUnit", "C");
                f.addProperty("regionCode", region);
                list.add(f);
            }
            return ok(list);
        }
        JsonObject r = new JsonObject();
        r.addProperty("temprature", temperature(min, max, java.time.LocalTime.now().getHour()));
        r.addProperty("tempratureUnit", "C");
        r.addProperty("pm25", base.get("pm25").getAsInt());
        r.add("weatherCode", day.get("weatherCode"));
        r.add("weatherDescription", day.get("weatherDescription"));
        r.add("windDesciption", day.get("windDescription"));
        r.addProperty("windStrength", day.get("windStrength").getAsString());
        return ok(r);
    }

    /** The day's temperature at an hour: lowest at 2 o'clock, highest at 14. */
    private static int temperature(int min, int max, int hour) {
        return min + (max - min) * (12 - Math.abs(hour - 14 + (hour < 2 ? 24 : 0))) / 12;
    }
}
