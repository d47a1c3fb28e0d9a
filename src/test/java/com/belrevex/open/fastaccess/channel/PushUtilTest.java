/*
 * Tests PushUtil against the static recorders in XGPushManager and XGPushConfig. It covers
 * registration with its tags and skipped inputs, local notifications with and without custom
 * content, and delivery of text messages and notification clicks to the push callback. Each test
 * first clears the static lists and installs a callback that appends every result to got.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.push.model.PushClickedResult;
import com.belrevex.open.fastaccess.channel.push.model.PushTextMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PushUtil push = new PushUtil();
    private final List<Object> got = new ArrayList<Object>();

    /**
     * The XGPushManager lists are static, so without clearing them a test would see another test's
     * registrations and notifications.
     */
    @Before
    public void clear() {
        XGPushManager.registrations.clear();
        XGPushManager.tags.clear();
        XGPushManager.localNotifications.clear();
        push.setPushCallback(new PushCallbackInterface() {
            @Override
            public void onNotifactionClickedResult(PushClickedResult clickedResult) {
                got.add(clickedResult);
            }

            @Override
            public void onTextMessage(Context context, PushTextMessage message) {
                got.add(message);
            }
        });
    }

    @Test
    public void registBothFormsSetTheirTagsAndSkipMissingValues() {
        // A productId of 0 and a null uid each make regist return without registering anything.
        push.regist(app, 2100L, "KEY", 0, 7, "pps");
        push.regist(app, 2100L, "KEY", 12, 7, "pps", "s3", null);
        assertTrue(XGPushManager.registrations.isEmpty());

        push.regist(app, 2100L, "KEY", 12, 7, "pps");
        push.regist(app, 2100L, "KEY", 12, 7, "pps", "s3", 100042L);
        // The six-argument form registers with an empty account, and the eight-argument form
        // registers under the uid as text.
        assertEquals(Arrays.asList("", "100042"), XGPushManager.registrations);
        // Across both calls each tag is set once: the product id, the channel name joined with the
        // channel id, and the extra s3.
        assertEquals(Arrays.asList("productId_12", "pps_7", "s3"), XGPushManager.tags);
        assertEquals(2100L, XGPushConfig.accessId);
        assertEquals("KEY", XGPushConfig.accessKey);
    }

    @Test
    public void localNotificationsPassCustomContentOnlyWhenNonEmpty() {
        LocalMessage msg = new LocalMessage();
        msg.setTitle("t");
        msg.setDate("20300101");
        msg.setHour("09");
        msg.setMin("30");
        // An empty custom-content map is dropped to null, while a non-empty one is passed through.
        msg.setCustomContent(new HashMap<String, Object>());
        long first = push.addLocalNotification(app, msg);
        msg.setCustomContent(Collections.<String, Object>singletonMap("k", "v"));
        long second = push.addLocalNotification(app, msg);

        // Each call returns its own id, which is then used to look the notification up.
        assertNotEquals(first, second);
        assertNull(XGPushManager.localNotifications.get(first).getCustomContent());
        assertEquals("v", XGPushManager.localNotifications.get(second).getCustomContent().get("k"));
        assertEquals("09", XGPushManager.localNotifications.get(second).getHour());
        push.clearLocalNotifications(app);
        assertTrue(XGPushManager.localNotifications.isEmpty());
    }

    @Test
    public void textMessageAndNotificationClickReachThePushCallback() {
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "hi")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "body")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"a\":1}"));
        // The broadcast receiver runs on the main looper, so idling it delivers the text message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("body", ((PushTextMessage) got.get(0)).getContent());

        Intent plain = new Intent().putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 8L);
        push.onResume(Robolectric.buildActivity(Activity.class, plain).setup().get());
        assertEquals(1, got.size()); // no custom content: not forwarded

        Intent click = new Intent().putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 9L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "sale")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"page\":\"shop\"}");
        Activity activity = Robolectric.buildActivity(Activity.class, click).setup().get();
        // A resume whose intent carries a message id and custom content forwards one click, with
        // its id, title and raw JSON.
        push.onResume(activity);
        PushClickedResult clicked = (PushClickedResult) got.get(1);
        assertEquals(9L, clicked.getMsgId());
        assertEquals("sale", clicked.getTitle());
        assertEquals("{\"page\":\"shop\"}", clicked.getCustomContent());
        // Resuming the same activity again forwards nothing, so each click is delivered only once.
        push.onResume(activity);
        assertEquals(2, got.size());
    }
}
