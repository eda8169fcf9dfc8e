/*
 * Stand-in for the exam board's app server: the "moexapi" service (login, exams, reminders, pass
 * codes, photos, payment slips, news) and the push-notification "Rest" endpoints, under the field
 * names and values that the app's code sends and reads. Every answer is computed from the
 * request, the data file (read once, see data.json beside this folder) and the state kept in
 * memory. JDK HttpServer and Gson only. Used in-process by the tests (start(), url(), stop()) or
 * standalone through main.
 */
package stubs.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One synchronized handler turns the query string and a form-urlencoded, multipart or JSON
 * "requestModel" body into fields, then route picks the answer by path. Helpers such as auth, need
 * and model throw Answer to cut a request short with a JSON error, other runtime exceptions become
 * HTTP 500, and a null answer becomes 404. Login stores a random token with an expiry in sessions,
 * and the routes that call auth check the token and username against it. Photo-replace requests
 * change the account's exam object in place, while slice hands out deep copies. Passes, photos
 * with per-upload hashes, reminder settings and device tokens live only in maps for the server's
 * lifetime.
 */
public class MoexServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String EXPIRED = "登入逾時，請重新登入";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final DateTimeFormatter HISTORY_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final JsonObject data;
    private final Map<String, JsonObject> accounts = new HashMap<>();      // upper-case username -> account
    private final Map<String, Session> sessions = new HashMap<>();         // login token -> session
    private final Map<String, byte[]> photos = new HashMap<>();            // username -> photo bytes
    private final Map<String, String> photoHashes = new HashMap<>();       // username -> photo hash
    private final Map<String, Pass> passes = new HashMap<>();              // username -> live pass code
    private final Map<String, List<JsonObject>> passHistory = new HashMap<>();
    private final Map<String, int[]> reminderSettings = new HashMap<>();   // Cust -> {daysBefore, hour}
    private final Map<String, Map<String, String>> deviceTokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int passSeconds;
    private int uploads;
    private HttpServer http;

    private record Session(String user, long expires) {}

    private record Pass(String code, long expires) {}

    /** An early answer (missing field, bad login) thrown out of a handler. */
    private static class Answer extends RuntimeException {
        final Object body;

        Answer(Object body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    public MoexServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        passSeconds = data.get("passSeconds").getAsInt();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            String user = str(account, "username").toUpperCase(Locale.ROOT);
            accounts.put(user, account);
            if (account.has("photo")) {
                String photo = data.getAsJsonObject("photos").get(str(account, "photo")).getAsString();
                setPhoto(user, Base64.getDecoder().decode(photo));
            }
        }
    }

    /** Starts a server on the data file stubs/server/data.json under the working directory. */
    public static MoexServer startDefault() throws IOException {
        return new MoexServer(Path.of("stubs/server/data.json")).start();
    }

    public MoexServer start() throws IOException {
        return start(0);
    }

    public synchronized MoexServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Ends every login token of that user, as an administrator would. */
    public synchronized void endToken(String username) {
        sessions.values().removeIf(s -> s.user().equalsIgnoreCase(username));
    }

    public synchronized void setPassSeconds(int seconds) {
        passSeconds = seconds;
    }

    /** Push/device tokens recorded so far, each with what came with it (username, ostype, ...). */
    public synchronized Map<String, Map<String, String>> deviceTokens() {
        return new LinkedHashMap<>(deviceTokens);
    }

    /** Arguments: [port] [data file]; prints the server's URL. */
    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        MoexServer server = new MoexServer(file).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> fields = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject model = null;
            byte[] file = null;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                fields.putAll(form(new String(body, UTF_8)));
            } else if (type.startsWith("multipart/form-data")) {
                file = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), fields);
            } else if (type.contains("json")) {
                model = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().getAsJsonObject("requestModel");
            }
            Object answer;
            int status = 200;
            try {
                answer = route(ex, ex.getRequestURI().getPath(), fields, model, file);
            } catch (Answer a) {
                answer = a.body;
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = obj("code", "500", "status", e.toString());
                status = 500;
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = answer instanceof byte[] b ? b : GSON.toJson(answer).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", !(answer instanceof byte[]) ? "application/json; charset=utf-8"
                    : out[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        }
    }

    /** The answer for one request: a JSON tree, raw bytes, or null for HTTP 404. */
    private Object route(HttpExchange ex, String path, Map<String, String> f, JsonObject m, byte[] file) {
        return switch (path) {
            case "/moexapi/GET/VERSION" -> atLeast(need(f, "appVer"), str(data, "minAppVersion"))
                    ? ok("ok") : obj("code", "426", "status", "請更新至最新版本");
            case "/moexapi/GET/NEWS" -> {
                JsonArray news = data.getAsJsonObject("news").getAsJsonArray(need(f, "section"));
                yield ok("ok", "news", slice(news == null ? new JsonArray() : news, f, -1));
            }
            case "/moexapi/POST/LOGIN" -> {
                JsonObject account = accounts.get(need(f, "username").toUpperCase(Locale.ROOT));
                if (account == null || !str(account, "password").equals(need(f, "password"))) {
                    yield obj("code", "401", "status", "帳號或密碼錯誤");
                }
                String token = randomHex();
                long life = data.get("tokenMinutes").getAsLong() * 60_000;
                sessions.put(token, new Session(str(account, "username").toUpperCase(Locale.ROOT), now() + life));
                yield ok("登入成功", "token", token);
            }
            case "/moexapi/POST/LOGIN/STATUS" -> {
                auth(f);
                yield ok("ok");
            }
            case "/moexapi/POST/LOGOUT" -> {
                auth(f);
                sessions.remove(f.get("token"));
                yield ok("已登出");
            }
            case "/moexapi/POST/USER/PROFILE" -> {
                JsonObject account = accounts.get(auth(f));
                yield ok("ok", "name", str(account, "name"), "user", account.get("profile"));
            }
            case "/moexapi/POST/USER/PHOTO/VERSION" -> {
                String hash = photoHashes.get(auth(f));
                yield hash != null ? ok("ok", "hash", hash) : obj("code", "404", "status", "尚無照片");
            }
            case "/moexapi/POST/USER/PHOTO" -> {
                String user = auth(f);
                yield need(f, "hash").equals(photoHashes.get(user)) ? photos.get(user) : null;
            }
            case "/moexapi/POST/USER/PHOTO/DELETE" -> {
                String user = auth(f);
                photos.remove(user);
                yield photoHashes.remove(user) != null ? ok("照片已刪除") : obj("code", "404", "status", "尚無照片");
            }
            case "/moexapi/POST/USER/PHOTO/UPLOAD" -> {
                String user = auth(f);
                if (file == null || file.length == 0) {
                    yield obj("code", "400", "status", "未收到照片檔案");
                }
                yield ok("上傳成功", "hash", setPhoto(user, file));
            }
            case "/moexapi/POST/USER/PHOTO/REPLACE" -> {
                JsonObject exam = exam(auth(f), need(f, "regSerialNo"));
                if (exam == null) {
                    yield obj("code", "404", "status", "查無報名資料");
                }
                exam.addProperty("pictureVerify", "照片更換審核中");
                exam.addProperty("pictureModifyBtn", "");
                yield ok("已送出照片更換申請");
            }
            case "/moexapi/POST/USER/EXAM/LIST" -> {
                JsonArray exams = slice(accounts.get(auth(f)).getAsJsonArray("exams"), f, 10);
                for (JsonElement e : exams) {
                    e.getAsJsonObject().remove("examFee");
                    e.getAsJsonObject().remove("accessibilityResults");
                }
                yield ok("ok", "exams", exams);
            }
            case "/moexapi/POST/USER/EXAM/EXAMREMIND" ->
                    ok("ok", "reminds", slice(accounts.get(auth(f)).getAsJsonArray("reminds"), f, 10));
            case "/moexapi/POST/USER/EXAM/PAYMENT/SLIP" -> paymentSlip(exam(auth(f), need(f, "regSerialNo")));
            case "/moexapi/POST/USER/EXAM/ACCESSIBILITY/RESULT" -> {
                JsonObject exam = exam(auth(f), need(f, "regSerialNo"));
                String code = need(f, "accessibilityCode");
                JsonObject results = exam == null ? null : exam.getAsJsonObject("accessibilityResults");
                yield ok("ok", "results", results != null && results.has(code) ? results.get(code) : new JsonArray());
            }
            case "/moexapi/POST/USER/PASS/ISSUE" -> {
                String user = auth(f);
                need(f, "type");
                String code = String.format("%06d", random.nextInt(1_000_000));
                passes.put(user, new Pass(code, now() + passSeconds * 1000L));
                passHistory.computeIfAbsent(user, k -> new ArrayList<>()).add(0, obj("date",
                        LocalDateTime.now().format(HISTORY_DATE), "pass", code,
                        "ip", ex.getRemoteAddress().getAddress().getHostAddress()));
                yield ok("ok", "pass", code, "countDown", String.valueOf(passSeconds));
            }
            case "/moexapi/POST/USER/PASS/REVOKE" -> {
                Pass pass = passes.remove(auth(f));
                yield pass != null && pass.expires() > now() ? ok("通行碼已使用") : obj("code", "410", "status", "通行碼已失效");
            }
            case "/moexapi/POST/USER/PASS/HISTORY" -> ok("ok", "history", passHistory.getOrDefault(auth(f), List.of()));
            case "/moexapi/POST/USER/SSO/ISSUE" -> {
                auth(f);
                yield ok("ok", "SSOToken", randomHex());
            }
            case "/moexapi/POST/USER/MOEXFUNCTION/ISSUE" -> {
                auth(f);
                yield ok("ok", "param", randomHex());
            }
            case "/moexapi/POST/PUSH/RECORD" -> pushRecord(model(m));
            case "/moexapi/POST/FCM/REGISTER/DEVICETOKEN" -> {
                deviceTokens.put(need(f, "devicetoken"), Map.of("username", f.getOrDefault("username", ""),
                        "ostype", f.getOrDefault("ostype", ""), "phoneServiceCode", f.getOrDefault("phoneServiceCode", "")));
                yield ok("ok");
            }
            case "/Rest/AppManage_Models_RestApi_SaveiOSToken" -> {
                String external = str(model(m), "ExternalId");
                Session session = external == null ? null : session(external);
                if (session == null) {
                    yield obj("success", false, "message", "無效的使用者");
                }
                deviceTokens.put(need(str(m, "Token"), "Token"), Map.of("username", session.user(), "type", String.valueOf(str(m, "Type"))));
                yield obj("success", true, "id", external);
            }
            case "/Rest/AppManage_Models_RestApi_UserInfoes" -> userInfoes(model(m));
            default -> null;
        };
    }

    private Object paymentSlip(JsonObject exam) {
        JsonObject payment = exam == null ? null : exam.getAsJsonObject("payment");
        if (payment == null || !"0".equals(str(payment, "code"))) {
            return ok("查無繳費資料", "payment", new JsonObject());
        }
        int fee = exam.get("examFee").getAsInt();
        String due = str(payment, "dueDate");
        JsonArray methods = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("paymentMethods")) {
            JsonObject method = e.getAsJsonObject();
            methods.add(obj("methodCode", str(method, "methodCode"), "title", str(method, "title"),
                    "barcodes", barcodes(str(exam, "regSerialNo"), fee, due, str(method, "collectionCode"))));
        }
        return ok("ok", "payment", obj("idNo", str(exam, "idNo"), "examName", str(exam, "examName"),
                "kindName", str(exam, "kindName"), "areaName", str(exam, "areaName"), "examFee", fee,
                "dueDate", due, "methods", methods));
    }

    /**
     * The three CODE_39 barcodes of a slip: due date (yyMMdd) + collection code; the payer code
     * (regSerialNo, 16 characters); due date (MMdd) + a 2-digit check of all three + the amount.
     */
    private static List<String> barcodes(String serial, int fee, String due, String collectionCode) {
        String date = due.replaceAll("\\D", "");
        String first = date.substring(2) + collectionCode;
        String second = String.format("%16s", serial.toUpperCase(Locale.ROOT).replaceAll("[^0-9A-Z]", "")).replace(' ', '0');
        String amount = String.format("%09d", fee);
        int sum = 0;
        for (char c : (first + second + amount).toCharArray()) {
            sum += Character.digit(c, 36);
        }
        return List.of(first, second, date.substring(4) + String.format("%02d", sum % 97) + amount);
    }

    private Object pushRecord(JsonObject m) {
        Session session = session(str(m, "token"));
        if (session == null || !session.user().equalsIgnoreCase(String.valueOf(str(m, "username")))) {
            return obj("code", "-1", "message", EXPIRED, "status", EXPIRED);
        }
        List<JsonElement> all = new ArrayList<>();
        accounts.get(session.user()).getAsJsonArray("pushMessages").forEach(all::add);
        all.sort(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "sendTime")).reversed());
        int size = m.has("itemsPerPage") ? m.get("itemsPerPage").getAsInt() : 10;
        int from = ((m.has("pageNo") ? m.get("pageNo").getAsInt() : 1) - 1) * size;
        JsonArray items = new JsonArray();
        all.stream().skip(Math.max(from, 0)).limit(size).forEach(items::add);
        return obj("code", "200", "status", "ok", "message", "ok", "totlalItems", all.size(), "items", items);
    }

    private Object userInfoes(JsonObject m) {
        String cust = String.valueOf(str(m, "Cust"));
        if (deviceTokens.isEmpty()) {
            return obj("success", false, "message", "裝置尚未註冊");
        }
        JsonObject defaults = data.getAsJsonObject("reminderSettings");
        int[] settings = reminderSettings.computeIfAbsent(cust, k -> new int[] {
                defaults.get("reminderAlertDaysBefore").getAsInt(), defaults.get("reminderAlertHour").getAsInt()});
        if (!(m.has("queryOnly") && m.get("queryOnly").getAsBoolean())) {
            settings[0] = Integer.parseInt(need(str(m, "reminderAlertDaysBefore"), "reminderAlertDaysBefore"));
            settings[1] = Integer.parseInt(need(str(m, "reminderAlertHour"), "reminderAlertHour"));
        }
        return obj("success", true, "id", cust, "userInfoes",
                obj("reminderAlertDaysBefore", settings[0], "reminderAlertHour", settings[1]));
    }

    /** The live session of that token, or null when it is unknown, ended or past its lifetime. */
    private Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s != null && s.expires() > now() ? s : null;
    }

    /** The user of the form's username + token, or the "-1" answer when they are not a live login. */
    private String auth(Map<String, String> f) {
        Session s = session(f.get("token"));
        if (s == null || !s.user().equalsIgnoreCase(f.getOrDefault("username", ""))) {
            throw new Answer(obj("code", "-1", "status", EXPIRED, "message", EXPIRED,
                    "login_status_code", obj("code", "-1", "status", EXPIRED)));
        }
        return s.user();
    }

    private JsonObject exam(String user, String regSerialNo) {
        for (JsonElement e : accounts.get(user).getAsJsonArray("exams")) {
            if (regSerialNo.equals(str(e.getAsJsonObject(), "regSerialNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stores the photo under a new hash (differs after every upload) and returns the hash. */
    private String setPhoto(String user, byte[] bytes) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(bytes);
            String hash = HexFormat.of().formatHex(sha1.digest(String.valueOf(++uploads).getBytes(UTF_8)));
            photos.put(user, bytes);
            photoHashes.put(user, hash);
            return hash;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies of the items from offset `page` on, `pageSize` of them (negative: all). */
    private static JsonArray slice(JsonArray list, Map<String, String> f, int defaultSize) {
        int from = Math.min(number(f.get("page"), 0), list.size());
        int size = number(f.get("pageSize"), defaultSize);
        JsonArray out = new JsonArray();
        for (int i = from; i < (size < 0 ? list.size() : Math.min(list.size(), from + size)); i++) {
            out.add(list.get(i).deepCopy());
        }
        return out;
    }

    private static boolean atLeast(String version, String min) {
        String[] a = version.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    /** Text parts go into the fields; the bytes of the file part "photo" are returned. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] file = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                file = "photo".equals(name.group(1)) ? content : file;
            } else {
                fields.put(name.group(1), new String(content, UTF_8));
            }
        }
        return file;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    private static JsonObject model(JsonObject m) {
        if (m == null) {
            throw new Answer(obj("code", "400", "status", "缺少欄位 requestModel"));
        }
        return m;
    }

    private static String need(Map<String, String> f, String key) {
        return need(f.get(key), key);
    }

    private static String need(String value, String key) {
        if (value == null || value.isEmpty()) {
            throw new Answer(obj("code", "400", "status", "缺少欄位 " + key));
        }
        return value;
    }

    private static int number(String text, int otherwise) {
        return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject ok(String status, Object... more) {
        JsonObject o = obj("code", "200", "status", status);
        obj(more).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
