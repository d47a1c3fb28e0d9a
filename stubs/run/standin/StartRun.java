// The README's start command (not a test; the test command does not run it): plays the host's part
// under Robolectric. It starts the access and pay-notice stand-ins, points Constants.defaultJsonConfig at
// them, binds the platform service stand-in as Android binds it, brings up the app's Application and
// launcher Activity, and lets the engine stand-in drive the channel SDK, printing every callback.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.sdk.common.Constants;
import com.iqiyi.sdk.service.GamePlatformService;
import com.norrivik.dazuozhan.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AccessServer access = new AccessServer();
        access.start();
        PayNoticeServer notices = new PayNoticeServer();
        notices.start();
        access.clientNotifyServer = notices.address();
        JSONObject config = JSON.parseObject(Constants.defaultJsonConfig);
        config.put("accessOpenApiUrl", access.url());
        config.getJSONObject("channelInfo").put("extendInfo",
                "{\"gameId\":\"1001\",\"screenOrientation\":\"sensorLandscape\"}");
        Constants.defaultJsonConfig = config.toJSONString();
        System.out.println("[run] access stand-in " + access.url() + ", pay-notice stand-in " + notices.address());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GamePlatformService.class),
                Robolectric.buildService(GamePlatformService.class).create().get().onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("[run] " + app.getClass().getSimpleName() + " and " + activity.getClass().getSimpleName()
                + " up");

        Engine engine = new Engine(activity, FastSdk.getChannelInterface());
        engine.start();
        boolean noticeSent = false;
        long end = System.currentTimeMillis() + 60000;
        while (!engine.exited && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
            if (splash != null) {
                // The host closes the splash the SDK started, as Android would after its two seconds.
                shadowOf(activity).receiveResult(splash.intent, Activity.RESULT_OK, null);
            }
            if (engine.payAnswered && !noticeSent && notices.isConnected(engine.uid)) {
                JSONObject order = new JSONObject(true);
                order.put("orderId", "srv-order-1");
                order.put("uid", engine.uid);
                order.put("amount", 600);
                order.put("itemName", "gem pack");
                order.put("callbackInfo", "order-1");
                noticeSent = notices.send(engine.uid, order);
                System.out.println("[run] pay notice sent through the pay-notice stand-in");
            }
            Thread.sleep(20);
        }
        System.out.println(engine.exited ? "[run] done" : "[run] timed out");
        notices.stop();
        access.stop();
    }
}
