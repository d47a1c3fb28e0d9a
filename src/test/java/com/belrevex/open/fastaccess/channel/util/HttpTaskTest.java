/*
 * Runs HttpTask against a local AccessServer that is started and stopped around each test.
 * Asynchronous answers arrive through AsyncHttpResponse.getMsg, which here records them into
 * status and msg. await polls until status leaves zero, idling the main looper so results posted
 * there are delivered. The cases covered are a POST wrapped in DefaultHttpResponse, a refused
 * connection reported as status 5 with a network-error toast, a GET answered 404, the progress
 * dialog shown for an Activity context, and executeSync.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.callback.DefaultHttpResponse;
import com.belrevex.sdk.common.RStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;

import standin.AccessServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AccessServer server = new AccessServer();
    /**
     * Zero means no answer yet, and await relies on that, so the value is reset before each new
     * request.
     */
    private int status;
    private String msg;
    private final AsyncHttpResponse answer = new AsyncHttpResponse() {
        @Override
        public void getMsg(int statusCode, String body) {
            status = statusCode;
            msg = body;
        }
    };

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits at most 500 rounds of 10 ms, about five seconds, and then returns even without an
     * answer, leaving the assertions to fail.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && status == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answerReachesTheWrappedResponseAndAClosedPortGivesStatus5() throws Exception {
        new HttpTask(app, new DefaultHttpResponse(app, answer)).setPost(true)
                .setParams(Collections.singletonMap("key", "k1")).setUrl(server.url() + "/bi/sendBIData.hl").execute();
        await();
        assertEquals(1, status);
        // The server echoes the posted params under "value", so this shows the map reached it as a
        // form field.
        assertEquals("k1", JSON.parseObject(msg).getJSONObject("value").getString("key"));
        assertEquals("k1", server.requests("/bi/sendBIData.hl").get(0).params.get("key"));

        // Binding to port 0 picks a free port, and closing it at once leaves a port with no
        // listener for the refused-connection case.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Reset so await waits for the second answer instead of returning at once on the first
        // one's 1.
        status = 0;
        new HttpTask(app, new DefaultHttpResponse(app, answer)).setPost(true)
                .setUrl("http://127.0.0.1:" + closed.getLocalPort() + "/x.hl").execute();
        await();
        assertEquals(5, status);
        // The wrapper appends "code:" and the status to the network-error text.
        assertEquals(RStrings.get("Key_Network_Error") + "code:5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherStatusGetAndSyncFormsAndTheProgressDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without setPost the params travel in the query string, and the space in "b c" must
        // survive encoding, as the server's decoded query shows.
        new HttpTask(activity, answer).setParams(Collections.singletonMap("a", "b c"))
                .setUrl(server.url() + "/nope.hl").execute();
        // With an Activity context the dialog is already showing when execute returns, and it is
        // dismissed once the answer arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(404, status);
        assertEquals("not found", msg);
        assertEquals("b c", server.requests("/nope.hl").get(0).query.get("a"));

        // executeSync with a null context and callback returns null for the 404 and the body text
        // for a successful POST.
        assertNull(new HttpTask(null, null).setUrl(server.url() + "/nope.hl").executeSync());
        assertTrue(new HttpTask(null, null).setPost(true).setUrl(server.url() + "/equipment/sendData.hl")
                .executeSync().contains("\"code\":1"));
    }
}
