/*
 * Drives GamePlatform against an in-process GamePlatformService whose binder Robolectric returns
 * for binds to that component. The service records the calls it receives as strings in
 * GamePlatformService.calls, which count tallies. Its static helpers (updateImage, sendLantern,
 * setPaid, sign) push events back to the platform, and the listeners here append to got so the
 * order of callbacks can be checked. Each test clears the platform singleton by reflection and
 * builds a fresh activity, and most call init first. The tests cover init with and without
 * permissions, login, the floating menu, payment, account switching, lantern messages, helper
 * calls and lifecycle binding.
 */
package com.iqiyi.sdk.platform;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.sdk.listener.GameBindPhoneCallBack;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.listener.QIYIInfoCallBack;
import com.iqiyi.sdk.service.GamePlatformService;
import com.iqiyi.sdk.widget.FloatLanternToast;
import com.iqiyi.sdk.widget.FloatMenuView;
import com.iqiyigame.plugin.utils.CPResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {
    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    private GamePlatform platform;
    /**
     * Every listener writes here, so one list shows the order of init, login, logout, exit, pay,
     * info and bind callbacks.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Keeps the GameUser objects from login so their sign can be checked against the service.
     */
    private final List<GameUser> users = new ArrayList<>();

    /**
     * Shared by init and by tests that call initPlatform directly; a failure would add "initFail"
     * with its message.
     */
    private final GamePlatformInitListener initListener = new GamePlatformInitListener() {
        public void onSuccess() { got.add("init"); }
        public void onFail(String msg) { got.add("initFail " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        // GamePlatform keeps its instance in the static field ppsPlatform, so clearing it gives
        // each test a new instance without listeners or bindings from an earlier test.
        resetSingleton();
        app = RuntimeEnvironment.getApplication();
        // Any bindService to GamePlatformService gets the binder of a really created service, so
        // platform calls run the recording service code in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GamePlatformService.class),
                Robolectric.buildService(GamePlatformService.class).create().get().onBind(null));
        // as on a device, unbinding calls no onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // setup takes the activity to resumed, and the controller is kept so tests can pause,
        // resume, stop and destroy it later.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        platform = GamePlatform.getInstance();
    }

    private static void resetSingleton() throws Exception {
        Field f = GamePlatform.class.getDeclaredField("ppsPlatform");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Init with the permissions granted, then the login and pay listeners. */
    private void init() {
        // With both permissions granted, initPlatform starts no PermissionCheckActivity, as the
        // second test checks.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        platform.initPlatform(activity, "g1", initListener);
        idle();
        platform.addLoginListener(new LoginListener() {
            public void loginResult(int result, GameUser user) { got.add("login " + result + " " + user.uid); users.add(user); }
            public void logout() { got.add("logout"); }
            public void exitGame() { got.add("exit"); }
        });
        platform.addPaymentListener(new PayListener() {
            public void leavePlatform() { got.add("leave"); }
            public void paymentResult(int result) { got.add("pay " + result); }
        });
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Searches the views added through the activity's window manager, such as the floating menu
     * and the lantern toast, returning the first of the class or null when none is attached.
     */
    private <T extends View> T window(Class<T> cls) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            if (cls.isInstance(v)) return cls.cast(v);
        }
        return null;
    }

    /**
     * Counts exact matches, so a call recorded with other arguments is not counted.
     */
    private int count(String call) {
        return Collections.frequency(GamePlatformService.calls, call);
    }

    @Test
    public void initWithoutPermissionsGoesThroughPermissionActivity() {
        // No permissions are granted, so init reports nothing yet and starts
        // PermissionCheckActivity instead.
        platform.initPlatform(activity, "g1", initListener);
        idle();
        assertTrue(got.isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), next.getComponent().getClassName());
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class, next).setup().get();
        String[] asked = shadowOf(check).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // Both permissions are denied, yet init still completes. The service sees one plugin load
        // and one initPlatform call.
        check.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(check.isFinishing());
        assertEquals(Arrays.asList("init"), got);
        assertEquals(1, count("loadPlugin g1"));
        assertEquals(1, count("initPlatform g1 -1"));
    }

    @Test
    public void loginThenSliderBarShowsFloatMenu() throws Exception {
        init();
        assertEquals(Arrays.asList("init"), got);
        assertNull(shadowOf(activity).getNextStartedActivity());
        platform.iqiyiUserLogin(activity);
        idle();
        // got[0] is "init", so the login result is the second entry: result 1 and uid 20001.
        assertEquals("login 1 20001", got.get(1));
        GameUser user = users.get(0);
        // The user's sign must equal the service's sign over the same uid and timestamp.
        assertEquals(GamePlatformService.sign(user.uid, user.timestamp), user.sign);

        platform.initSliderBar(activity);
        // The menu is added only after about two seconds: it is absent at 1900 ms and present by
        // 2100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(window(FloatMenuView.class));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        FloatMenuView menu = window(FloatMenuView.class);
        assertNotNull(menu);
        ImageView icon = menu.findViewById(CPResourceUtil.getId(app, "iv_float_menu_icon"));
        assertEquals(CPResourceUtil.getDrawableId(app, "icon_side_bar_menu"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A red-dot status sent from the service swaps the icon drawable; idle delivers the update
        // posted to the main thread.
        GamePlatformService.updateImage(FloatMenuView.STATUS_RED_DOT);
        idle();
        assertEquals(CPResourceUtil.getDrawableId(app, "icon_side_bar_menu_red_dot"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        menu.performClick();
        assertEquals(1, count("openSideBar 100 1001"));
    }

    @Test
    public void paymentUnpaidUnlessSetPaid() {
        init();
        // The payment before setPaid reports 3 and the one after reports 2. Both arrive after
        // idle, in call order, and the service records both calls.
        platform.iqiyiPayment(activity, 6, "r1", "s1", "cb1");
        GamePlatformService.setPaid(true);
        platform.iqiyiPayment(activity, 6, "r1", "s1", "cb1");
        idle();
        assertEquals(Arrays.asList("init", "pay 3", "pay 2"), got);
        assertEquals(2, count("iqiyiPayment 6 r1 s1 cb1"));
    }

    @Test
    public void changeAccountLogoutAndRoleCalls() {
        init();
        // isLogin is false before login and true after. Change account reports logout, then a
        // login with the next uid, 20002.
        assertFalse(platform.isLogin());
        platform.iqiyiUserLogin(activity);
        platform.iqiyiChangeAccount(activity);
        assertTrue(platform.isLogin());
        // createRole and enterGame return 0 and each reach the service once.
        assertEquals(0, platform.createRole(activity, "s1"));
        assertEquals(0, platform.enterGame(activity, "s1"));
        // iqiyiUserLogout clears the login state and reaches the listener as exitGame; the logout
        // entry came from the account change.
        platform.iqiyiUserLogout(activity);
        idle();
        assertFalse(platform.isLogin());
        assertEquals(Arrays.asList("init", "login 1 20001", "logout", "login 1 20002", "exit"), got);
        assertEquals(1, count("createRole s1"));
        assertEquals(1, count("enterGame s1"));
    }

    @Test
    public void lanternMessageShowsOpensAndCloses() throws Exception {
        init();
        platform.iqiyiUserLogin(activity);
        platform.initSliderBar(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With this payload, a click on the text starts an ACTION_VIEW intent for open_url.
        GamePlatformService.sendLantern("{\"msg_id\":\"m1\",\"content\":\"hello\",\"open_type\":\"1\",\"open_url\":\"http://example.com/a\"}");
        idle();
        // FloatLanternToast.mShowMsgBoxToast is static and is true here while the lantern toast is
        // attached.
        assertTrue(FloatLanternToast.mShowMsgBoxToast);
        // The lantern toast is the first RelativeLayout among the window's views; child 0 holds
        // the text and child 1 closes it.
        ViewGroup toast = window(android.widget.RelativeLayout.class);
        assertEquals("hello", ((android.widget.TextView) toast.getChildAt(0)).getText().toString());
        toast.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/a", web.getDataString());
        // Closing removes the toast, clears the flag and marks m1 as read at the service once.
        toast.getChildAt(1).performClick();
        assertFalse(FloatLanternToast.mShowMsgBoxToast);
        assertNull(window(android.widget.RelativeLayout.class));
        assertEquals(1, count("setLanternNewsHasRead m1"));

        // A message without open_type also shows. An empty lantern string then removes it, and m2
        // is marked read once.
        GamePlatformService.sendLantern("{\"msg_id\":\"m2\",\"content\":\"again\"}");
        idle();
        assertTrue(FloatLanternToast.mShowMsgBoxToast);
        GamePlatformService.sendLantern("");
        idle();
        assertFalse(FloatLanternToast.mShowMsgBoxToast);
        assertEquals(1, count("setLanternNewsHasRead m2"));
    }

    @Test
    public void lanternShowsAgainInTheNextHostActivity() throws Exception {
        init();
        platform.initSliderBar(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        GamePlatformService.sendLantern("{\"msg_id\":\"m1\",\"content\":\"hello\"}");
        idle();
        // The first host is destroyed and initPlatform is called with a new activity. window() now
        // searches the new activity's window manager, so finding "again" there shows the lantern
        // follows the host.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform.initPlatform(activity, "g1", initListener);
        idle();
        GamePlatformService.sendLantern("{\"msg_id\":\"m2\",\"content\":\"again\"}");
        idle();
        ViewGroup toast = window(android.widget.RelativeLayout.class);
        assertEquals("again", ((android.widget.TextView) toast.getChildAt(0)).getText().toString());
    }

    @Test
    public void loginHelpersInfoAndBindPhoneReachService() throws Exception {
        init();
        // Each helper forwards once to the service with its arguments; for weChatOauthResp the
        // recorded string holds the code, 0 and the openId.
        platform.initQQLogin("qq1", "u1", "r1");
        platform.initWeChatLogin("wx1", "u1");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        resp.openId = "o1";
        platform.weChatOauthResp(resp);
        platform.iqiyiUserLogin(activity);
        // After login, getQIYIType returns JSON carrying the logged-in uid.
        assertEquals("20001", platform.getQIYIType().getString("uid"));
        QIYIInfoCallBack info = new QIYIInfoCallBack() {
            public void onResult(JSONObject result) { got.add("info " + result.optString("uid")); }
        };
        // Both info calls answer with the same uid. launchPhoneBindView answers
        // onBindPhoneSuccess, while openCustomServer and payForGameVIP add only service calls.
        platform.getQIYIInfoAsync(activity, info);
        platform.getQIYIUserInfoRealTime(activity, info);
        assertFalse(platform.isLaunchFromGameCenter(activity));
        platform.launchPhoneBindView(new GameBindPhoneCallBack() {
            public void onAlreadyBind() { got.add("already"); }
            public void onBindPhoneSuccess() { got.add("bound"); }
            public void onBindPhoneFail() { got.add("bindFail"); }
        });
        platform.openCustomServer();
        platform.payForGameVIP(activity);
        idle();
        assertEquals(Arrays.asList("init", "login 1 20001", "info 20001", "info 20001", "bound"), got);
        for (String call : new String[]{"initQQLogin qq1 u1 r1", "initWeChatLogin wx1 u1", "weChatOauthResp c1 0 o1",
                "launchFromGameCenter false", "openCustomService", "payForGameVIP"}) {
            assertEquals(call, 1, count(call));
        }
    }

    @Test
    public void lifecycleReachesServiceAndDisconnectRebindsWithLogin() {
        init();
        platform.iqiyiUserLogin(activity);
        // Acts out the service dropping. The platform unbinds that connection and binds again,
        // then repeats init and the login, so both callbacks repeat and the service sees a second
        // iqiyiUserLogin.
        ServiceConnection conn = shadowOf(app).getBoundServiceConnections().get(0);
        conn.onServiceDisconnected(new ComponentName(app, GamePlatformService.class));
        idle();
        assertEquals(2, count("iqiyiUserLogin"));
        assertEquals(Arrays.asList("init", "login 1 20001", "init", "login 1 20001"), got);
        assertEquals(Arrays.asList(conn), shadowOf(app).getUnboundServiceConnections());

        // Before initSliderBar, a pause and resume reach the service not at all.
        controller.pause().resume();
        assertEquals(0, count("onActivityPause") + count("onActivityResume"));
        platform.initSliderBar(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After initSliderBar, pausing removes the floating menu and resuming adds it back, each
        // reported to the service once.
        controller.pause();
        assertEquals(1, count("onActivityPause"));
        assertNull(window(FloatMenuView.class));
        controller.resume();
        assertEquals(1, count("onActivityResume"));
        assertNotNull(window(FloatMenuView.class));
        int bound = shadowOf(app).getBoundServiceConnections().size();
        // Destroying the host unbinds one more connection, making two unbinds with the one from
        // the disconnect.
        controller.pause().stop().destroy();
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }
}
