// Stand-in for the app's server (api.converter.example and api.example): settings, plain sign-in, unpaid billing, conversions.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final String BASE = "http://api.converter.example/";
    private static BackendServer instance;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Path dir;
    private final JsonObject settings;
    private final JsonArray plans;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> jwts = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();

    static final class User {
        int id;
        String nickname;
        JsonObject vip;
    }

    static final class Order {
        String id;
        JsonObject plan;
        User user;
        String payDate = "";
        String endDate = "";
    }

    static final class Task {
        int id;
        int owner;
        String job;
        int status;
        String createdAt;
        String errorMessage = "";
        String zip = "";
        List<String> files = new ArrayList<>();
    }

    private BackendServer() throws IOException {
        settings = JsonParser.parseString(resource("settings.json")).getAsJsonObject();
        plans = JsonParser.parseString(resource("plans.json")).getAsJsonArray();
        dir = Files.createTempDirectory("backend-");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (var files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
                // left for the system's temp cleanup
            }
        }));
        System.out.println("[backend] listening on 127.0.0.1:80, files in " + dir);
    }

    /** Starts the server once and returns the running instance. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Test hook: marks an order paid, so check-order and client/info show the plan's VIP. */
    public synchronized void markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("no such order: " + orderId);
        LocalDate today = LocalDate.now();
        int months = order.plan.get("months").getAsInt(), days = order.plan.get("days").getAsInt();
        LocalDate from = today;
        if (order.user != null && order.user.vip != null) {
            LocalDate current = LocalDate.parse(order.user.vip.get("expired_at").getAsString());
            if (current.isAfter(today)) from = current;
        }
        LocalDate end = months == 0 && days == 0 ? LocalDate.of(2099, 12, 31) : from.plusMonths(months).plusDays(days);
        order.payDate = today.toString();
        order.endDate = end.toString();
        if (order.user != null) {
            JsonObject vip = new JsonObject();
            vip.addProperty("status", 1);
            vip.addProperty("viptype", order.plan.get("viptype").getAsInt());
            vip.addProperty("vipname", order.plan.get("name").getAsString());
            vip.addProperty("actived_at", today.toString());
            vip.addProperty("expired_at", order.endDate);
            order.user.vip = vip;
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/" + name)) {
            if (in == null) throw new IOException("missing resource /backend/data/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw target, as "//api/..." would otherwise be read as a host name.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"))
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            if (path.startsWith("files/")) { download(ex, path.substring(6)); return; }
            if (path.equals("pay/page")) {
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title>"
                        + "</head><body><h3>支付在此不可用</h3><p>Payment is not available here.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, Upload> uploads = new TreeMap<>();
            parseQuery(q < 0 ? null : target.substring(q + 1), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean multipartOk = true;
            if (type.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(body, StandardCharsets.UTF_8), params);
            else if (type.startsWith("multipart/")) multipartOk = parseMultipart(body, type, params, uploads);
            Object reply;
            synchronized (this) {
                reply = route(path, params);
            }
            if (reply == null && path.equals("api/pdf/task/add")) reply = addTask(type, multipartOk, params, uploads);
            if (reply == null) { json(ex, 404, result(404, "not found", null)); return; }
            json(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, result(500, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "api/soft/settings": return result(200, "ok", settings);
            case "api/soft/agreement": return result(200, "ok", Map.of("agreement", text("agreement.txt")));
            case "api/soft/privacy-policy": return result(200, "ok", Map.of("privacy_policy", text("privacy.txt")));
            case "api/soft/send-captcha": {
                String phone = p.getOrDefault("phoneNo", "");
                String code = String.valueOf(100000 + random.nextInt(900000));
                captchas.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                return result(200, "ok", null);
            }
            case "api/client/phone-login": {
                String phone = p.getOrDefault("phoneNo", ""), code = p.getOrDefault("captcha", "");
                if (code.isEmpty() || !code.equals(captchas.get(phone))) return result(400, "验证码错误", null);
                captchas.remove(phone);
                String nick = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
                return result(200, "ok", login("phone:" + phone, nick));
            }
            case "api/oauth/login/weixin": {
                String code = p.getOrDefault("code", "");
                if (!code.startsWith("wx-")) return result(400, "微信授权失败", null);
                return result(200, "ok", login("wx:" + code, null));
            }
            case "api/client/info": {
                User user = jwts.remove(p.getOrDefault("jwt", ""));
                if (user == null) return result(403, "登录已过期", null);
                return result(200, "ok", userData(user, newJwt(user)));
            }
            case "api/client/logout":
                jwts.remove(p.getOrDefault("jwt", ""));
                return result(200, "ok", null);
            case "api/plan/list": return result(200, "ok", plans);
            case "api/pay/h5": return payH5(p);
            case "api/pay/check-order": {
                Order order = orders.get(p.getOrDefault("orderId", ""));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("viptype", order == null ? 0 : order.plan.get("viptype").getAsInt());
                d.put("plan_id", order == null ? 0 : order.plan.get("id").getAsInt());
                d.put("vipname", order == null || order.endDate.isEmpty() ? "" : order.plan.get("name").getAsString());
                d.put("vip_explain", order == null ? "" : order.plan.get("explain").getAsString());
                d.put("now_date", LocalDate.now().toString());
                d.put("pay_date", order == null ? "" : order.payDate);
                d.put("end_date", order == null ? "" : order.endDate);
                d.put("phone_no", "");
                d.put("forever", order != null && order.endDate.startsWith("2099") ? 1 : 0);
                return result(200, order == null || order.endDate.isEmpty() ? "unpaid" : "paid", d);
            }
            case "api/pdf/task/list": {
                int owner = owner(p.getOrDefault("jwt", ""));
                String job = p.getOrDefault("job", "");
                int page = intParam(p, "page", 1), size = intParam(p, "pagesize", 20);
                List<Object> list = new ArrayList<>();
                List<Task> mine = new ArrayList<>();
                for (Task t : tasks) if (t.owner == owner && (job.isEmpty() || job.equals(t.job))) mine.add(t);
                mine.sort(Comparator.comparingInt((Task t) -> t.id).reversed());
                for (int i = Math.max(0, (page - 1) * size); i < mine.size() && i < page * size; i++) list.add(taskData(mine.get(i)));
                return result(200, "ok", Map.of("data", list));
            }
            case "api/pdf/task/check": {
                int id = intParam(p, "id", 0);
                for (Task t : tasks) if (t.id == id) return result(200, "ok", taskData(t));
                return result(400, "no such task", null);
            }
            default: return null;
        }
    }

    private Map<String, Object> login(String key, String nickname) {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.nickname = nickname != null ? nickname : "微信用户" + user.id;
            users.put(key, user);
        }
        return userData(user, newJwt(user));
    }

    private String newJwt(User user) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String jwt = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        jwts.put(jwt, user);
        return jwt;
    }

    private Map<String, Object> userData(User user, String jwt) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", user.id);
        d.put("nickname", user.nickname);
        d.put("avatar", "");
        d.put("jwt", jwt);
        d.put("vip", user.vip);
        return d;
    }

    private User userById(String id) {
        for (User u : users.values()) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    private Object payH5(Map<String, String> p) {
        JsonObject plan = null;
        for (JsonElement e : plans) if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(p.get("planId"))) plan = e.getAsJsonObject();
        if (plan == null) return result(400, "套餐不存在", null);
        Order order = new Order();
        order.id = "order" + (orders.size() + 1) + "-" + (1000 + random.nextInt(9000));
        order.plan = plan;
        order.user = userById(p.getOrDefault("clientId", ""));
        orders.put(order.id, order);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", order.id);
        d.put("status", 0);
        d.put("amount", plan.get("price").getAsInt());
        d.put("machine_number", p.getOrDefault("mn", ""));
        d.put("payinfo", Map.of("pay_url", BASE + "pay/page?orderId=" + order.id));
        d.put("title", plan.get("show_name").getAsString());
        d.put("is_uppgrade", 0);
        return result(200, "ok", d);
    }

    private int owner(String jwt) {
        User user = jwts.get(jwt);
        return user == null ? 0 : user.id;
    }

    /** Converts the upload before answering; a malformed request gets code 400, unconvertible input status -1. */
    private Object addTask(String type, boolean multipartOk, Map<String, String> p, Map<String, Upload> uploads) {
        if (!type.startsWith("multipart/") || !multipartOk) return result(400, "expected a multipart/form-data upload", null);
        String job = p.get("job");
        if (job == null) return result(400, "missing job", null);
        String pagesText = p.getOrDefault("pages", "").trim();
        if (!p.getOrDefault("page_end", "0").matches("\\d+") || !p.getOrDefault("page_start", "0").matches("\\d+")
                || !(pagesText.isEmpty() || pagesText.matches("\\d+(\\s*,\\s*\\d+)*"))) return result(400, "malformed page numbers", null);
        List<Integer> pages = new ArrayList<>();
        for (String n : pagesText.split("\\s*,\\s*")) if (!n.isEmpty()) pages.add(Integer.parseInt(n));
        Task task = new Task();
        synchronized (this) {
            task.id = tasks.size() + 1;
            task.owner = owner(p.getOrDefault("jwt", ""));
            task.job = job;
            task.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            tasks.add(task);
        }
        try {
            List<Integer> keys = new ArrayList<>();
            for (String k : uploads.keySet()) if (k.matches("file_\\d+")) keys.add(Integer.parseInt(k.substring(5)));
            keys.sort(null);
            List<File> inputs = new ArrayList<>();
            for (int k : keys) {
                Upload u = uploads.get("file_" + k);
                File f = dir.resolve("task" + task.id).resolve("in" + k).resolve(safeName(u.filename, "file_" + k)).toFile();
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), u.data);
                inputs.add(f);
            }
            File out = Converter.convert(job, inputs, Integer.parseInt(p.getOrDefault("page_end", "0")), pages,
                    dir.resolve("task" + task.id).resolve("out").toFile());
            String url = BASE + "files/" + task.id + "/" + out.getName();
            synchronized (this) {
                if (Converter.ZIP_JOBS.contains(job)) task.zip = url;
                else task.files.add(url);
                task.status = 1;
            }
        } catch (Converter.Unconvertible e) {
            fail(task, e.getMessage());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            fail(task, "conversion failed: " + e.getMessage());
        }
        synchronized (this) {
            return result(200, "ok", taskData(task));
        }
    }

    private synchronized void fail(Task task, String message) {
        task.status = -1;
        task.errorMessage = message;
    }

    private Map<String, Object> taskData(Task t) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", t.id);
        d.put("status", t.status);
        d.put("job", t.job);
        d.put("created_at", t.createdAt);
        d.put("error_message", t.errorMessage);
        d.put("result", Map.of("zip", t.zip, "files", new ArrayList<>(t.files)));
        return d;
    }

    private void download(HttpExchange ex, String rest) throws IOException {
        Path file = dir.resolve("task" + rest.replaceFirst("/", "/out/"));
        if (!rest.matches("\\d+/[^/]+") || !Files.isRegularFile(file)) {
            json(ex, 404, result(404, "not found", null));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static String safeName(String name, String fallback) {
        name = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        name = name.replaceAll("[\\x00-\\x1F:*?\"<>|]", "_");
        return name.isBlank() || name.equals(".") || name.equals("..") ? fallback : name;
    }

    private String text(String name) {
        try {
            return resource(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    record Upload(String filename, byte[] data) {}

    private static final Pattern PARAM = Pattern.compile(";\\s*(name|filename)=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into text fields and file parts; false when it is malformed. */
    static boolean parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Upload> uploads) {
        Matcher m = Pattern.compile("boundary=([^;\\s]+)").matcher(contentType);
        if (!m.find()) return false;
        String boundary = m.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) return false;
        pos += delimiter.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return true;
            if (pos + 1 >= body.length || body[pos] != '\r' || body[pos + 1] != '\n') return false;
            int headersEnd = indexOf(body, headerEnd, pos);
            if (headersEnd < 0) return false;
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) return false;
            String name = null, filename = null;
            Matcher pm = PARAM.matcher(new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8));
            while (pm.find()) {
                if (pm.group(1).equals("name")) name = pm.group(2);
                else filename = pm.group(2);
            }
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (name != null) {
                // OkHttp percent-encodes the quotes and line breaks of a file name.
                if (filename != null && filename.matches(".*%[0-9A-Fa-f]{2}.*")) filename = decode(filename);
                if (filename != null) uploads.put(name, new Upload(filename, content));
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
