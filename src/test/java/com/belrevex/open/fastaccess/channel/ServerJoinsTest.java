/*
 * Runs the channel against a PayNoticeServer whose address the access server hands out. After a
 * pay, the channel logs into the notice server and relays pushed orders to the game's server pay
 * callback. The second test checks push: registration at init, plus text and click delivery
 * through the channel's push interface.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.push.model.PushClickedResult;
import com.belrevex.open.fastaccess.channel.push.model.PushTextMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PayNoticeServer;
import testsupport.ChannelHarness;

/** The joins that run through the channel: server pay notices and push. */
@RunWith(RobolectricTestRunner.class)
public class ServerJoinsTest {
    private final ChannelHarness h = new ChannelHarness();
    private final PayNoticeServer notices = new PayNoticeServer();
    private final List<String> got = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        notices.start();
        h.start(JSON.parseObject("{\"xgAccessId\":2100,\"xgAccessKey\":\"AK\"}"));
        // Pay responses then point the client at the local notice server.
        h.access.clientNotifyServer = notices.address();
    }

    @After
    public void tearDown() {
        notices.stop();
        h.stop();
    }

    /**
     * Resets the pay frequency guard, pays, and waits for the client to log in under the current
     * uid. It then pushes an order and waits until the newest game callback mentions that order.
     */
    private Long payAndNotice(String orderId) throws Exception {
        Long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
        ChannelHarness.set(h.channel, "lastPayTime", 0L);
        h.channel.executeMethod("pay", h.activity, "gem", 600, "cb");
        assertTrue(notices.awaitLogin(uid, 5000));
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("uid", uid);
        assertTrue(notices.send(uid, order));
        ChannelHarness.await(() -> got.size() > 0 && got.get(got.size() - 1).contains(orderId));
        return uid;
    }

    @Test
    public void payNoticeReachesTheGameOnTheMainThreadAndFollowsAnAccountSwitch() throws Exception {
        // Each notice is prefixed with true or false for whether it ran on the main looper;
        // substring(5) later strips "true ".
        h.channel.setServerPayCallback(json -> got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + json));
        h.initByEngine();
        h.login();
        Long first = payAndNotice("o1");
        // The notice login carries the product id as the string "1".
        assertEquals("1", notices.logins.get(first).getString("productId"));
        assertEquals(first, JSON.parseObject(got.get(0).substring(5)).getLong("uid"));
        assertTrue(got.get(0).startsWith("true "));

        // After a switch, the next pay connects under the new uid and the old uid's connection
        // closes.
        h.channel.executeMethod("switch", h.activity, null, null, null);
        Long second = h.login();
        assertEquals(second, payAndNotice("o2"));
        assertNotEquals(first, second);
        ChannelHarness.await(() -> !notices.isConnected(first));
    }

    @Test
    public void pushRegistersAfterInitAndReachesTheGameThroughTheChannel() throws Exception {
        h.initByEngine();
        // Before any login, push registration uses an empty account.
        assertEquals(Collections.singletonList(""), XGPushManager.registrations);

        PushInterface push = h.channel.getPushInterface(h.activity);
        push.setPushCallback(new PushCallbackInterface() {
            public void onNotifactionClickedResult(PushClickedResult result) { got.add("click " + result.getCustomContent()); }
            public void onTextMessage(Context context, PushTextMessage message) { got.add("text " + message.getContent()); }
        });
        LocalMessage msg = new LocalMessage();
        msg.setTitle("t");
        // A LocalMessage with only a title is accepted and returns a non-negative id.
        assertTrue(push.addLocalNotification(h.activity, msg) >= 0);
        push.clearLocalNotifications(h.activity);
        assertTrue(XGPushManager.localNotifications.isEmpty());

        h.app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(h.app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "body"));
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the click intent and then pausing and resuming delivers it as a click, after the
        // text message.
        h.activity.setIntent(new Intent().putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 9L)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"page\":\"shop\"}"));
        h.controller.pause().resume();
        assertEquals(java.util.Arrays.asList("text body", "click {\"page\":\"shop\"}"), got);
    }
}
