/*
 * Keeps one line-based JSON connection to a notify server for a single user. doInit must run
 * before connect, because connect uses the address that doInit builds. connect blocks the calling
 * thread: it writes the login line, starts a daemon Timer that writes the heartbeat line on the
 * same writer, then reads lines and passes each parsed ChargeOrder to the callback on that thread.
 * stop() can be called from any thread; it sets the volatile flag, cancels the timer and closes
 * the socket, which ends the blocked read.
 */
package com.belrevex.fastaccess.socketclient;

import com.alibaba.fastjson.JSON;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pay-notice client: one JSON object a line (UTF-8). It sends its {@link LoginData} first, then
 * hands every {@link ChargeOrder} line the server sends to the callback, and sends a heartbeat
 * line every heartbeatMillis.
 */
public class HClient {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String HEARTBEAT = "{\"heartbeat\":true}";
    /**
     * Applies only to the TCP connect; reads have no timeout, so a silent server leaves readLine
     * waiting until stop() closes the socket.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private final String host;
    private final int port;
    private final LoginData loginData;
    private final long heartbeatMillis;
    private final NofityCallback callback;
    private InetSocketAddress address;
    private volatile Socket socket;
    private volatile Timer heartbeat;
    private volatile boolean stop;

    public HClient(String host, int port, LoginData loginData, long heartbeatMillis,
                   NofityCallback callback) {
        this.host = host;
        this.port = port;
        this.loginData = loginData;
        this.heartbeatMillis = heartbeatMillis;
        this.callback = callback;
    }

    public void doInit() {
        address = new InetSocketAddress(host, port);
    }

    /**
     * Blocks while the connection lives; the client is stopped when it returns.
     */
    public void connect() {
        try {
            socket = new Socket();
            socket.connect(address, CONNECT_TIMEOUT_MILLIS);
            final Writer out = new OutputStreamWriter(socket.getOutputStream(), UTF8);
            send(out, JSON.toJSONString(loginData));
            // A daemon thread, so an unstopped timer does not keep the JVM alive; the first
            // heartbeat comes one period after login, and java.util.Timer rejects a
            // heartbeatMillis of zero or less with IllegalArgumentException.
            heartbeat = new Timer("HClient-heartbeat", true);
            heartbeat.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        send(out, HEARTBEAT);
                    } catch (IOException e) {
                        // A failed write means the connection is gone; stop() closes the socket so
                        // the reading loop in connect ends too.
                        stop();
                    }
                }
            }, heartbeatMillis, heartbeatMillis);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
            String line;
            // The flag is checked before each read, and closing the socket from stop() makes a
            // blocked readLine throw, so the loop ends either way; a null line means the server
            // closed its side.
            while (!stop && (line = in.readLine()) != null) {
                // Blank lines are skipped rather than parsed.
                if (line.trim().length() > 0) {
                    callback.callback(JSON.parseObject(line, ChargeOrder.class));
                }
            }
        } catch (IOException e) {
            // When stop() caused the failure the IOException is expected and is not logged.
            if (!stop) {
                LogUtil.w("HClient connection to " + host + ":" + port + " ended", e);
            }
        } finally {
            // Runs on every exit, including exceptions other than IOException thrown by parsing or
            // by the callback, so the heartbeat timer never outlives connect.
            stop();
        }
    }

    /**
     * Synchronized so writes from the timer thread and the connecting thread are serialized; the
     * newline ends the record and the flush sends it at once.
     */
    private synchronized void send(Writer out, String line) throws IOException {
        out.write(line + "\n");
        out.flush();
    }

    public void stop() {
        stop = true;
        if (heartbeat != null) {
            heartbeat.cancel();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.w("HClient close", e);
            }
        }
    }

    public boolean isStop() {
        return stop;
    }

    public LoginData getLoginData() {
        return loginData;
    }
}
