// Stand-in for the channel SDK's pay-notice (client notify) server (not available here): a socket
// server on 127.0.0.1 at a free port, one JSON object a line (UTF-8). A client's first line is its
// LoginData; the connection is kept by that uid, its heartbeat lines are counted, and send() writes
// a ChargeOrder line to it.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class PayNoticeServer {
    private final Map<Long, Socket> connections = new HashMap<Long, Socket>();
    /** The LoginData each uid logged in with. */
    public final Map<Long, JSONObject> logins = new HashMap<Long, JSONObject>();
    private final Map<Long, Integer> heartbeats = new HashMap<Long, Integer>();
    private ServerSocket serverSocket;

    public void start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "PayNoticeServer-conn");
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "PayNoticeServer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket socket) {
        Long uid = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            JSONObject login = JSON.parseObject(in.readLine());
            uid = login.getLong("uid");
            synchronized (this) {
                connections.put(uid, socket);
                logins.put(uid, login);
                heartbeats.put(uid, 0);
                notifyAll();
            }
            String line;
            while ((line = in.readLine()) != null) {
                if (JSON.parseObject(line).getBooleanValue("heartbeat")) {
                    synchronized (this) {
                        heartbeats.put(uid, heartbeats.get(uid) + 1);
                    }
                }
            }
        } catch (Exception e) {
            // connection ended
        } finally {
            synchronized (this) {
                if (uid != null && connections.get(uid) == socket) {
                    connections.remove(uid);
                }
            }
            close(socket);
        }
    }

    public void stop() {
        close(serverSocket);
        synchronized (this) {
            for (Socket s : connections.values()) {
                close(s);
            }
            connections.clear();
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Writes the order (a map, bean or JSON text) as one line to uid's connection; false when none. */
    public synchronized boolean send(long uid, Object order) {
        Socket socket = connections.get(uid);
        if (socket == null) {
            return false;
        }
        String json = order instanceof String ? (String) order : JSON.toJSONString(order);
        try {
            OutputStream out = socket.getOutputStream();
            out.write((json + "\n").getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Waits until uid is connected; false on timeout. */
    public synchronized boolean awaitLogin(long uid, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!connections.containsKey(uid)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    public synchronized boolean isConnected(long uid) {
        return connections.containsKey(uid);
    }

    public synchronized int heartbeats(long uid) {
        Integer n = heartbeats.get(uid);
        return n == null ? 0 : n;
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
