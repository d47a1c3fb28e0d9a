/*
 * Exercises the channel's jobs through ChannelHarness, which supplies the channel, its activity
 * and controller, a recording callback whose strings land in h.got, and an AccessServer that logs
 * each request by path. Tests call either the channel's typed methods or its string-keyed
 * executeMethod. They then assert on h.got, toasts, dialogs, the access requests, and the static
 * call and registration lists kept by GamePlatformService and XGPushManager. Results of network
 * work are awaited with ChannelHarness.await. One test also drives MainActivity with a recording
 * channel swapped into FastSdk.
 */
package com.belrevex.open.fastaccess.channel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.impl.pps.PPSChannelInterfaceImpl;
import com.belrevex.sdk.common.RStrings;
import com.iqiyi.sdk.service.GamePlatformService;
import com.norrivik.dazuozhan.MainActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccessServer;
import testsupport.ChannelHarness;

/** The channel core's jobs, from MainActivity and the channel as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private final ChannelHarness h = new ChannelHarness();

    @Before
    public void setUp() throws Exception {
        // Passes null where ServerJoinsTest passes the xgAccessId/xgAccessKey object; the
        // role-data test sets that account on buildPackageInfo itself.
        h.start(null);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * executeMethod takes the activity plus three untyped arguments; for pay they are the item
     * name, the amount and the callbackInfo, in that order.
     */
    private void pay(String item, int amount, String callbackInfo) {
        h.channel.executeMethod("pay", h.activity, item, amount, callbackInfo);
    }

    /**
     * Returns the extra field of each /equipment/sendData.hl request whose action matches, in the
     * order the access server logged them.
     */
    private List<String> equipment(String action) {
        List<String> extras = new ArrayList<>();
        for (AccessServer.Request r : h.access.requests("/equipment/sendData.hl")) {
            if (action.equals(r.params.get("action"))) extras.add(r.params.get("extra"));
        }
        return extras;
    }

    @Test
    public void initWithoutNetworkThenFromConfigThroughPlatformAndSplash() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored once the offline path has been
        // checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        h.channel.onCreate(h.activity, h.rec);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive on the no-network dialog opens system settings; negative ends the process,
        // which assertExits catches.
        ChannelHarness.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(h.activity).getNextStartedActivity().getAction());
        ChannelHarness.assertExits(() -> ChannelHarness.click(dialog, DialogInterface.BUTTON_NEGATIVE));
        // Nothing reaches the access server while the device is offline.
        assertTrue(h.access.requests.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, a pause and resume lets init run, and finishInit then drives it
        // to its end.
        h.controller.pause().resume();
        h.finishInit();
        assertEquals("fastaccess", h.access.requests("/init/getInitConfig.hl").get(0).params.get("channel"));
        // The channel name sent with the init config request is the same one held in the static
        // parms map.
        assertEquals("fastaccess", AbstractChannelInterfaceImpl.parms.get("channel"));
        assertTrue(GamePlatformService.calls.contains("loadPlugin g1"));

        // initCode 0 makes the access server refuse init. A second applicationInit then reports
        // initFail, while submitPackageInfo stays at one request across both inits.
        h.access.initCode = 0;
        h.channel.applicationInit(h.activity);
        ChannelHarness.await(() -> h.got.contains("initFail init refused"));
        assertEquals(1, h.access.requests("/login/submitPackageInfo.hl").size());
    }

    @Test
    public void loginValidatesThePlatformUserAndWaitsWhileInBackground() throws Exception {
        h.channel.setLoginCallback(h.rec);
        // Login before init fails at once, with the Key_Not_Init toast and a loginFailed callback.
        h.channel.executeMethod("login", h.activity, null, null, null);
        assertEquals(RStrings.get("Key_Not_Init"), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("loginFailed not init"), h.got);

        h.initByEngine();
        Long uid = h.login();
        String channelUid = GamePlatformService.user.uid;
        AccessServer.Request validate = h.access.requests("/login/validateSid.hl").get(0);
        assertEquals(channelUid, validate.params.get("channelUid"));
        // The access server derives the uid as 100000 + |hashCode of channelUid| mod 900000, which
        // always gives six digits. For example, a hash of 1234567 gives 100000 + 334567 = 434567.
        assertEquals(Long.valueOf(100000L + Math.abs((long) channelUid.hashCode()) % 900000L), uid);
        assertTrue(GamePlatformService.calls.contains("initSliderBar"));

        h.controller.pause().stop();
        // A home-key close-system-dialogs broadcast while stopped marks the channel as in the
        // background; idling two seconds lets the broadcast be handled.
        h.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Login in the background answers loginFailed stop, yet the pending login finishes on
        // resume, taking loginSuccess from 1 to 2.
        h.channel.executeMethod("login", h.activity, null, null, null);
        assertTrue(h.got.contains("loginFailed stop"));
        assertEquals(1, h.count("loginSuccess"));
        h.controller.restart().resume();
        ChannelHarness.await(() -> h.count("loginSuccess") == 2);

        // A maintenance message from the server goes to the third login argument and also fails
        // the login with that text.
        h.access.maintenance = "down";
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        h.channel.login(h.activity, null, msg -> h.got.add("maintenance " + msg));
        ChannelHarness.await(() -> h.got.contains("loginFailed down"));
        assertTrue(h.got.contains("maintenance down"));
    }

    @Test
    public void payIsCheckedThenSentToThePlatformInYuan() throws Exception {
        PayParams params = new PayParams();
        params.setItemName("gem");
        params.setAmount(600);
        // Pay before init is the first recorded failure, with the Key_Not_Init text.
        h.channel.pay(h.activity, params, h.rec);
        // The server's payClose flag is set before init, so the first pay after init fails with
        // Key_Pay_Close.
        h.access.payClose = true;
        h.initByEngine();
        pay("gem", 600, "cb1");
        ((ChannelInterfaceProxy) h.channel).payClose = false;
        // A 201-character callbackInfo, an item name containing '#', and an amount of 650 are each
        // rejected. 650 is 6.5 yuan, so that one raises the whole-yuan toast.
        pay("gem", 600, String.join("", Collections.nCopies(201, "x")));
        pay("g#m", 600, "cb1");
        pay("gem", 650, "cb1");
        assertEquals("支付金额最少1元，并且必须是整数元", ShadowToast.getTextOfLatestToast());
        // A valid pay right after the rejected ones is refused with Key_Opt_Freq, the frequency
        // guard that resetting lastPayTime clears.
        pay("gem", 600, "cb1");
        assertEquals(Arrays.asList("payFail " + RStrings.get("Key_Not_Init"), "initSuccess",
                "payFail " + RStrings.get("Key_Pay_Close"), "payFail ", "payFail ",
                "payFail " + RStrings.get("Key_Opt_Freq")), h.got);

        // Zeroing lastPayTime by reflection lets the next pay pass the frequency guard.
        ChannelHarness.set(h.channel, "lastPayTime", 0L);
        pay("gem", 600, "cb1");
        // While the platform does not report payment, the order still reaches iqiyiPayment and the
        // game gets a third empty payFail.
        ChannelHarness.await(() -> h.count("payFail ") == 3);
        String call = GamePlatformService.calls.get(GamePlatformService.calls.size() - 1);
        // 600 reaches the platform as 6 (600 / 100), and the callbackInfo travels inside the JSON
        // argument.
        assertTrue(call, call.startsWith("iqiyiPayment 6 ") && call.contains("\"callbackInfo\":\"cb1\""));
        // Once the platform reports paid, the same pay ends in paySuccess.
        GamePlatformService.setPaid(true);
        ChannelHarness.set(h.channel, "lastPayTime", 0L);
        pay("gem", 600, "cb1");
        ChannelHarness.await(() -> h.got.contains("paySuccess"));
    }

    @Test
    public void roleDataReachesThePlatformRegistersPushAndStartsTheHeartbeat() throws Exception {
        // Gives the package info push keys before init, so that init and role data register with
        // XGPushManager.
        AbstractChannelInterfaceImpl.buildPackageInfo.setTripartitleAccount(
                JSON.parseObject("{\"xgAccessId\":2100,\"xgAccessKey\":\"AK\"}"));
        h.initByEngine();
        Long uid = h.login();
        // The string form of setUserExtData parses JSON, while the map form takes the fields
        // directly.
        h.channel.executeMethod("setUserExtData", h.activity, "{\"ZONE_ID\":\"0\",\"ROLE_ID\":\"r1\",\"ACTION\":\"3\"}", null, null);
        Map<String, String> data = new HashMap<>();
        data.put("ZONE_ID", "abc");
        data.put("ROLE_ID", "r1");
        data.put("ACTION", "1");
        h.channel.setUserExtData(h.activity, data);
        // A non-numeric ZONE_ID reaches the platform as its absolute hashCode: "abc" hashes to
        // 96354, giving ppsmobile_s96354.
        assertTrue(GamePlatformService.calls.contains("createRole ppsmobile_s1"));
        assertTrue(GamePlatformService.calls.contains("enterGame ppsmobile_s" + Math.abs("abc".hashCode())));
        // Init registers once with an empty account, and each role update registers again under
        // the uid. The zone ids join the product and channel tags.
        assertEquals(Arrays.asList("", uid + "", uid + ""), XGPushManager.registrations);
        assertEquals(Arrays.asList("productId_1", "fastaccess_1", "0", "abc"), XGPushManager.tags);

        // Malformed JSON shows the Key_Data_Json_Err toast.
        h.channel.executeMethod("setUserExtData", h.activity, "{bad", null, null);
        assertEquals(RStrings.get("Key_Data_Json_Err"), ShadowToast.getTextOfLatestToast());
        // Role data starts the heartbeat, which shows up as a BI request keyed beat and carrying
        // the uid.
        ChannelHarness.await(() -> !h.access.requests("/bi/sendBIData.hl").isEmpty());
        AccessServer.Request beat = h.access.requests("/bi/sendBIData.hl").get(0);
        assertEquals("beat", beat.params.get("key"));
        assertEquals(uid + "", beat.params.get("uid"));
    }

    @Test
    public void logoutAndSwitchHoldTheNextUserAndExitEnds() throws Exception {
        h.initByEngine();
        Long first = h.login();
        h.channel.executeMethod("logout", h.activity, null, null, null);
        // Both logout and switch report logout to the game.
        h.channel.executeMethod("switch", h.activity, null, null, null);
        assertEquals(2, h.count("logout"));
        // After a switch the platform user is held. The next login validates that same channelUid
        // without another iqiyiUserLogin, yet yields a new uid.
        String held = GamePlatformService.user.uid;
        int platformLogins = Collections.frequency(GamePlatformService.calls, "iqiyiUserLogin");
        Long next = h.login();
        assertEquals(held, h.access.requests("/login/validateSid.hl").get(1).params.get("channelUid"));
        assertNotEquals(first, next);
        assertEquals(platformLogins, Collections.frequency(GamePlatformService.calls, "iqiyiUserLogin"));

        // For exit, the callback goes in the second untyped slot. Besides the exit callback, an
        // exit_manual equipment report is sent.
        h.channel.executeMethod("exit", h.activity, null, h.rec, null);
        assertTrue(h.got.contains("exit"));
        ChannelHarness.await(() -> equipment("exit_manual").size() == 1);
    }

    @Test
    public void biDataAnswersOnTheEngineRunner() throws Exception {
        // The GL runner records "gl" and then runs the task, so the first entry shows the answer
        // went through it before the callback ran.
        h.channel.setGLRunner(r -> { h.got.add("gl"); r.run(); });
        h.channel.getBiInterface(h.activity).sendBIData("k1", "{\"a\":1}", h.rec);
        ChannelHarness.await(() -> h.got.size() == 2);
        assertEquals("gl", h.got.get(0));
        // The first three characters of the recorded answer are cut off; the rest is JSON whose
        // value.key echoes the BI key.
        assertEquals("k1", JSON.parseObject(h.got.get(1).substring(3)).getJSONObject("value").getString("key"));
        assertEquals("{\"a\":1}", h.access.requests("/bi/sendBIData.hl").get(0).params.get("data"));

        h.channel.executeMethod("sendBIData", h.activity, "k2", "{}", h.rec);
        ChannelHarness.await(() -> h.got.size() == 4);
        // Pointing the open API at a missing path makes the server answer 404, reported with the
        // text spelled exactly as the code has it.
        AbstractChannelInterfaceImpl.buildPackageInfo.setAccessOpenApiUrl(h.access.url() + "/gone");
        h.channel.getBiInterface(h.activity).sendBIData("k3", "{}", h.rec);
        ChannelHarness.await(() -> h.got.contains("bi network probleam! status=404"));
    }

    @Test
    public void readCallsServersAndWhatTheChannelDoesNotSupport() throws Exception {
        // Calls the channel does not support answer with fixed values: 0, "{}", an empty map, and
        // false.
        assertEquals(0, h.channel.executeMethod("getBalance", null, null, null, null));
        assertEquals("{}", h.channel.executeMethod("getSpecialFunctionCodes", null, null, null, null));
        assertEquals(Collections.emptyMap(), h.channel.executeMethod("getSupportLanguages", h.activity, null, null, null));
        assertEquals(false, h.channel.executeMethod("switchLanguage", h.activity, "en", null, null));
        h.access.addServer("s1", "One");
        assertEquals("One", h.channel.getServerList(h.activity, "v1").getServers().get(0).getServerName());
        // selectServer is true only for an id that the server list contains.
        assertTrue(h.channel.selectServer(h.activity, "s1"));
        assertFalse(h.channel.selectServer(h.activity, "s9"));

        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        h.channel.executeMethod("getServerList", h.activity, "v2", new GetServerListCallback() {
            public void onSuccess(ServerInfos infos) { got.add(infos.getVersion() + infos.getServers().size()); }
            public void onFail(String msg) { got.add(msg); }
        }, null);
        h.channel.executeMethod("selectServer", h.activity, "s9", new SelectServerCallback() {
            public void onSuccess(String serverId) { got.add(serverId); }
            public void onFail(String msg) { got.add(msg); }
        }, null);
        ChannelHarness.await(() -> got.size() == 2);
        // "v21" is the version v2 joined with the count of one server; the unknown id fails with
        // "unknown server".
        assertTrue(got.containsAll(Arrays.asList("v21", "unknown server")));

        assertFalse(h.channel.hasAccountManage() || h.channel.hasCommunity() || h.channel.hasCustomerService()
                || h.channel.hasFunctionCode(1));
        h.channel.getProductInfo(Arrays.asList("p1"), new ProductCallback() {
            public void onSuccess(String json) { got.add(json); }
            public void onFail(String msg) { got.add(msg); }
        });
        // There is no await here: the product-info failure arrives synchronously, so it is already
        // the third entry.
        assertEquals("not supported", got.get(2));
    }

    @Test
    public void lifecycleReachesTheChannelAndHomeKeyAndCrashAreReported() throws Exception {
        h.controller.pause().stop();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        h.app.sendBroadcast(home);
        // Two home-key broadcasts give one exit_stop report; the half-second sleep shows that no
        // second report arrives late.
        h.app.sendBroadcast(home);
        shadowOf(getMainLooper()).idle();
        ChannelHarness.await(() -> equipment("exit_stop").size() == 1);
        Thread.sleep(500);
        assertEquals(1, equipment("exit_stop").size());
        // Calling the default uncaught handler directly sends an exit_crash report whose extra
        // names the exception class.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        ChannelHarness.await(() -> equipment("exit_crash").size() == 1);
        assertTrue(equipment("exit_crash").get(0).contains("IllegalStateException"));
        h.channel.exit();
        assertTrue(h.activity.isFinishing());

        final List<String> seen = new ArrayList<>();
        // Swaps FastSdk's static channelInterface for a proxy around a recording PPS
        // implementation, so the MainActivity built next picks it up in onCreate.
        ChannelHarness.set(FastSdk.class, "channelInterface", new FastSdk.SdkProxy(
                new PPSChannelInterfaceImpl(AbstractChannelInterfaceImpl.buildPackageInfo) {
            public void onCreate(Context c) { seen.add("create"); }
            public void onStart(Context c) { seen.add("start"); }
            public void onRestart(Context c) { seen.add("restart"); }
            public void onResume(Context c) { seen.add("resume"); }
            public void onPause(Context c) { seen.add("pause"); }
            public void onStop(Context c) { seen.add("stop"); }
            public void onDestroy(Context c) { seen.add("destroy"); }
            public void onActivityResult(Context c, int req, int res, Intent data) { seen.add("result " + req); }
            public void onNewIntent(Intent intent) { seen.add("intent " + intent.getAction()); }
            public void onSaveInstanceState(Bundle out) { seen.add("save"); }
            public void onConfigurationChanged(Context c, Configuration config) { seen.add("config"); }
            public void onBackPressed() { seen.add("back"); }
            public void onRequestPermissionsResult(int req, String[] permissions, int[] results) { seen.add("permissions " + req); }
        }));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = c.get();
        // A restart shows up as restart, start and resume in the record, following Android's
        // order.
        c.pause().stop().restart().resume().newIntent(new Intent("open"));
        assertEquals("open", activity.getIntent().getAction());
        activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        // The denied permission is forwarded as "permissions 1001", and the Key_Permission_Msg
        // toast still appears.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(RStrings.get("Key_Permission_Msg"), ShadowToast.getTextOfLatestToast());
        activity.onConfigurationChanged(new Configuration());
        c.saveInstanceState(new Bundle());
        activity.onBackPressed();
        c.pause().stop().destroy();
        // The record follows MainActivity's forwarding one callback at a time; key and touch
        // dispatch are not recorded here.
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "intent open", "result 7", "permissions 1001", "config", "save", "back",
                "pause", "stop", "destroy"), seen);
    }
}
