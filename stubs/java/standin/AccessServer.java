// Stand-in for the channel SDK's access server (not available here): a JDK HttpServer on
// 127.0.0.1 at a free port that answers every path the SDK posts to from the request's own values,
// {"code":..,"msg":..,"value":..}, and records every request for tests to read.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iqiyi.sdk.service.GamePlatformService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccessServer {
    private static final String CONTEXT = "/access_open_api";

    /** One request: its path below /access_open_api, form params and URL query params. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> query;

        Request(String path, Map<String, String> params, Map<String, String> query) {
            this.path = path;
            this.params = params;
            this.query = query;
        }
    }

    public volatile int initCode = 1;
    public volatile String clientNotifyServer;
    public volatile boolean payClose;
    public volatile int updateLevel = 1;
    public volatile String downloadUrl = "";
    /** When set, validateSid answers code 2 with this message. */
    public volatile String maintenance;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, String> servers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(CONTEXT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
                Request request = new Request(path, parse(readBody(exchange.getRequestBody())),
                        parse(exchange.getRequestURI().getRawQuery()));
                requests.add(request);
                JSONObject answer = answer(request);
                byte[] bytes = (answer == null ? "not found" : answer.toJSONString()).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    public void addServer(String id, String name) {
        servers.put(id, name);
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private JSONObject answer(Request r) {
        Map<String, String> p = r.params;
        if (r.path.equals("/init/getInitConfig.hl")) {
            if (initCode != 1) {
                return result(initCode, "init refused", null);
            }
            JSONObject value = new JSONObject(true);
            if (clientNotifyServer != null) {
                value.put("clientNotifyServer", clientNotifyServer);
            }
            value.put("payClose", payClose);
            value.put("updateLevel", updateLevel);
            value.put("downloadUrl", downloadUrl);
            value.put("channel", p.get("channel"));
            value.put("productId", p.get("productId"));
            return result(1, "ok", value);
        } else if (r.path.equals("/login/validateSid.hl")) {
            if (maintenance != null) {
                return result(2, maintenance, null);
            }
            String channelUid = p.get("channelUid");
            String sessionId = p.get("sessionId");
            if (channelUid == null || sessionId == null
                    || !sessionId.equals(GamePlatformService.sign(channelUid, r.query.get("timestamp")))) {
                return result(0, "sign error", null);
            }
            JSONObject value = new JSONObject(true);
            value.put("uid", 100000L + Math.abs((long) channelUid.hashCode()) % 900000L);
            value.put("accessToken", md5(channelUid + sessionId));
            value.put("channel", p.get("channel"));
            value.put("channelUid", channelUid);
            return result(1, "ok", value);
        } else if (r.path.equals("/bi/sendBIData.hl")) {
            JSONObject value = new JSONObject(true);
            value.put("key", p.get("key"));
            value.put("accepted", true);
            return result(1, "ok", value);
        } else if (r.path.equals("/equipment/sendData.hl") || r.path.equals("/login/submitPackageInfo.hl")) {
            return result(1, "ok", null);
        } else if (r.path.equals("/server/getServerList.hl")) {
            JSONArray list = new JSONArray();
            synchronized (servers) {
                for (Map.Entry<String, String> e : servers.entrySet()) {
                    JSONObject s = new JSONObject(true);
                    s.put("serverId", e.getKey());
                    s.put("serverName", e.getValue());
                    list.add(s);
                }
            }
            JSONObject value = new JSONObject(true);
            value.put("version", p.get("version"));
            value.put("servers", list);
            return result(1, "ok", value);
        } else if (r.path.equals("/server/selectServer.hl")) {
            String id = p.get("serverId");
            return servers.containsKey(id) ? result(1, "ok", id) : result(0, "unknown server", null);
        }
        return null;
    }

    private static JSONObject result(int code, String msg, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("value", value);
        return o;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form != null && form.length() > 0) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
