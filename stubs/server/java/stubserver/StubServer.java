// Stands in for the app's servers (accounts, video lists, competitions, version check and update
// files, media hosts; the realtime socket is RealTimeSocket). The URLs stay as the app writes them;
// stubs/hosts points their hosts at 127.0.0.1.
package stubserver;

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
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    static final String DEFAULT_HEAD = "http://img.sportapp.example/gymAppUserDefalt.png";

    static HttpServer http;
    static ExecutorService pool;
    static RealTimeSocket socket;
    static File data;
    static File accountsFile;
    static Accounts accounts;

    /** Accounts as kept in the accounts file. */
    static class Accounts {
        int nextId = 100001;
        List<User> users = new ArrayList<>();
    }

    /** One account; the userinfor* fields are what the screens read. */
    static class User {
        String accountName, password, thirdIdentify, unionid;
        String userinforUserId, userinforNickname, userinforMobile = "", userinforEmail = "",
                userinforSex = "1", userinforBirth = "", userinforAge = "25", userinforWeight = "60",
                userinforHeight = "170", userinforHeadImages = DEFAULT_HEAD;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("stubserver.port", 80), Integer.getInteger("stubserver.wssPort", 443),
                new File(System.getProperty("stubserver.data", "stubs/server/data")),
                new File(System.getProperty("stubserver.accounts", "target/stubserver/accounts.json")));
        System.out.println("stub server: http on " + port() + ", wss on " + socket.getPort());
        new CountDownLatch(1).await();
    }

    public static void start(int port, File dataDir, File accountsFile) throws Exception {
        start(port, Integer.getInteger("stubserver.wssPort", 443), dataDir, accountsFile);
    }

    /** Starts the HTTP server on 127.0.0.1:port and the realtime socket on wssPort (0: free ports). */
    public static synchronized void start(int port, int wssPort, File dataDir, File accountsFile) throws Exception {
        stop();
        data = dataDir;
        StubServer.accountsFile = accountsFile;
        accounts = accountsFile.exists()
                ? GSON.fromJson(Files.readString(accountsFile.toPath()), Accounts.class) : new Accounts();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", StubServer::handle);
        http.setExecutor(pool = Executors.newFixedThreadPool(4));
        http.start();
        socket = new RealTimeSocket(wssPort, new File(dataDir, "tls.p12"), new File(dataDir, "realtime.json"));
        socket.startAndWait();
    }

    public static synchronized void stop() throws Exception {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
        if (socket != null) {
            socket.stop(1000);
            socket = null;
        }
    }

    /** The HTTP port, or -1 while the server is stopped. */
    public static int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            if (host.endsWith(".myqcloud.com") || host.equals("img.sportapp.example")) {
                media(ex, path);
                return;
            }
            if (path.startsWith("/files/")) {
                sendFile(ex, new File(data, "updates/" + new File(path).getName()), "application/octet-stream");
                return;
            }
            Map<String, String> p = params(ex);
            JsonObject answer;
            synchronized (StubServer.class) {
                answer = answer(path, host, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json", "{\"ret\":\"99\",\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonObject answer(String path, String host, Map<String, String> p) throws Exception {
        switch (path) {
            case "/loginIn": return loginIn(p);
            case "/smsLogin": return smsLogin(p);
            case "/registerIn": return registerIn(p);
            case "/forgetPass": return forgetPass(p);
            case "/autoAuth": return autoAuth(p);
            case "/boundMobile": return boundMobile(p);
            case "/editInfo": return editInfo(p);
            case "/getHomeCompetitionByState": return competition(p);
            case "/getvsmlist": return videoList(p, host.equals("courses.example"));
            case "/updateVersion": return updateVersion(p);
            default: return null;
        }
    }

    // ---- accounts ----

    static JsonObject loginIn(Map<String, String> p) throws Exception {
        String name = p.get("accountName"), pwd = p.get("accountPassword");
        if (empty(name) || empty(pwd)) return ret("4", "account name and password are empty");
        if (!signed(p, "YOUR_SIGN_SALT", "accountName", "accountPassword", "time")) return ret("1", "bad sign");
        User u = byName(name);
        if (u == null) return ret("2", "unknown account");
        if (!pwd.equalsIgnoreCase(u.password)) return ret("5", "wrong password");
        return withUser(ret("0", "ok"), u);
    }

    static JsonObject smsLogin(Map<String, String> p) throws Exception {
        String mobile = p.get("userinforMobile");
        if (empty(mobile) || !signed(p, "YOUR_SIGN_SALT", "userinforMobile", "time")) return ret("1", "bad parameters");
        User u = byName(mobile);
        if (u == null) return ret("22", "not registered");
        return flat(ret("0", "ok"), u);
    }

    static JsonObject registerIn(Map<String, String> p) throws Exception {
        String name = p.get("accountName"), pwd = p.get("accountPassword");
        if (empty(name) || empty(pwd)
                || !signed(p, "YOUR_SIGN_SECRET", "accountName", "accountPassword", "userinforNickname", "time"))
            return ret("1", "bad parameters");
        if (byName(name) != null) return ret("2", "account exists");
        User u = newUser();
        u.accountName = name;
        u.password = pwd.toLowerCase();
        u.userinforNickname = empty(p.get("userinforNickname")) ? name : p.get("userinforNickname");
        if (name.matches("1\\d{10}")) u.userinforMobile = name;
        save();
        return flat(ret("0", "ok"), u);
    }

    static JsonObject forgetPass(Map<String, String> p) throws Exception {
        String mobile = p.get("userinforMobile"), pwd = p.get("accountPassword");
        if (empty(mobile) || empty(pwd)
                || !signed(p, "YOUR_SIGN_SALT", "userinforMobile", "accountPassword", "time"))
            return ret("1", "bad parameters");
        User u = byName(mobile);
        if (u == null) return ret("2", "unknown account");
        u.password = pwd.toLowerCase();
        save();
        return ret("0", "ok");
    }

    static JsonObject autoAuth(Map<String, String> p) throws Exception {
        String identify = p.get("thirdIdentify"), unionid = p.get("unionid");
        // the app signs these with three "null"s between sex and headimgurl
        String text = identify + unionid + p.get("nickname") + p.get("sex") + "nullnullnull"
                + p.get("headimgurl") + p.get("time") + "YOUR_SIGN_SECRET";
        if (empty(identify) || empty(unionid) || !md5(text).equalsIgnoreCase(p.get("sign")))
            return ret("1", "bad parameters");
        User u = null;
        for (User x : accounts.users)
            if (identify.equals(x.thirdIdentify) && unionid.equals(x.unionid)) u = x;
        if (u == null) {
            u = newUser();
            u.thirdIdentify = identify;
            u.unionid = unionid;
            u.userinforNickname = empty(p.get("nickname")) ? "wx" + u.userinforUserId : p.get("nickname");
            if (!empty(p.get("sex"))) u.userinforSex = p.get("sex");
            if (!empty(p.get("headimgurl"))) u.userinforHeadImages = p.get("headimgurl");
            save();
        }
        return withUser(ret("0", "ok"), u);
    }

    static JsonObject boundMobile(Map<String, String> p) throws Exception {
        String id = p.get("userid"), mobile = p.get("mobile");
        if (empty(id) || empty(mobile) || !signed(p, "SIGN_SALT_PLACEHOLDER", "userid", "mobile", "time"))
            return ret("1", "bad parameters");
        User u = byId(id);
        if (u == null) return ret("2", "unknown account");
        User holder = byName(mobile);
        if (holder != null && holder != u) return ret("2", "mobile is bound to another account");
        u.userinforMobile = mobile;
        save();
        return withUser(ret("0", "ok"), u);
    }

    static JsonObject editInfo(Map<String, String> p) throws Exception {
        String id = p.get("userinforUserId");
        if (empty(id) || !signed(p, "SIGN_SALT_PLACEHOLDER", "time")) return ret("1", "bad parameters");
        User u = byId(id);
        if (u == null) return ret("2", "unknown account");
        // the screen sends "" for what it does not edit: those stay
        if (!empty(p.get("userinforNickname"))) u.userinforNickname = p.get("userinforNickname");
        if (!empty(p.get("userinforBirth"))) u.userinforBirth = p.get("userinforBirth");
        if (!empty(p.get("userinforHeadImages"))) u.userinforHeadImages = p.get("userinforHeadImages");
        if (!empty(p.get("userinforEmail"))) u.userinforEmail = p.get("userinforEmail");
        if (!empty(p.get("userinforSex"))) u.userinforSex = p.get("userinforSex");
        if (!empty(p.get("userinforWeight"))) u.userinforWeight = p.get("userinforWeight");
        if (!empty(p.get("userinforHeight"))) u.userinforHeight = p.get("userinforHeight");
        if (!empty(p.get("userinforAge"))) u.userinforAge = p.get("userinforAge");
        save();
        JsonObject answer = ret("0", "ok");
        answer.add("userinfor", info(u));
        return answer;
    }

    static User newUser() {
        User u = new User();
        u.userinforUserId = String.valueOf(accounts.nextId++);
        accounts.users.add(u);
        return u;
    }

    /** The account whose name or bound mobile is name. */
    static User byName(String name) {
        for (User u : accounts.users)
            if (name.equals(u.accountName) || name.equals(u.userinforMobile)) return u;
        return null;
    }

    static User byId(String id) {
        for (User u : accounts.users)
            if (id.equals(u.userinforUserId)) return u;
        return null;
    }

    static void save() throws IOException {
        File dir = accountsFile.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File tmp = new File(dir, accountsFile.getName() + ".tmp");
        Files.writeString(tmp.toPath(), GSON.toJson(accounts));
        Files.move(tmp.toPath(), accountsFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static JsonObject info(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        for (String k : new String[]{"accountName", "password", "thirdIdentify", "unionid"}) o.remove(k);
        return o;
    }

    static JsonObject withUser(JsonObject answer, User u) {
        JsonArray all = new JsonArray();
        all.add(info(u));
        answer.add("allusers", all);
        return answer;
    }

    /** The flat form that register and SMS login answer with. */
    static JsonObject flat(JsonObject a, User u) {
        a.addProperty("nickname", u.userinforNickname);
        a.addProperty("mobile", u.userinforMobile);
        a.addProperty("weight", u.userinforWeight);
        a.addProperty("height", u.userinforHeight);
        a.addProperty("userinforUserId", u.userinforUserId);
        a.addProperty("headimagesURL", u.userinforHeadImages);
        a.addProperty("sex", u.userinforSex);
        a.addProperty("birth", u.userinforBirth);
        a.addProperty("userinforAge", u.userinforAge);
        a.addProperty("password", String.valueOf(u.password));
        return a;
    }

    // ---- lists and versions ----

    /** The first competition in competitions.json with the asked state. */
    static JsonObject competition(Map<String, String> p) throws IOException {
        for (JsonElement e : readJson("competitions.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("state").getAsString().equals(p.get("state"))) {
                JsonObject a = ret("0", "ok");
                for (Map.Entry<String, JsonElement> f : c.entrySet()) a.add(f.getKey(), f.getValue());
                return a;
            }
        }
        return ret("2", "no competition");
    }

    /** Videos of mtype and apptype (and moduleName when asked) from scenery.json or courses.json. */
    static JsonObject videoList(Map<String, String> p, boolean courses) throws Exception {
        if (!signed(p, courses ? "YOUR_SIGN_SECRET" : "SIGN_SALT_PLACEHOLDER", "mtype", "apptype", "time"))
            return ret("1", "bad parameters");
        JsonArray list = new JsonArray();
        for (JsonElement e : readJson(courses ? "courses.json" : "scenery.json").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("mctype").getAsString().equals(p.get("mtype"))
                    && v.get("apptype").getAsString().equals(p.get("apptype"))
                    && (p.get("moduleName") == null || !v.has("moduleName")
                        || v.get("moduleName").getAsString().equals(p.get("moduleName"))))
                list.add(v);
        }
        JsonObject a = ret("0", "ok");
        a.add("data", list);
        return a;
    }

    /**
     * updates.json names each app's latest version and its files: ret 0 with the whole APK (type 0),
     * or the patch made for the asked verNo (type 1); ret 4 when verNo is the latest; ret 2 for an
     * unknown app; ret 1 for missing parameters or a bad sign.
     */
    static JsonObject updateVersion(Map<String, String> p) throws Exception {
        if (empty(p.get("appName")) || empty(p.get("verNo"))
                || !signed(p, "SIGN_SALT_PLACEHOLDER", "appName", "verNo", "type", "time"))
            return retInt(1, "bad parameters");
        JsonObject apps = readJson("updates.json").getAsJsonObject();
        if (!apps.has(p.get("appName"))) return retInt(2, "unknown app");
        JsonObject app = apps.getAsJsonObject(p.get("appName"));
        int current = app.get("currentVer").getAsInt();
        if (Integer.parseInt(p.get("verNo")) >= current) return retInt(4, "latest version");
        JsonObject patches = app.getAsJsonObject("patches");
        boolean patch = patches != null && patches.has(p.get("verNo"));
        String name = patch ? patches.get(p.get("verNo")).getAsString() : app.get("apk").getAsString();
        File f = new File(data, "updates/" + name);
        if (!f.isFile()) return retInt(99, "missing file " + name);
        JsonObject a = retInt(0, "ok");
        JsonArray url = new JsonArray();
        url.add("http://download.updates.example/files/" + name);
        a.add("url", url);
        a.addProperty("type", patch ? 1 : 0);
        a.addProperty("Filesize", f.length());
        a.addProperty("bak", app.get("bak").getAsString());
        a.addProperty("verName", app.get("verName").getAsString());
        a.addProperty("currentVer", current);
        return a;
    }

    // ---- files ----

    static void media(HttpExchange ex, String path) throws IOException {
        // Every image path gets the same placeholder PNG, sent as image/png even for a .jpg or
        // .gif, and every other path gets the same placeholder MP4, whatever file was asked for,
        // where a media host would serve the named file itself.
        boolean image = path.matches("(?i).*\\.(png|jpe?g|gif|webp)$");
        sendFile(ex, new File(data, image ? "media/placeholder.png" : "media/placeholder.mp4"),
                image ? "image/png" : "video/mp4");
    }

    /** Sends a file, from the offset of a "Range: bytes=N-" header when there is one. */
    static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a range of the form bytes=N- or bytes=N-M is honoured, and it is always answered
        // from N to the end of the file: bytes=0-99 on a 1000-byte file sends 1000 bytes with
        // Content-Range bytes 0-999/1000, where an HTTP server following the range rules would
        // send only bytes 0 to 99.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = (int) Math.min(Long.parseLong(range.substring(6, range.indexOf('-'))), all.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
            send(ex, 206, type, java.util.Arrays.copyOfRange(all, from, all.length));
        } else {
            send(ex, 200, type, all);
        }
    }

    // ---- helpers ----

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form-body parameters. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String q : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (q == null || q.isEmpty()) continue;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** sign == md5 of the named parameters' values in order, then salt, as the app signs. */
    static boolean signed(Map<String, String> p, String salt, String... names) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String n : names) text.append(p.get(n));
        return md5(text.append(salt).toString()).equalsIgnoreCase(String.valueOf(p.get("sign")));
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(data, name).toPath()));
    }

    static JsonObject ret(String ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject retInt(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
