// Stands in for the SDK's account and API server: answers the endpoints of AppotaLoginService and
// GamotaApiService on 127.0.0.1 from in-memory state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer {

    private static class User {
        String id, username, password, email, phone = "";
    }

    private static class Message {
        String id, title, body;
        long time;
        boolean read;
    }

    private HttpServer server;
    private int port;
    private int nextUserId = 1000;
    private int nextMessageId = 1;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Message> inbox = new ArrayList<>();
    private final List<JSONObject> popups = new ArrayList<>();
    private final Set<String> confirmedOrders = new HashSet<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private JSONObject config = new JSONObject();
    private JSONObject update;

    public void start(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized void addUser(String username, String password, String email) {
        newUser(username, password, email);
    }

    public synchronized String addInboxMessage(String title, String body) {
        Message m = new Message();
        m.id = String.valueOf(nextMessageId++);
        m.title = title;
        m.body = body;
        m.time = System.currentTimeMillis() / 1000;
        inbox.add(0, m);
        return m.id;
    }

    public synchronized void addPopup(JSONObject popup) {
        popups.add(popup);
    }

    public synchronized void setConfig(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }

    public synchronized void setUpdate(JSONObject data) {
        update = data;
    }

    public synchronized JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            p.putAll(parse(readBody(ex.getRequestBody())));
            JSONObject token = decodeToken(p.containsKey("token") ? p.get("token") : p.get("signature"));
            JSONObject record = new JSONObject(p);
            if (token != null) {
                record.put("token", token);
            }
            lastRequests.put(path, record);
            if (path.startsWith("page/")) {
                String name = path.substring(5);
                send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + name
                        + "</title></head><body><h1>" + name + "</h1><p>Trang " + name + "</p></body></html>");
                return;
            }
            JSONObject answer = route(path, p, token);
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        new JSONObject().put("errorCode", 404).put("message", "Không tìm thấy").toString());
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (JSONException e) {
            send(ex, 500, "application/json; charset=utf-8", "{\"errorCode\":500,\"message\":\"Lỗi máy chủ\"}");
        }
    }

    private JSONObject route(String path, Map<String, String> p, JSONObject token) throws JSONException {
        switch (path) {
            case "game/register": {
                String username = p.get("username");
                if (isEmpty(username) || isEmpty(p.get("password"))) {
                    return fail("Tên đăng nhập và mật khẩu không được để trống");
                }
                if (users.containsKey(username)) {
                    return fail("Tên đăng nhập đã tồn tại");
                }
                newUser(username, p.get("password"), p.get("email"));
                return ok("Đăng ký thành công").put("username", username);
            }
            case "game/login": {
                User u = users.get(p.get("username"));
                if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
                    return fail("Tên đăng nhập hoặc mật khẩu không đúng");
                }
                return ok("").put("data", loginData(u, false));
            }
            case "game/quickLogin": {
                String device = p.get("device_id");
                if (isEmpty(device)) {
                    return fail("Thiếu mã thiết bị");
                }
                String key = "device:" + device;
                boolean first = !usersByKey.containsKey(key);
                if (first) {
                    usersByKey.put(key, newUser("guest" + nextUserId, null, ""));
                }
                User u = usersByKey.get(key);
                return ok("").put("first_login", first ? 1 : 0)
                        .put("data", new JSONArray().put(loginData(u, u.password == null)));
            }
            case "game/login_facebook":
                return socialLogin("fb", p.get("facebook_access_token"));
            case "game/login_google":
                return socialLogin("gg", p.get("google_access_token"));
            case "game/get_user_info": {
                User u = userOf(p.get("access_token"));
                if (u == null) {
                    return fail("Phiên đăng nhập không hợp lệ");
                }
                return ok("").put("data", new JSONObject().put("email", u.email)
                        .put("phone", u.phone).put("username", u.username));
            }
            case "game/update_profile":
                return updateProfile(p);
            case "game/logout":
                sessions.remove(p.get("access_token"));
                return ok("");
            case "game/phone_countries":
                return ok("").put("data", new JSONArray()
                        .put(country("Viet Nam (+84)", "+84", "VN"))
                        .put(country("Thailand (+66)", "+66", "TH"))
                        .put(country("Singapore (+65)", "+65", "SG"))
                        .put(country("Korea (+82)", "+82", "KR"))
                        .put(country("United States (+1)", "+1", "US")));
            case "sdk/float-button/config":
                return sdk().put("data", mergedConfig());
            case "sdk/popup":
                return sdk().put("data", new JSONArray(popups));
            case "sdk/check-version":
                return sdk().put("data", update != null ? update : new JSONObject().put("update", false));
            case "sdk/set-role":
            case "sdk/game-event-tracking":
                return sdk();
            case "sdk/google-receipt-confirm":
                return confirmReceipt(p.get("receipt"));
            case "read/getphone": {
                User u = token == null ? null : userOf(token.optString("access_token"));
                return sdk().put("data", new JSONObject().put("phone", u == null ? "" : u.phone));
            }
            case "read/inbox/list":
                return inboxList(p.get("page"));
            case "read/inbox/read":
                for (Message m : inbox) {
                    if (m.id.equals(p.get("id"))) {
                        m.read = true;
                    }
                }
                return sdk();
            case "read/inbox/delete": {
                Set<String> ids = new HashSet<>();
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    ids.add(id.trim());
                }
                for (Iterator<Message> it = inbox.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().id)) {
                        it.remove();
                    }
                }
                return sdk();
            }
            default:
                return null;
        }
    }

    private JSONObject socialLogin(String kind, String socialToken) throws JSONException {
        if (isEmpty(socialToken)) {
            return fail("Đăng nhập không thành công");
        }
        String key = kind + ":" + socialToken;
        if (!usersByKey.containsKey(key)) {
            String email = socialToken.startsWith("gg-") ? socialToken.substring(3) : "";
            usersByKey.put(key, newUser(kind + "_" + nextUserId, null, email));
        }
        return ok("").put("data", loginData(usersByKey.get(key), false));
    }

    private JSONObject updateProfile(Map<String, String> p) throws JSONException {
        User u = userOf(p.get("access_token"));
        if (u == null) {
            return fail("Phiên đăng nhập không hợp lệ");
        }
        String current = p.get("current_password");
        if (current != null && !current.equals(u.password)) {
            return fail("Mật khẩu hiện tại không đúng");
        }
        JSONObject data = new JSONObject(p.containsKey("data") ? p.get("data") : "{}");
        String username = data.optString("username", u.username);
        if (!username.equals(u.username)) {
            if (isEmpty(username) || users.containsKey(username)) {
                return fail("Tên đăng nhập đã tồn tại");
            }
            users.remove(u.username);
            u.username = username;
            users.put(username, u);
        }
        if (data.has("password")) {
            u.password = data.getString("password");
        }
        u.email = data.optString("email", u.email);
        u.phone = data.optString("phone", u.phone);
        return ok("Cập nhật thông tin thành công");
    }

    private JSONObject confirmReceipt(String receipt) throws JSONException {
        if (isEmpty(receipt)) {
            return sdk(1, "Thiếu hóa đơn");
        }
        String orderId;
        try {
            orderId = new JSONObject(receipt).optString("orderId");
        } catch (JSONException e) {
            return sdk(1, "Hóa đơn không hợp lệ");
        }
        if (!confirmedOrders.add(orderId)) {
            return sdk(1, "Hóa đơn đã được xác nhận");
        }
        return sdk().put("data", new JSONObject().put("order_id", orderId));
    }

    private JSONObject inboxList(String pageParam) throws JSONException {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException ignored) {
        }
        int unread = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; i < inbox.size(); i++) {
            Message m = inbox.get(i);
            if (!m.read) {
                unread++;
            }
            if (i >= (page - 1) * 10 && i < page * 10) {
                list.put(new JSONObject().put("id", m.id).put("title", m.title).put("body", m.body)
                        .put("time", m.time).put("is_read", m.read));
            }
        }
        return sdk().put("data", new JSONObject().put("total_unread", unread).put("total_inbox", list));
    }

    private JSONObject mergedConfig() throws JSONException {
        String base = "http://127.0.0.1:" + port + "/page/";
        JSONObject c = new JSONObject()
                .put("lang", "vi")
                .put("login_facebook", true)
                .put("login_google", true)
                .put("login_quick", true)
                .put("logo18_status", false)
                .put("logo18_image", "")
                .put("terms", base + "terms")
                .put("forgot_password", base + "forgot_password")
                .put("profile_url", base + "profile")
                .put("news_status", true)
                .put("news_link", base + "news")
                .put("event_status", true)
                .put("event_link", base + "event")
                .put("inbox_status", true)
                .put("invite_code_status", true)
                .put("invite_code_link", base + "invite_code")
                .put("support_hotline", "19001234")
                .put("support_chat", base + "support_chat")
                .put("support_ticket", base + "support_ticket");
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String k = it.next();
            c.put(k, config.get(k));
        }
        return c;
    }

    private User newUser(String username, String password, String email) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        u.password = password;
        u.email = email == null ? "" : email;
        users.put(username, u);
        return u;
    }

    private User userOf(String accessToken) {
        return accessToken == null ? null : sessions.get(accessToken);
    }

    private JSONObject loginData(User u, boolean requireUpdate) throws JSONException {
        String access = UUID.randomUUID().toString().replace("-", "");
        sessions.put(access, u);
        return new JSONObject()
                .put("token", new JSONObject().put("access_token", access)
                        .put("verify_token", UUID.randomUUID().toString().replace("-", "")))
                .put("user_id", u.id).put("username", u.username).put("email", u.email)
                .put("require_update_password", requireUpdate);
    }

    private static JSONObject country(String name, String code, String country) throws JSONException {
        return new JSONObject().put("name", name).put("code", code).put("country", country);
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("error_code", 0).put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("error_code", 1).put("message", message);
    }

    private static JSONObject sdk() throws JSONException {
        return sdk(0, "");
    }

    private static JSONObject sdk(int errorCode, String message) throws JSONException {
        return new JSONObject().put("errorCode", errorCode).put("message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject decodeToken(String value) {
        if (isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(value.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (isEmpty(raw)) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
