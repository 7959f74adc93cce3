// Replacement of the app's API server: a small in-process HTTP server (JDK HttpServer + Gson) that keeps its state in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's API on 127.0.0.1 and a free port. Every answer is the envelope
 * {"success","code","msg","data"}; endpoints run one at a time under this object's lock.
 */
public final class ApiServer {

    static final String TOKEN_INVALID = "登录已失效，请重新登录";
    static final String MD5_OF_EMPTY = "d41d8cd98f00b204e9800998ecf8427e";

    public interface Endpoint {
        Object handle(Request r) throws ApiException;
    }

    public static final class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static final class ApiException extends Exception {
        final int code;

        public ApiException(String msg) {
            this(1, msg);
        }

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Request {
        public User user;
        final Map<String, String> params = new HashMap<>();
        final Map<String, File> files = new HashMap<>();

        /** The value of a query, form or multipart field; null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            if (blank(v)) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The uploaded file of a multipart field, saved to a temporary file; null when absent. */
        public File file(String name) {
            return files.get(name);
        }
    }

    public static final class User {
        public String uuid, phone, password, name = "", gender = "0", schoolId, schoolName, header;
        public int userType;
        public String gradeId, textbookId;
        public String fullSchoolName;
        public boolean complete;
        public String nimToken;
        public int totalScore, pkWinCount, pkTotalCount;
        /** Bound third-party openids by type: 1 QQ, 2 WeChat, 3 Weibo. */
        public final Map<Integer, String> openIds = new HashMap<>();
        public final Set<String> friendUuids = new LinkedHashSet<>();
    }

    public static final class Group {
        public String uuid, teamId, name, createUuid, gradeId, textbookId, icon;
        /** The users who joined; the creator is not among them. */
        public final List<String> memberUuids = new ArrayList<>();
        public boolean allowJoin = true;
        public long createTime, updateTime;
    }

    private static final class Route {
        final boolean needsToken;
        final Endpoint endpoint;

        Route(boolean needsToken, Endpoint endpoint) {
            this.needsToken = needsToken;
            this.endpoint = endpoint;
        }
    }

    private static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final List<File> tempFiles = Collections.synchronizedList(new ArrayList<File>());

    // State (guarded by this object's lock).
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> verifyCodes = new HashMap<>();
    final Map<String, String> outbox = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    /** Pending friend requests: receiver uuid -> (sender uuid -> message). */
    final Map<String, Map<String, String>> friendRequests = new HashMap<>();
    final List<String> advices = new ArrayList<>();
    private int nextTeamId = 1000001;

    // Reference data from /apiserver/data.json.
    final Map<String, List<Map<String, Object>>> areaChildren = new HashMap<>();
    final Map<String, String> areaNames = new HashMap<>();
    final Map<String, String> areaParents = new HashMap<>();
    final Set<String> schoolCodes = new LinkedHashSet<>();
    final Map<String, String> gradeNames = new LinkedHashMap<>();
    final Map<String, String> textbookNames = new LinkedHashMap<>();
    int latestVersionCode;
    boolean forceUpdate;
    String downloadUrl;

    private ApiServer() throws IOException {
        loadData();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "apiserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        UserApi.register(this);
        SocialApi.register(this);
        HomeworkApi.register(this);
        http.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (tempFiles) {
            for (File f : tempFiles) {
                f.delete();
            }
            tempFiles.clear();
        }
    }

    public void route(String path, boolean needsToken, Endpoint e) {
        routes.put(trimSlash(path), new Route(needsToken, e));
    }

    public static Reply reply(String msg, Object data) {
        return new Reply(msg, data);
    }

    // ---- test-facing and shared look-ups ----

    /** The last SMS code sent to that phone (the outbox), or null. */
    public synchronized String smsCode(String phone) {
        return outbox.get(phone);
    }

    /** The feedback texts kept by common/addAdvice, oldest first. */
    public synchronized List<String> advices() {
        return new ArrayList<>(advices);
    }

    /** Pending friend requests to that user: sender uuid -> message. */
    public synchronized Map<String, String> friendRequestsTo(String uuid) {
        Map<String, String> m = friendRequests.get(uuid);
        return m == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(m);
    }

    /** Changes what version/androidT answers. */
    public synchronized void setLatestVersion(int versionCode, boolean force) {
        latestVersionCode = versionCode;
        forceUpdate = force;
    }

    public synchronized User userByUuid(String uuid) {
        return uuid == null ? null : users.get(uuid);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<Group> groupsCreatedBy(String uuid) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.createUuid.equals(uuid)) {
                list.add(g);
            }
        }
        return list;
    }

    public synchronized Group groupByTeamId(String teamId) {
        for (Group g : groups.values()) {
            if (g.teamId.equals(teamId)) {
                return g;
            }
        }
        return null;
    }

    /** The grade's name from the data file, or null for an unknown id. */
    public String gradeName(String gradeId) {
        return gradeId == null ? null : gradeNames.get(gradeId.trim());
    }

    /** The textbook's name from the data file, or null for an unknown id. */
    public String textbookName(String textbookId) {
        return textbookId == null ? null : textbookNames.get(textbookId.trim());
    }

    // ---- helpers for the endpoint classes ----

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }

    static String required(Request r, String name, String reason) throws ApiException {
        String v = r.param(name);
        if (blank(v)) {
            throw new ApiException(reason);
        }
        return v.trim();
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newTeamId() {
        return String.valueOf(nextTeamId++);
    }

    /** A full URL for a stored picture path; full URLs are kept as they are. */
    String absolute(String pathOrUrl) {
        if (blank(pathOrUrl)) {
            return "";
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return pathOrUrl;
        }
        return url() + trimSlash(pathOrUrl);
    }

    /** A numeric id as a JSON number, anything else as given. */
    static Object number(String id) {
        if (id == null) {
            return null;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return id;
        }
    }

    /** Keeps an uploaded file to be served at the returned path. */
    String storeUpload(String folder, File file) throws ApiException {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new ApiException("图片读取失败");
        }
        if (bytes.length == 0) {
            throw new ApiException("图片不能为空");
        }
        String ext = "png";
        String fn = file.getName();
        int dot = fn.lastIndexOf('.');
        if (dot >= 0 && dot < fn.length() - 1) {
            ext = fn.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        String path = "upload/" + folder + "/" + newId() + "." + ext;
        uploads.put(path, new Upload(bytes, contentType(ext)));
        return path;
    }

    private static String contentType(String ext) {
        if (ext.equals("png")) {
            return "image/png";
        }
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        if (ext.equals("gif")) {
            return "image/gif";
        }
        if (ext.equals("webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    // ---- reference data ----

    private void loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json");
        if (in == null) {
            throw new IOException("/apiserver/data.json is not on the class path");
        }
        JsonObject root;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = gson.fromJson(reader, JsonObject.class);
        }
        for (JsonElement e : root.getAsJsonArray("grades")) {
            JsonObject o = e.getAsJsonObject();
            gradeNames.put(o.get("gradeId").getAsString(), o.get("gradeName").getAsString());
        }
        for (JsonElement e : root.getAsJsonArray("textbooks")) {
            JsonObject o = e.getAsJsonObject();
            textbookNames.put(o.get("textbookId").getAsString(), o.get("textbookName").getAsString());
        }
        JsonObject version = root.getAsJsonObject("version");
        latestVersionCode = version.get("androidLatestVersionCode").getAsInt();
        forceUpdate = version.get("androidNeedForceUpdate").getAsBoolean();
        downloadUrl = version.get("androidDownloadUrl").getAsString();
        addAreas("000000", root.getAsJsonArray("areas"), false);
    }

    private void addAreas(String parent, JsonArray nodes, boolean schools) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            String code = o.get("areaCode").getAsString();
            String name = o.get("areaName").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("areaCode", code);
            item.put("areaName", name);
            list.add(item);
            areaNames.put(code, name);
            areaParents.put(code, parent);
            if (schools) {
                schoolCodes.add(code);
            }
            if (o.has("children")) {
                addAreas(code, o.getAsJsonArray("children"), false);
            }
            if (o.has("schools")) {
                addAreas(code, o.getAsJsonArray("schools"), true);
            }
        }
        List<Map<String, Object>> old = areaChildren.get(parent);
        if (old == null) {
            areaChildren.put(parent, list);
        } else {
            old.addAll(list);
        }
    }

    /** Province, city, district and school names joined, for a school code. */
    String fullSchoolName(String schoolId) {
        StringBuilder sb = new StringBuilder();
        String code = schoolId;
        while (code != null && areaNames.containsKey(code)) {
            sb.insert(0, areaNames.get(code));
            code = areaParents.get(code);
        }
        return sb.toString();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = trimSlash(ex.getRequestURI().getRawPath());
        Upload upload = uploads.get(path);
        if (upload != null) {
            ex.getResponseHeaders().set("Content-Type", upload.contentType);
            ex.sendResponseHeaders(200, upload.bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(upload.bytes);
            os.close();
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            send(ex, 404, envelope(false, 1, "接口不存在: " + path, "接口不存在: " + path));
            return;
        }
        Request request = new Request();
        parseQuery(ex.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, type, request);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            }
        }
        Map<String, Object> answer;
        try {
            synchronized (this) {
                if (route.needsToken) {
                    String token = request.param("qcToken");
                    String uuid = blank(token) ? null : tokens.get(token.trim());
                    request.user = uuid == null ? null : users.get(uuid);
                    if (request.user == null) {
                        throw new ApiException(10002, TOKEN_INVALID);
                    }
                }
                Object result = route.endpoint.handle(request);
                if (result instanceof Reply) {
                    Reply reply = (Reply) result;
                    answer = envelope(true, 0, reply.msg, reply.data == null ? reply.msg : reply.data);
                } else {
                    answer = envelope(true, 0, "成功", result == null ? "成功" : result);
                }
            }
        } catch (ApiException e) {
            answer = envelope(false, e.code, e.getMessage(), e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            String reason = "服务器错误: " + e;
            send(ex, 500, envelope(false, 1, reason, reason));
            return;
        }
        send(ex, 200, answer);
    }

    private static Map<String, Object> envelope(boolean success, int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private void send(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String trimSlash(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String contentType, Request into) throws IOException {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() >= 2) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int hEnd = indexOf(body, headerEnd, start);
            if (hEnd < 0 || hEnd > next) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int contentStart = hEnd + headerEnd.length;
            int contentEnd = next;
            if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                int len = Math.max(0, contentEnd - contentStart);
                if (filename != null) {
                    String suffix = ".bin";
                    int dot = filename.lastIndexOf('.');
                    if (dot >= 0 && dot < filename.length() - 1) {
                        suffix = filename.substring(dot);
                    }
                    File f = File.createTempFile("apiserver-", suffix);
                    f.deleteOnExit();
                    tempFiles.add(f);
                    OutputStream os = Files.newOutputStream(f.toPath());
                    try {
                        os.write(body, contentStart, len);
                    } finally {
                        os.close();
                    }
                    into.files.put(name, f);
                } else {
                    into.params.put(name, new String(body, contentStart, len, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** A parameter of the Content-Disposition header, e.g. name="x". */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
