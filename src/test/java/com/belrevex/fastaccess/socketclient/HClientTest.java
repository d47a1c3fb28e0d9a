/*
 * Drives HClient against a local PayNoticeServer over loopback. The client logs in with a uid and
 * token, receives a pushed order through its callback, sends heartbeats, and ends either when
 * stop() is called or when the server goes away. Each test starts the server, runs the blocking
 * connect on its own thread, and joins that thread to prove the client loop has ended.
 */
package com.belrevex.fastaccess.socketclient;

import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.PayNoticeServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HClientTest {
    private final PayNoticeServer server = new PayNoticeServer();
    /**
     * Filled from the client's callback thread and drained with a timed poll, hence a blocking
     * queue.
     */
    private final BlockingQueue<ChargeOrder> orders = new LinkedBlockingQueue<ChargeOrder>();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * doInit runs on the test thread before connect, which blocks until the client stops and so
     * gets a thread of its own.
     */
    private Thread connect(final HClient client) {
        client.doInit();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                client.connect();
            }
        });
        thread.start();
        return thread;
    }

    private HClient client(long uid, long heartbeatMillis) {
        LoginData login = new LoginData();
        login.setUid(uid);
        login.setAccessToken("tok");
        login.setProductId(1);
        return new HClient("127.0.0.1", server.port(), login, heartbeatMillis, new NofityCallback() {
            @Override
            public void callback(ChargeOrder chargeOrder) {
                orders.add(chargeOrder);
            }
        });
    }

    @Test
    public void logsInReceivesAnOrderAndStops() throws Exception {
        server.start();
        HClient client = client(42L, 50);
        Thread thread = connect(client);
        assertTrue(server.awaitLogin(42, 5000));
        assertEquals("tok", server.logins.get(42L).getString("accessToken"));

        Map<String, Object> order = new HashMap<String, Object>();
        order.put("orderId", "o1");
        order.put("uid", 42);
        order.put("amount", 600);
        assertTrue(server.send(42, order));
        ChargeOrder got = orders.poll(5, TimeUnit.SECONDS);
        assertEquals("o1", got.getOrderId());
        assertEquals(Integer.valueOf(600), got.getAmount());
        // Polls up to 100 times at 20 ms, about 2 s in all, for the 50 ms heartbeat to reach the
        // server.
        for (int i = 0; i < 100 && server.heartbeats(42) == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(server.heartbeats(42) > 0);

        assertFalse(client.isStop());
        client.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(client.isStop());
    }

    @Test
    public void serverClosingEndsTheClient() throws Exception {
        server.start();
        // A 60 s heartbeat keeps heartbeats out of this test, so only the server closing can end
        // the client.
        HClient client = client(7L, 60000);
        Thread thread = connect(client);
        assertTrue(server.awaitLogin(7, 5000));
        server.stop();
        thread.join(5000);
        assertTrue(client.isStop());
    }
}
