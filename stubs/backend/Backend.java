// Stand-in for the app's servers, which cannot be reached here: the cloud backend (/FxCloud,
// /AppSystem, /cloud), the device/video host on port 8899 (/Fxcs), the chat host (/ChatRoom) and the
// board page (/Client.aspx), all served by one local HTTP server under their own path prefixes.
// JDK com.sun.net.httpserver only. State is kept in memory, seeded from the data file (Store).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class Backend {

    /** One answer: HTTP status, content type and body. */
    record Reply(int status, String type, String body) {
        static Reply json(String body) { return new Reply(200, "application/json; charset=utf-8", body); }
        static Reply text(int status, String body) { return new Reply(status, "text/plain; charset=utf-8", body); }
        static Reply html(String body) { return new Reply(200, "text/html; charset=utf-8", body); }
        /** [{"result":r}] */
        static Reply result(String r) { return json(arr(obj("result", r))); }
    }

    private final Store store;
    private final HttpServer server;
    private final Map<String, BiFunction<Store, Map<String, String>, Reply>> routes = new HashMap<>();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        // cloud backend: accounts
        routes.put("/FxCloud/Cloudlogin", Accounts::login);
        routes.put("/FxCloud/Cloudlogout", Accounts::logout);
        routes.put("/FxCloud/CloudRegisterForUser", Accounts::register);
        routes.put("/FxCloud/RegisterSmsReSend", Accounts::resend);
        routes.put("/FxCloud/CloudForgetPwd", Accounts::forgot);
        routes.put("/FxCloud/ForgetPwdSmsReSend", Accounts::forgotResend);
        routes.put("/FxCloud/CloudUpdatePwd", Accounts::changePassword);
        routes.put("/FxCloud/CloudUpdatPushToken", Accounts::pushToken);
        routes.put("/cloud/CloudUpdatPushToken", Accounts::pushToken);
        routes.put("/FxCloud/AppOpenQRcodeSms",
                (s, f) -> "sms".equals(f.get("type")) ? Accounts.smsVerify(s, f) : Homes.openCode(s, f));
        // cloud backend: houses, devices, push, records, alarm warnings, version
        routes.put("/FxCloud/CloudAppVerify2", Homes::verify);
        routes.put("/FxCloud/CloudAddHouseDevice2", Homes::addDevice);
        routes.put("/FxCloud/CloudRemoveHouseDevice2", Homes::removeDevice);
        routes.put("/FxCloud/DeviceMembersData", Homes::members);
        routes.put("/FxCloud/SelectCloudPushStatus", Homes::pushStatus);
        routes.put("/FxCloud/SwitchCloudNotification", Homes::switchPush);
        routes.put("/FxCloud/SelectCloudPushRecord", Homes::pushRecords);
        routes.put("/FxCloud/SelectCMRecord", Homes::cmRecords);
        routes.put("/FxCloud/AppSelectWarning", Homes::selectWarning);
        routes.put("/FxCloud/AppCleanWarning", Homes::cleanWarning);
        routes.put("/AppSystem/VersionCheck", Homes::version);
        // device/video host
        routes.put("/Fxcs/AppSelectDevice", Homes::deviceAddress);
        routes.put("/Fxcs/VideoCallbyClient", Homes::videoCall);
        // chat host and board page
        routes.put("/ChatRoom/ChatRoom.ashx", Chat::room);
        routes.put("/ChatRoom/ChatRoom_UpdateMessage.ashx", Chat::update);
        routes.put("/ChatRoom/SendMessage.ashx", Chat::send);
        routes.put("/Client.aspx", Chat::board);
    }

    /** Starts a stand-in on 127.0.0.1 (port 0 = any free port), seeded from the data file. */
    public static Backend start(int port) throws IOException {
        Store store = Store.load(Paths.get(System.getProperty("smartcam.data", "stubs/data/homes.txt")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        Backend backend = new Backend(server, store);
        server.createContext("/", backend::serve);
        server.start();
        return backend;
    }

    public int port() { return server.getAddress().getPort(); }

    public HttpServer server() { return server; }

    public void stop() { server.stop(0); }

    /** The last text "sent" to this phone (codes and new passwords are also printed on the console). */
    public String lastSms(String phone) {
        synchronized (store) {
            return store.outbox.get(phone);
        }
    }

    /** The push token this account last uploaded (null when none). */
    public String pushToken(String acc) {
        synchronized (store) {
            Store.Account a = store.accounts.get(acc);
            return a == null ? null : a.pushToken;
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port()
                + " (run the app with -Dsmartcam.backend, -Dsmartcam.video, -Dsmartcam.chat and -Dsmartcam.board set to it)");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            BiFunction<Store, Map<String, String>, Reply> route = routes.get(ex.getRequestURI().getPath());
            Reply reply;
            if (route == null) {
                reply = Reply.text(404, "nopage");
            } else {
                synchronized (store) {
                    reply = route.apply(store, form);
                }
            }
            byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Decodes an application/x-www-form-urlencoded string. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** A JSON object of string values from key, value pairs. */
    static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(str(kv[i])).append(':').append(str(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    static String arr(String... objs) { return "[" + String.join(",", objs) + "]"; }

    static String arr(List<String> objs) { return "[" + String.join(",", objs) + "]"; }

    static String str(String s) {
        if (s == null) s = "";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
