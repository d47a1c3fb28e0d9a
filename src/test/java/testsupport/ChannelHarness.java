/*
 * Drives the game's channel layer under Robolectric as the engine would. start resets SDK
 * singletons by reflection, starts the access server, writes its URL into the default JSON config,
 * grants permissions and brings MainActivity up; stop must follow to clear the property and stop
 * the server. initByEngine, finishInit and login call executeMethod on the channel, then poll the
 * main looper with await until the Recorder has added the expected entry to got. Static helpers
 * click dialog buttons, turn System.exit into a checked SecurityException, and write private or
 * static fields.
 */
package testsupport;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.sdk.common.Constants;
import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.widget.SmallFloatMenu;
import com.norrivik.dazuozhan.MainActivity;
import com.tencent.android.tpush.XGPushManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccessServer;

/**
 * The channel as a run starts it under Robolectric: the access stand-in, Constants.defaultJsonConfig
 * pointed at it (PPS settings in extendInfo), services bound for real (the platform service
 * stand-in), fresh singletons, MainActivity up. {@link #rec} records every game callback in {@link #got}.
 */
public class ChannelHarness {
    public final AccessServer access = new AccessServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks can be added from HTTP threads while the test thread reads
     * the list in await and count.
     */
    public final List<String> got = Collections.synchronizedList(new ArrayList<String>());
    public final Recorder rec = new Recorder();
    /**
     * These three are null until start() has run.
     */
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public ChannelInterface channel;

    /** Starts everything; tripartitleAccount may be null. Call {@link #stop()} after. */
    public ChannelHarness start(JSONObject tripartitleAccount) throws Exception {
        set(FastSdk.class, "channelInterface", null);
        set(GamePlatform.class, "ppsPlatform", null);
        set(SmallFloatMenu.class, "sInstance", null);
        set(LoginControlUtil.class, "lastAccepted", null);
        set(ChannelInterfaceProxy.class, "glRunner", null);
        // Cleared together with Bugly's installed flag so handler state from an earlier test in
        // the same JVM does not carry over.
        Thread.setDefaultUncaughtExceptionHandler(null);
        set(BuglyDefaultImpl.getInstance(), "installed", false);
        // login() returns the uid from userLoginResponse, so both static responses start as null
        // for every run.
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        AbstractChannelInterfaceImpl.initConfigResponse = null;
        // Static collections; clearing them means later assertions see only this run's push
        // registrations and tags.
        XGPushManager.registrations.clear();
        XGPushManager.tags.clear();
        // The server must be running before the config is built, because access.url() is read
        // below.
        access.start();
        // Passing true makes the fastjson object keep insertion order, so toJSONString writes keys
        // in the order they are put.
        JSONObject channelInfo = new JSONObject(true);
        channelInfo.put("channel", "fastaccess");
        channelInfo.put("id", 1);
        // extendInfo is a JSON string nested as a string value, not as an object: gameId g1 and a
        // sensorLandscape orientation.
        channelInfo.put("extendInfo", "{\"gameId\":\"g1\",\"screenOrientation\":\"sensorLandscape\"}");
        channelInfo.put("productId", 1);
        JSONObject config = new JSONObject(true);
        config.put("channelInfo", channelInfo);
        config.put("accessOpenApiUrl", access.url());
        config.put("chargeOpenApiUrl", access.url());
        config.put("productId", 1);
        // fastjson's toJSONString leaves out null values by default, so a null tripartitleAccount
        // means the key is absent from the config.
        config.put("tripartitleAccount", tripartitleAccount);
        // Set before MainActivity is built below, so startup reads this config rather than a
        // previous one.
        Constants.defaultJsonConfig = config.toJSONString();
        // Read by Robolectric so that bindService reaches the real Service class instead of a
        // shadow that never binds; it has to be set before setup().
        System.setProperty("robolectric.bindRealServices", "true");
        // Grants both permissions up front so that permission checks during startup see them as
        // already held.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Read after setup, since start() reset FastSdk's channelInterface to null.
        channel = FastSdk.getChannelInterface();
        return this;
    }

    public void stop() {
        // Without this, later tests in the same JVM would keep binding real services.
        System.clearProperty("robolectric.bindRealServices");
        access.stop();
    }

    /** What the engine does first: executeMethod("applicationInit"), then the splash closes. */
    public void initByEngine() throws Exception {
        // The Recorder fills all three callback slots, so whichever of them the channel calls ends
        // up in got.
        channel.executeMethod("applicationInit", activity, rec, rec, rec);
        finishInit();
    }

    /** Waits for the splash the init starts, closes it, waits for onInitSuccess. */
    public void finishInit() throws Exception {
        // Waits until the init has asked to start another activity; Robolectric records the
        // request instead of launching it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the request from the queue, and receiveResult hands
        // RESULT_OK back to MainActivity as if that activity had closed.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        await(() -> got.contains("initSuccess"));
    }

    /** executeMethod("login") and waits for the login result; returns the uid. */
    public Long login() throws Exception {
        // Counting first lets a second login in the same test wait for a new success: after one
        // login the count is 1, so this call waits for 2.
        int before = count("loginSuccess");
        // Advances the paused main looper's clock by two seconds, running every task posted with a
        // delay up to then, before the login is issued.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        channel.executeMethod("login", activity, null, null, null);
        await(() -> count("loginSuccess") > before);
        // The channel's static response has been set by the time loginSuccess is recorded, which
        // is why the await above comes first.
        return AbstractChannelInterfaceImpl.userLoginResponse.getUid();
    }

    public int count(String entry) {
        // Copies the list first, since the copy takes the synchronized list's lock and iterating
        // it directly would not; entries must match exactly, so "payFail x" is not counted under
        // "payFail".
        return Collections.frequency(new ArrayList<String>(got), entry);
    }

    /** Runs the main looper until the condition holds (the HTTP answers come from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep each give roughly five seconds plus idle time before
        // giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the loop, failing with "timed out" if the condition still does not
        // hold.
        assertTrue("timed out", condition.call());
    }

    /** Clicks a dialog button as a user does (the click is handled on the main looper). */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this idle the dialog's listener would not have run yet when click returns.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the action and checks that it asks to end the process with status 0 (a trap stops it). */
    public static void assertExits(Runnable action) {
        // The previous manager is put back in finally, so later tests run as before even when this
        // check fails.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows everything else, including putting the previous
            // manager back.
            public void checkPermission(Permission perm) {
            }

            // System.exit(status) reaches here and throws, so the JVM keeps running and the status
            // travels in the message, for example "exit 0".
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only when the action returned without asking to exit.
            fail("no exit");
        } catch (SecurityException e) {
            // Any other status, for example "exit 1", or any other SecurityException from the
            // action fails here.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Sets a field (static when target is a Class) by reflection, searching superclasses. */
    public static void set(Object target, String name, Object value) throws Exception {
        // A Class target means a static field, written with a null receiver; any other target has
        // its instance field written.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target instanceof Class ? null : target, value);
                return;
            } catch (NoSuchFieldException e) {
                // Walks up the superclass chain, so a private field declared in a parent class is
                // found; past the top of the chain the last NoSuchFieldException is rethrown.
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /** The game's callbacks, recorded as "initSuccess", "loginSuccess", "payFail msg", ... */
    public class Recorder implements InitCallback, LoginCallback,
            com.belrevex.open.fastaccess.channel.callback.LoginCallback, PayCallback, ExitCallback, SendBICallback {
        public void onInitSuccess(String msg) { got.add("initSuccess"); }
        public void onInitFail(String msg) { got.add("initFail " + msg); }
        /**
         * Only the entry name is kept, not the user, so login() reads the uid from
         * AbstractChannelInterfaceImpl instead.
         */
        public void onLoginSuccess(UserLoginResponse r) { got.add("loginSuccess"); }
        public void onLoginFailed(String msg) { got.add("loginFailed " + msg); }
        public void onLogout(String msg) { got.add("logout"); }
        public void onSuccess(String msg) { got.add("paySuccess"); }
        public void onFail(String msg) { got.add("payFail " + msg); }
        public void onExitSuccess(String msg) { got.add("exit"); }
        public void onResult(String message) { got.add("bi " + message); }
    }
}
