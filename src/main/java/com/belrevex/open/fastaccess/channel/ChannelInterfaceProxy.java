/*
 * Forwards every channel SDK call to a wrapped AbstractChannelInterfaceImpl, and adds its own
 * checks, event reporting and background work around those calls. Activity lifecycle callbacks
 * keep the shared pause, stop and pressHomekey flags current. Those flags gate login, the delayed
 * exit report from the home-key receiver, and the three-minute BI heartbeat. Payments pass through
 * a fixed chain of validations and a 5-second cooldown, are reported as an sdk_pay event, and may
 * start a socket client that pushes server-side charge orders to a registered ServerPayCallback. A
 * subclass decides how initialisation happens by implementing checkNetworkAndInit, which every
 * applicationInit and onCreate(Context, InitCallback) path ends in.
 */
package com.belrevex.open.fastaccess.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.fastaccess.socketclient.HClient;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.permission.PermissionUtil;
import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.statistics.StatisticsUtil;
import com.belrevex.open.fastaccess.channel.temp.BackgroundLogin;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.open.fastaccess.channel.util.ThrowableUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.sdk.common.RStrings;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 渠道SDK代理类，将调用转发给实际的渠道实现
 */
public abstract class ChannelInterfaceProxy implements ChannelInterface {
    /**
     * Static, so it is shared by every proxy instance. The receiver sets it when system dialogs
     * are closed, and onResume clears it. Login and the delayed exit report act only while both
     * this flag and stop are true.
     */
    public static volatile boolean pressHomekey = false;
    /**
     * Activity处于暂停状态时为true
     */
    volatile boolean pause;
    /**
     * When true, proxyPay rejects every payment with the Key_Pay_Close message before any other
     * validation runs. Nothing in this class sets it.
     */
    boolean payClose;
    /**
     * Time of the last payment that passed the cooldown, in epoch milliseconds. A rejected attempt
     * does not update it.
     */
    private long lastPayTime;
    private long lastLoginTime;
    /**
     * Login cooldown in milliseconds. At 0, the check in login rejects a call only when the
     * current time is earlier than lastLoginTime.
     */
    private static final long loginCd = 0;
    /**
     * Minimum gap between accepted payments. Example: an accepted pay at t=10000 blocks any
     * attempt before t=15000, so a call at t=14000 fails with Key_Opt_Freq.
     */
    private static final long payCd = 5000;
    /**
     * Static flag set by onStop and cleared by onResume. Together with pressHomekey it marks the
     * app as sent to the background.
     */
    static volatile boolean stop;
    /**
     * Single-thread scheduler, built in the constructor. It runs only the delayed exit_stop check
     * queued by the home-key receiver.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * ZONE_ID and ROLE_ID are filled by setUserExtData. They are added to the sdk_pay event and
     * must both be non-empty before the heartbeat sends anything.
     */
    String ZONE_ID = "";
    String ROLE_ID = "";
    private BiInterface biInterface;
    private PushInterface pushInterface;
    /**
     * Holds a login request that arrived while the app was in the background. onResume replays it
     * and then resets it.
     */
    private BackgroundLogin backgroundLogin = new BackgroundLogin();
    /**
     * Read only by onResume. When it is false and the SDK is not initialised, resuming retries
     * checkNetworkAndInit instead of forwarding the resume.
     */
    boolean isNetworkOk = true;
    /**
     * Upper bound on the callbackInfo length checked in proxyPay. A 201-character value is
     * rejected and a 200-character one passes.
     */
    private final int MAX_CALLBACKINFO_LENGTH = 200;
    /**
     * Guards doPreOnCreate so the home-key receiver is registered on the application context only
     * once per proxy instance.
     */
    private boolean registerApplication = false;
    /**
     * Allows one exit_stop report per trip to the background. The delayed task decrements it to 0,
     * and onResume sets it back to 1.
     */
    private volatile int sendStopMaxNum = 1;
    /**
     * Socket client for server-side pay notifications. It is created on a background thread in
     * initServerPayCallback and read on other threads, hence volatile.
     */
    private volatile HClient hClient;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which is how the home key and similar system events
     * are detected. It marks the home key as pressed and then schedules a later check for whether
     * the app really went to the background.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_LOCK = "lock";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        private List<String> keylist = new ArrayList<String>() {
            {
                add(SYSTEM_HOME_KEY);
                add(SYSTEM_LOCK);
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_REASON);
            LogUtil.i("onReceive action:" + action + ",reason:"
                    + reason + "," + context + "," + intent.toString());
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                pressHomekey = true;
                LogUtil.i("pressHomekey backgroup");
                // The wait is 2000 ms when the reason is "homekey" and 20000 ms for any other or
                // missing reason. The longer wait gives onResume time to clear pressHomekey if the
                // user comes straight back.
                Long sleepTime = SYSTEM_HOME_KEY.equals(reason) ? 2000L : 20000L;
                // The condition is re-read when the task runs, not when it is scheduled. A resume
                // during the wait clears pressHomekey and stop, so nothing is sent.
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {

                        if (pressHomekey && stop && sendStopMaxNum > 0) {//判断只有在退出应用去后台发送,才报送此uen
                            sendStopMaxNum--;
                            EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
                        } else if (pressHomekey && stop && sendStopMaxNum == 0) {
                            LogUtil.i("(pressHomekey&&stop&&sendStopNum==0)=true,每次进入后台只报送一次主动关闭");
                        }
                    }
                }, sleepTime, TimeUnit.MILLISECONDS);
            }
        }
    };

    /**
     * Single-method callback type that takes no arguments.
     */
    public static interface ApplicationInitCallback {
        public void execute();
    }

    /**
     * The channel implementation that receives every forwarded call. The proxy also writes its
     * callback fields, login phase and currentContext directly.
     */
    AbstractChannelInterfaceImpl actualImpl;
    /**
     * Makes the heartbeat thread start at most once, through compareAndSet in
     * initAndSendBiHeartbeat.
     */
    AtomicBoolean isInitedHeartbeatThread = new AtomicBoolean(false);

    public ChannelInterfaceProxy(final AbstractChannelInterfaceImpl actualImpl) {
        super();
        this.actualImpl = actualImpl;
        // Names the scheduler's worker thread "channelInterfaceProxy_scheduled" so it can be
        // picked out in thread dumps.
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("channelInterfaceProxy_scheduled");
                return t;
            }
        });

    }

    /**
     * Static, so the runner set through any instance applies to every runGlThread call. While it
     * is null, work runs inline on the caller's thread.
     */
    private static HandlerThreadRunner glRunner;


    @Override
    public void setGLRunner(HandlerThreadRunner runner) {
        glRunner = runner;
    }

    /**
     * Used by sendBIData to deliver BI results on the runner's thread. If no runner has been set,
     * the runnable runs synchronously on the calling thread.
     */
    public static void runGlThread(Runnable runnable) {
        if (glRunner != null) {
            glRunner.runOnThread(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * String-keyed dispatcher with up to four untyped arguments. getBalance,
     * getSpecialFunctionCodes, getSupportLanguages and switchLanguage run at once and return a
     * value. Every other name is posted to the UI thread, but only when pars1 is an Activity, and
     * returns null. An unknown name does nothing.
     */
    @Override
    public Object executeMethod(final String method, final Object pars1, final Object pars2, final Object pars3,
                                final Object pars4) {
        if (method.equals("getBalance")) {
            return getBalance();
        } else if (method.equals("getSpecialFunctionCodes")) {
            // The function-code map is returned as a JSON string, not as a Map, because callers of
            // this dispatcher receive only one Object.
            Map<Integer, String> map = getSpecialFunctionCodes();
            String s = JSON.toJSONString(map);
            LogUtil.d("jsonString=" + s);
            return s;
        } else if (method.equals("getSupportLanguages")) {
            return getSupportLanguages((Activity) pars1);
        } else if (method.equals("switchLanguage")) {
            return switchLanguage((Activity) pars1, (String) pars2);
        } else {
            // When pars1 is not an Activity, the call is dropped without any error and null is
            // returned.
            if (pars1 instanceof Activity) {
                ((Activity) pars1).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (method.equals("applicationInit")) {
                            applicationInit(
                                    (Context) pars1,
                                    (InitCallback) pars2,
                                    (LoginCallback) pars3,
                                    (PayCallback) pars4
                            );

                        } else if (method.equals("login")) {
                            // Goes through the two-argument login, so no maintenance callback is
                            // passed on.
                            login((Context) pars1, pars2);
                        } else if (method.equals("pay")) {
                            // Legacy pay route. It reaches proxyPay with a null user id and
                            // isNewPay false.
                            pay(
                                    (Context) pars1,
                                    (String) pars2,
                                    (Integer) pars3,
                                    (String) pars4
                            );
                        } else if (method.equals("logout")) {
                            logout((Context) pars1, pars2);
                        } else if (method.equals("exit")) {
                            exit(
                                    (Context) pars1,
                                    pars2,
                                    (ExitCallback) pars3
                            );
                        } else if (method.equals("switch")) {
                            switchAccount((Context) pars1);
                        } else if (method.equals("accountManage")) {
                            accountManage((Context) pars1, pars2);
                        } else if (method.equals("setUserExtData")) {
                            setUserExtData((Context) pars1, (String) pars2);
                        } else if (method.equals("getServerList")) {
                            getServerList(
                                    (Context) pars1,
                                    (String) pars2,
                                    (GetServerListCallback) pars3
                            );
                        } else if (method.equals("selectServer")) {
                            selectServer(
                                    (Context) pars1,
                                    (String) pars2,
                                    (SelectServerCallback) pars3
                            );
                        } else if (method.equals("sendBIData")) {
                            getBiInterface((Context) pars1).sendBIData(
                                    (String) pars2,
                                    (String) pars3,
                                    (SendBICallback) pars4
                            );
                        } else if (method.equals("invokeSpecialFunction")) {
                            // pars3 must be an ArrayList. Its elements become the varargs of
                            // invokeSpecialFunction in the same order.
                            Integer funCode = (Integer) pars2;
                            ArrayList<Object> list = (ArrayList<Object>) pars3;
                            invokeSpecialFunction(
                                    funCode,
                                    list.toArray()
                            );
                        } else if (method.equals("getProductInfo")) {
                            getProductInfo(
                                    (List<String>) pars2,
                                    (ProductCallback) pars3
                            );
                        } else if (method.equals("payWithParams")) {
                            pay(
                                    (Context) pars1,
                                    (PayParams) pars2,
                                    (PayCallback) pars3
                            );
                        } else if (method.equals("reportData")) {
                            reportData(
                                    (String) pars2,
                                    (TreeMap<String, String>) pars3
                            );
                        } else if (method.equals("facebookShare")) {
                            Integer type = (Integer) pars2;
                            LogUtil.i("facebookShare cocos type=" + type);
                            // The integer from the caller is mapped to a FacebookShareType before
                            // the share is forwarded.
                            FacebookShareType facebookShareType = FacebookShareType.valueOfType(type);
                            facebookShare(facebookShareType, (String) pars3,
                                          (FacebookShareCallback) pars4
                            );
                        }
                    }
                });
            }
        }
        return null;
    }

    /**
     * Wraps all three callbacks in proxies on the implementation. It then calls the subclass's
     * checkNetworkAndInit, which does the actual initialisation.
     */
    @Override
    @Deprecated
    public void applicationInit(Context context, final InitCallback initCallback, final LoginCallback loginCallback, final PayCallback payCallback) {
        LogUtil.d("applicationInit");
        actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
        actualImpl.loginCallback = new LoginCallbackProxy(loginCallback);
        // loginCallback2 is aimed at the same proxy, so failures raised by noticeLoginFail reach
        // this login callback as well. A later setLoginCallback replaces only loginCallback2.
        actualImpl.loginCallback2 = actualImpl.loginCallback;
        actualImpl.payCallback = new PayCallbackProxy(payCallback);
        checkNetworkAndInit(context);
    }

    /**
     * Same as the four-argument form, except that the login callback fields are left unchanged.
     */
    @Override
    @Deprecated
    public void applicationInit(Context context, final InitCallback initCallback, final PayCallback payCallback) {
        LogUtil.d("applicationInit");
        actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
        actualImpl.payCallback = new PayCallbackProxy(payCallback);
        checkNetworkAndInit(context);
    }

    @Override
    public void applicationInit(Context context) {
        checkNetworkAndInit(context);
    }

    /**
     * The init callback is installed before doPreOnCreate runs the implementation's onCreate.
     * Initialisation starts only after that.
     */
    @Override
    public void onCreate(Context context, InitCallback initCallback) {
        LogUtil.d("onCreate + InitCallback");
        actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
        doPreOnCreate(context);
        checkNetworkAndInit(context);
    }

    @Override
    public void applicationDestroy(Context context) {
        LogUtil.d("applicationDestroy");
        actualImpl.applicationDestroy(context);
    }

    /**
     * Validates and forwards a login. Every path, early returns included, sends a login_page event
     * in the finally block. The event holds the implementation's loginPhase, which each branch
     * raises with its own label, joined to classField by an underscore.
     */
    @Override
    public void login(Context context, Object customParam, OnMaintenanceCallback onMaintenanceCalback) {
        LogUtil.d("login");
        try {
            // The phase is reset first, so the event sent in the finally block reflects only this
            // call.
            actualImpl.loginPhase = 0;
            // In the background the request is not forwarded. It is stored with its context,
            // parameter and maintenance callback, a "stop" failure is reported, and onResume
            // replays it later.
            if (stop && pressHomekey) {
                actualImpl.increaseLoginPhase("stopOrPressHomekey");
                backgroundLogin.setBackgroundLogin(true);
                backgroundLogin.setContext(context);
                backgroundLogin.setParam(customParam);
                backgroundLogin.setOnMaintenanceCallback(onMaintenanceCalback);
                LogUtil.d("stop_and_pressHomekey,后台状态不调用登录接口");
                noticeLoginFail("stop");
                return;
            }
            long curTime = System.currentTimeMillis();

            // The SDK must be initialised first. Otherwise the user sees a toast and the login
            // callback receives "not init".
            if (!actualImpl.isInit()) {
                actualImpl.increaseLoginPhase("notInit");
                Toast.makeText(context, RStrings.get("Key_Not_Init"), Toast.LENGTH_SHORT).show();
                LogUtil.e("fastaccess", "sdk未初始化，不能调用登陆");
                noticeLoginFail("not init");
                return;
            }
            if (curTime < loginCd + lastLoginTime) {
                actualImpl.increaseLoginPhase("cd1");
                Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
                noticeLoginFail("cd1");
                return;
            }
            // The time is recorded before the LoginControlUtil check, so a call rejected there
            // still counts as the latest attempt.
            lastLoginTime = curTime;
            if (!LoginControlUtil.check()) {
                actualImpl.increaseLoginPhase("cd2");
                Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
                noticeLoginFail("cd2");
                return;
            }

            // Sets the phase for a login that passed every check and records the time on the
            // implementation as well.
            actualImpl.increaseLoginPhase("proxyLogin");
            actualImpl.lastLoginTime = curTime;

            actualImpl.login(context, customParam, onMaintenanceCalback);

        } finally {
            EquipmentDataSender.send(UserExtDataKeys.Action.login_page, actualImpl.loginPhase + "_" + actualImpl.classField);
        }
    }

    /**
     * Reports a failure only through loginCallback2. Nothing is reported if no login callback has
     * been set.
     */
    private void noticeLoginFail(final String desc) {
        if (actualImpl.loginCallback2 != null) {
            actualImpl.loginCallback2.onLoginFailed(desc);
        }

    }

    /**
     * Replaces only loginCallback2, wrapped in the callback package's own LoginCallbackProxy. The
     * callback installed by applicationInit stays on loginCallback.
     */
    @Override
    public void setLoginCallback(final com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        LogUtil.d("setLoginCallback");
        actualImpl.loginCallback2 = new com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy(loginCallback);
    }

    @Override
    public void login(Context context, Object customParam) {
        login(context, customParam, null);
    }

    @Override
    public void logout(Context context, Object customParam) {
        LogUtil.d("logout");
        actualImpl.logout(context, customParam);
    }

    /**
     * The caller's exit callback is wrapped in an ExitCallbackProxy before it is handed to the
     * implementation.
     */
    @Override
    public void exit(Context context, Object customParam, ExitCallback exitCallback) {
        LogUtil.d("exit");
        ExitCallback exitCallback1 = new ExitCallbackProxy(context, exitCallback);
        // exit_manual is sent before the implementation handles the exit. The statistics kill
        // notice follows afterwards.
        EquipmentDataSender.send(UserExtDataKeys.Action.exit_manual);
        actualImpl.exit(context, customParam, exitCallback1);
        StatisticsUtil.onKillProcess(context);
    }

    @Override
    public void exit() {
        LogUtil.d("exit");
        actualImpl.exit();
    }

    @Override
    public void accountManage(Context context, Object customParam) {
        LogUtil.d("accountManage");
        actualImpl.accountManage(context, customParam);
    }

    @Override
    public boolean hasAccountManage() {
        return actualImpl.hasAccountManage();
    }

    @Override
    public void community(Context context, Object customParam) {
        LogUtil.d("community");
        actualImpl.community(context, customParam);
    }

    @Override
    public boolean hasCommunity() {
        return actualImpl.hasCommunity();
    }

    @Override
    public void customerService(Context context) {
        LogUtil.d("customerService");
        actualImpl.customerService(context);
    }

    @Override
    public boolean hasCustomerService() {
        LogUtil.d("hasCustomerService");
        return actualImpl.hasCustomerService();
    }

    @Override
    public void switchAccount(Context context) {
        LogUtil.d("switchAccount");
        actualImpl.switchAccount(context);
    }

    /**
     * Same as the userId variant, with a null user id.
     */
    @Override
    public void pay(Context context, String itemName, Integer amount, String callBackInfo) {
        pay(context, null, itemName, amount, callBackInfo);
    }

    /**
     * Packs the legacy arguments into PayParams. The user id goes under the extend key
     * USER_ID_KEY, which proxyPay reads later to pick the implementation overload to call.
     */
    @Override
    public void pay(Context context, String userId, String itemName, Integer amount, String callBackInfo) {
        LogUtil.d("pay");
        PayParams payParams = new PayParams();
        payParams.setItemName(itemName);
        payParams.setAmount(amount);
        payParams.setCallbackInfo(callBackInfo);
        payParams.addExtendParam("USER_ID_KEY", userId);
        proxyPay(context, payParams, false);
    }

    /**
     * The new payCallback is installed before proxyPay validates anything, so this call's failures
     * reach the callback passed in here.
     */
    @Override
    public void pay(final Context context, final PayParams payParams, PayCallback payCallback) {
        LogUtil.d("pay_new");
        // This replaces the payCallback that every later payment reports to, including the legacy
        // pay overloads.
        actualImpl.payCallback = new PayCallbackProxy(payCallback);
        proxyPay(context, payParams, true);
    }

    /**
     * The checks run in this order: initialised, pay not closed, callbackInfo no longer than 200
     * characters, item name free of forbidden characters, then the 5-second cooldown. The first
     * failing check shows a toast and calls payCallback.onFail. After that the amount is capped by
     * changeTestAmount, the sdk_pay event is sent, the implementation is called, and the server
     * pay listener is started.
     */
    private void proxyPay(Context context, PayParams payParams, boolean isNewPay) {
        if (!actualImpl.isInit()) {
            String msg = RStrings.get("Key_Not_Init");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail(msg);
            LogUtil.e("sdk未初始化，不能调用支付");
        } else if (payClose) {
            // The closed-pay check runs ahead of the payload checks, so a closed pay always
            // reports Key_Pay_Close.
            String msg = RStrings.get("Key_Pay_Close");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail(msg);
        } else if (payParams.getCallbackInfo() != null && payParams.getCallbackInfo().length() > MAX_CALLBACKINFO_LENGTH) {
            // The Key_Callback_Length resource is used as a format string, with 200 filled in as
            // its argument.
            Toast.makeText(context, String.format(RStrings.get("Key_Callback_Length"), MAX_CALLBACKINFO_LENGTH), Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail("");
        } else if (Pattern.matches(".*[#\"&/?$^*:)\\\\<>,|%+].*", payParams.getItemName())) {
            // The item name must not contain any of # " & / ? $ ^ * : ) \ < > , | % +. For
            // example, "Gold#1" fails here with an empty failure message.
            Toast.makeText(context, RStrings.get("Key_Pay_Info_Char"), Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail("");
        } else {
            LogUtil.d(payParams.toString());
            long curTime = System.currentTimeMillis();
            if (curTime >= payCd + lastPayTime) {
                // The time is recorded once the cooldown passes, before the pay attempt is made.
                // An attempt that then throws still starts a new 5-second window.
                lastPayTime = curTime;
                try {
                    // A non-null result is treated as a ceiling. Example: an amount of 600 with a
                    // ceiling of 10 becomes 10, and an amount of 5 stays 5. The capped value is
                    // written back into payParams before it is serialised.
                    Integer changeTestAmount = changeTestAmount();
                    int amount = payParams.getAmount();
                    if (changeTestAmount != null && amount > changeTestAmount) {
                        amount = changeTestAmount;
                    }
                    payParams.setAmount(amount);
                    String payParamsJsonStr = JSON.toJSONString(payParams);

                    // The event payload is the serialised PayParams plus userId (empty when nobody
                    // is logged in), roleId and zoneId.
                    JSONObject jsonObject = JSON.parseObject(payParamsJsonStr);
                    jsonObject.put("userId", AbstractChannelInterfaceImpl.userLoginResponse != null ? AbstractChannelInterfaceImpl.userLoginResponse.getUid() : "");
                    jsonObject.put("roleId", ROLE_ID);
                    jsonObject.put("zoneId", ZONE_ID);
                    EquipmentDataSender.send(UserExtDataKeys.Action.sdk_pay, jsonObject.toJSONString());

                    // The PayParams overload is called on every accepted payment.
                    actualImpl.pay(context, payParams, actualImpl.payCallback);
                    // Payments that arrived through the legacy overloads then also call the
                    // matching legacy implementation method. It is given the capped amount and the
                    // presence of USER_ID_KEY picks the overload.
                    if (!isNewPay) {
                        String userId = payParams.getExtendParam("USER_ID_KEY");
                        if (userId == null) {
                            actualImpl.pay(context, payParams.getItemName(), amount, payParams.getCallbackInfo());
                        } else {
                            actualImpl.pay(context, userId, payParams.getItemName(), amount, payParams.getCallbackInfo());
                        }
                    }
                    // Runs after the implementation's pay calls have returned, so the socket
                    // client setup is attempted after each accepted payment.
                    initServerPayCallback();
                } catch (Exception e) {
                    // This catch covers everything from capping to starting the listener, not only
                    // changeTestAmount. The exception message is passed to onFail.
                    Log.e("fastaccess", "changeTestAmount failed", e);
                    actualImpl.payCallback.onFail("支付出现异常,msg:" + e.getMessage());
                }

            } else {
                Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
                actualImpl.payCallback.onFail(RStrings.get("Key_Opt_Freq"));
            }
        }
    }

    /**
     * socket 监控 服务端 发起的支付信息
     */
    private void initServerPayCallback() {
        // Runs only when a ServerPayCallback has been registered. initConfigResponse is parsed as
        // JSON, and its "value" field is itself parsed as JSON, which must contain
        // clientNotifyServer in host:port form.
        if (actualImpl.getServerPayCallback() != null) {
            try {
                //获取初始化配置
                String res = JSON.parseObject(AbstractChannelInterfaceImpl.initConfigResponse).getString("value");
                //获取 客户端通知 服务器地址
                String clientNotifyServer = JSON.parseObject(res).getString("clientNotifyServer");
                if (clientNotifyServer != null) {
                    final String[] hostAndPort = clientNotifyServer.split(":");
                    // An address with no colon or with extra colons is ignored and no client is
                    // started.
                    if (hostAndPort.length == 2) {
                        // If the logged-in user differs from the one the current client logged in
                        // with, the old client is stopped so the check below builds a new one.
                        if (isSwitchAccount()) {
                            hClient.stop();
                        }
                        // A client is started only when none exists or the existing one has
                        // stopped. Repeated payments by the same user reuse a running client.
                        if (hClient == null || hClient.isStop()) {
                            // Connecting runs on its own thread named initServerPayCallback. Any
                            // failure inside it, including a port that is not a number, is only
                            // logged as a warning.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LoginData loginData = null;
                                        String className = "com.belrevex.fataccess.socketcommon.vo.LoginData";
                                        // LoginData is built through reflection on its class name.
                                        // The login data is then filled from the current user's
                                        // login response and the channel's product id.
                                        Class c = Class.forName(className);
                                        Constructor constructor = c.getConstructor();
                                        loginData = (LoginData) constructor.newInstance();
                                        loginData.setUid(actualImpl.userLoginResponse.getUid());
                                        loginData.setAccessToken(actualImpl.userLoginResponse.getAccessToken());
                                        loginData.setChannel(actualImpl.userLoginResponse.getChannel());
                                        loginData.setChannelUid(actualImpl.userLoginResponse.getChannelUid());
                                        loginData.setProductId(FastSdk.getChannelInfo().getProductId());

                                        // The third argument is 5 minutes converted to
                                        // milliseconds, which is 300000.
                                        hClient = new HClient(
                                                hostAndPort[0],
                                                Integer.valueOf(hostAndPort[1]),
                                                loginData,
                                                TimeUnit.MINUTES.toMillis(5L),
                                                new NofityCallback() {
                                                    @Override
                                                    public void callback(final ChargeOrder chargeOrder) {

                                                        LogUtil.d("ServerPayCallback:" + (actualImpl.getServerPayCallback() != null));
                                                        // The flag is set for every notification, even when
                                                        // no ServerPayCallback is registered any more.
                                                        actualImpl.serverPayCallbackFlag = true;
                                                        if (actualImpl.getServerPayCallback() != null) {
                                                            // Delivery is posted to the implementation's
                                                            // commonHandler, so the ServerPayCallback receives
                                                            // the charge order as a JSON string on that
                                                            // handler's thread, not on the socket thread.
                                                            actualImpl.commonHandler.post(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            //发送获取数据 给 客户端
                                                                            actualImpl.getServerPayCallback().callback(JSON.toJSONString(chargeOrder));
                                                                        }
                                                                    }
                                                            );
                                                        }
                                                    }
                                                }
                                        );
                                        hClient.doInit();
                                        hClient.connect();
                                    } catch (Exception e) {
                                        LogUtil.w(e.getMessage());
                                    }
                                }

                            });
                            thread.setName("initServerPayCallback");
                            thread.start();
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("fastaccess", "initServerPayCallbackFailed", e);
            }
        }
    }

    /**
     * @return true 切换过账号
     */
    private boolean isSwitchAccount() {
        // Returns false when there is no client or the client has no login data. The uids are
        // compared as Long objects.
        boolean flag = false;
        if (hClient != null && hClient.getLoginData() != null) {
            Long uid = hClient.getLoginData().getUid();
            if (!uid.equals(actualImpl.userLoginResponse.getUid())) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        actualImpl.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Context context) {
        LogUtil.d("onCreate");
        doPreOnCreate(context);
    }

    /**
     * 调用actualImpl.onCreate，并初始化Bugly和注册Home键监听
     */
    private void doPreOnCreate(Context context) {
        actualImpl.setCurrentContext(context);
        actualImpl.onCreate(context);
        initBugly(context);
        // Synchronised on the proxy, so concurrent onCreate calls cannot register the receiver
        // twice. It is registered on the application context, so it stays registered after the
        // activity that triggered it is gone.
        synchronized (this) {
            if (!registerApplication) {
                registerApplication = true;
                context.getApplicationContext()
                        .registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            }
        }
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.d("onDestroy");
        actualImpl.onDestroy(context);
        // The context is cast to Activity here. A non-Activity context reaches this cast only when
        // a manager is present.
        if (actualImpl.manager != null) {
            actualImpl.manager.removeActivity((Activity) context);
        }
    }

    @Override
    public void onPause(Context context) {
        LogUtil.d("onPause");
        // While pause is true, the heartbeat loop skips sending.
        pause = true;
        actualImpl.onPause(context);
        StatisticsUtil.onPause(context);
        XGPushVoidImpl.getInstance().onPause(context);
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.d("onRestart");
        actualImpl.onRestart(context);
    }

    @Override
    public void onResume(Context context) {
        LogUtil.d("onResume");
        // Clears all background markers and re-arms the single exit_stop report, so the next trip
        // to the background is tracked from scratch.
        actualImpl.currentContext = context;
        pause = false;
        stop = false;
        pressHomekey = false;
        sendStopMaxNum = 1;
        PermissionUtil.onResume(context);
        // When initialisation is still pending after a network failure, resuming only retries
        // initialisation. The stored background login and the implementation's onResume are
        // skipped for this resume.
        if (!actualImpl.isInit() && !isNetworkOk) {
            checkNetworkAndInit(context);
        } else {
            // Replays a login stored while the app was in the background, using its original
            // context and callback, and then clears it so it runs only once.
            if (this.backgroundLogin.isBackgroundLogin()) {
                login(backgroundLogin.getContext(), backgroundLogin.getParam(), backgroundLogin.getOnMaintenanceCallback());
                backgroundLogin.reset();
            }

            // Exceptions from the implementation, statistics or push resume are logged and not
            // rethrown, so the host activity's onResume still completes.
            try {
                actualImpl.onResume(context);
                StatisticsUtil.onResume(context);
                XGPushVoidImpl.getInstance().onResume(context);
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onStop(Context context) {
        LogUtil.d("onStop");
        // With stop set, a later home-key event can report exit_stop, and login requests are held
        // back.
        stop = true;
        actualImpl.onStop(context);
        PermissionUtil.onStop(context);
    }

    @Override
    public void onStart(Context context) {
        LogUtil.d("onStart");
        try {
            actualImpl.onStart(context);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
        actualImpl.onConfigurationChanged(context, newConfig);
    }

    /**
     * Runs on the UI thread of the given context, which must be an Activity. The role id is
     * stored, the push registration gets the zone, the data goes to the implementation, and the
     * heartbeat starts when the ACTION value is one of the base actions.
     */
    @Override
    public void setUserExtData(final Context context, final Map<String, String> userExtData) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("setUserExtData");
                // A missing or empty ZONE_ID keeps the previous zone and skips push registration.
                String _ZONE_ID = userExtData.get("ZONE_ID");
                if (!Strings.isNullOrEmpty(_ZONE_ID)) {
                    ZONE_ID = _ZONE_ID;
                    pushRegist(context, ZONE_ID);
                }
                // ROLE_ID is overwritten on every call, even with null. A call without a role
                // therefore stops the heartbeat from sending until a role is set again.
                ROLE_ID = userExtData.get("ROLE_ID");
                actualImpl.setUserExtData(context, userExtData);

                String action = userExtData.get("ACTION");
                if (!TextUtils.isEmpty(action) && UserExtDataKeys.BASE_ATION_LIST.contains(action)) {
                    initAndSendBiHeartbeat(context);
                }
            }
        });

    }

    void pushRegist(Context context, String serverId) {
        actualImpl.registerPush(context, serverId);
    }

    /**
     * Starts the biHeartbeat thread at most once per proxy. The context captured on the first call
     * is used for every send after that.
     */
    final void initAndSendBiHeartbeat(final Context context) {
        if (isInitedHeartbeatThread.compareAndSet(false, true)) {
            Thread thread = new Thread("biHeartbeat") {
                @Override
                public void run() {
                    // The loop never exits. It checks the conditions, possibly sends one "beat"
                    // record, and then sleeps 3 minutes (180000 ms).
                    while (true) {
                        try {
                            // A beat is sent only while the activity is not paused, a user is
                            // logged in, and both zone and role ids are non-empty. Otherwise this
                            // cycle just waits.
                            if (!pause &&
                                    actualImpl.userLoginResponse != null &&
                                    !Strings.isNullOrEmpty(ZONE_ID) &&
                                    !Strings.isNullOrEmpty(ROLE_ID)
                                    ) {
                                Map<String, String> data = new HashMap<String, String>();
                                // New SimpleDateFormat objects are created on each pass because
                                // that class is not thread-safe. Date and time are formatted in
                                // the device's default time zone.
                                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                Date now = new Date();

                                data.put("udid", AccessHttpService.getIMEI());
                                data.put("creative", FastSdk.getChannelInfo().getBiChannel());
                                data.put("date", sdfDate.format(now));
                                data.put("time", sdfTime.format(now));
                                data.put("ip", FastSdk.getChannelInfo().getClientIp());
                                sendBIData(context, "beat", JSON.toJSONString(data), new SendBICallback() {
                                    @Override
                                    public void onResult(String message) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtil.w("biHeartbeat occurred an exception", e);
                        } finally {
                            try {
                                // The sleep sits in finally, so a cycle that throws still waits
                                // the full interval before the next try.
                                Thread.sleep(3 * 60 * 1000);//3分钟一次
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            };
            thread.start();
        }

    }

    /**
     * Parses the JSON object into a Map. On a parse error it logs, shows the Key_Data_Json_Err
     * toast and returns without touching any state.
     */
    public void setUserExtData(Context context, String json) {
        Map<String, String> userExtData;
        try {
            userExtData = JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            LogUtil.e("setUserExtData:json=" + json, e);
            Toast.makeText(context, RStrings.get("Key_Data_Json_Err"), Toast.LENGTH_LONG).show();
            return;
        }
        setUserExtData(context, userExtData);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        try {
            actualImpl.onNewIntent(intent);
            XGPushVoidImpl.getInstance().onNewIntent(getCurrentContext(), intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("onSaveInstanceState");
        actualImpl.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("onBackPressed");
        actualImpl.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d("dispatchKeyEvent");
        return actualImpl.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.d("dispatchTouchEvent");
        return actualImpl.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // The current context is cast to Activity before the permission helper sees the result.
        // The implementation is told afterwards.
        PermissionUtil.onRequestPermissionsResult((Activity) getCurrentContext(), requestCode, permissions, grantResults);
        actualImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return actualImpl.getChannelInfo();
    }

    @Override
    public Context getCurrentContext() {
        return actualImpl.getCurrentContext();
    }

    @Override
    public ServerInfos getServerList(Context context, String version) {
        LogUtil.d("getServerList");
        return actualImpl.getServerList(context, version);
    }

    @Override
    public void getServerList(Context context, String version, GetServerListCallback callback) {
        LogUtil.d("getServerList");
        actualImpl.getServerList(context, version, callback);
    }

    @Override
    public boolean selectServer(Context context, String serverId) {
        LogUtil.d("selectServer");
        return actualImpl.selectServer(context, serverId);
    }

    @Override
    public void selectServer(Context context, String serverId, final SelectServerCallback callback) {
        LogUtil.d("selectServer");
        actualImpl.selectServer(context, serverId, callback);
    }


    @Override
    public int getBalance() {
        return actualImpl.getBalance();
    }


    @Override
    public String getSdkVersion() {
        return actualImpl.getSdkVersion();
    }

    /**
     * Returns a ceiling for the payment amount based on marker files in /sdcard. The ".fen" suffix
     * gives 2, the ".mao" suffix gives 10, and the bare name gives 100, checked in that order.
     * With none of them present it returns null and amounts are left unchanged.
     */
    @SuppressLint("SdCardPath")
    protected Integer changeTestAmount() {
        Integer amount = null;
        String fileName = "pay_flag.belrevex";
        // If more than one marker file exists, the first match in this order decides, so ".fen"
        // beats ".mao" and ".mao" beats the bare name.
        if (new File("/sdcard/" + fileName + ".fen").exists()) {
            amount = 2;
        } else if (new File("/sdcard/" + fileName + ".mao").exists()) {
            amount = 10;
        } else if (new File("/sdcard/" + fileName).exists()) {
            amount = 100;
        }
        return amount;
    }


    /**
     * Built lazily the first time and then reused. Every method forwards to the XGPushVoidImpl
     * singleton.
     */
    @Override
    public PushInterface getPushInterface(Context context) {
        LogUtil.d("getPushInterface");
        if (pushInterface == null) {
            pushInterface = new PushInterface() {
                @Override
                public void setPushCallback(PushCallbackInterface callback) {
                    LogUtil.d("setPushCallback");
                    XGPushVoidImpl.getInstance().setPushCallback(callback);
                }

                @Override
                public void clearLocalNotifications(Context context) {
                    LogUtil.d("clearLocalNotifications");
                    XGPushVoidImpl.getInstance().clearLocalNotifications(context);
                }


                @Override
                public long addLocalNotification(Context context, LocalMessage msg) {
                    LogUtil.d("addLocalNotification");
                    long addLocalNotification;
                    try {
                        addLocalNotification = XGPushVoidImpl.getInstance().addLocalNotification(context, msg);
                    } catch (Exception e) {
                        LogUtil.e("addLocalNotification", e);
                        // -1 signals that adding the local notification failed, so callers never
                        // see the exception.
                        addLocalNotification = -1;
                    }
                    return addLocalNotification;

                }
            };
        }

        return pushInterface;
    }

    /**
     * The wrapper is built on the first call and keeps that call's context. Later calls get the
     * same wrapper, and it sends with the original context even if a different one is passed.
     */
    @Override
    public BiInterface getBiInterface(final Context context) {
        LogUtil.d("getBiInterface");
        if (biInterface == null) {
            biInterface = new BiInterface() {
                @Override
                public void sendBIData(String key, String json, SendBICallback callback) {
                    LogUtil.d("sendBIData");
                    ChannelInterfaceProxy.this.sendBIData(context, key, json, callback);
                }
            };
        }
        return biInterface;
    }

    /**
     * Works out the crash-report app id and starts crash reporting, tagged
     * "<channel>_<productId>". Any failure, including missing package info, is caught and logged,
     * so onCreate continues.
     */
    private void initBugly(Context context) {
        LogUtil.d("initBugly_start");
        String crashReportAppID = null;
        try {
            // The id is looked up in this order: the "crashReportAppID" entry in parms, then
            // androidBuglyAppid from the package's tripartite account JSON, then the fixed default
            // string.
            if (AbstractChannelInterfaceImpl.parms != null) {
                crashReportAppID = AbstractChannelInterfaceImpl.parms.get("crashReportAppID");
            }
            if (Strings.isNullOrEmpty(crashReportAppID)) {
                JSONObject jo = AbstractChannelInterfaceImpl.buildPackageInfo.getTripartitleAccount();
                if (jo != null) {
                    crashReportAppID = jo.getString("androidBuglyAppid");
                }
            }
            if (Strings.isNullOrEmpty(crashReportAppID)) {
                crashReportAppID = "YOUR_BUGLY_APP_ID";
            }

            BuildPackageInfo buildPackageInfo = AbstractChannelInterfaceImpl.buildPackageInfo;

            BuglyDefaultImpl.getInstance().initCrashReport(context, buildPackageInfo.getChannelInfo().getChannel() + "_" + buildPackageInfo.getProductId(), crashReportAppID,
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable ex) {
                            // Each uncaught exception is reported as an exit_crash event, with the
                            // class field taken from the throwable.
                            String classField = ThrowableUtil.toClassfiled(ex);
                            EquipmentDataSender.send(UserExtDataKeys.Action.exit_crash, classField);
                        }
                    });
            LogUtil.d("initBugly_end " + crashReportAppID);
        } catch (Exception e) {
            LogUtil.e("initBugly ", e);
        }
    }

    @Override
    public String getMetaDataConfig(Context context, String key) {
        return actualImpl.getMetaDataConfig(context, key);
    }

    @Override
    public void setBindPhoneCallback(BindPhoneCallback callback) {
        LogUtil.d("setBindPhoneCallback");
        actualImpl.setBindPhoneCallback(callback);
    }


    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        actualImpl.setServerPayCallback(serverPayCallback);
    }

    @Override
    public ServerPayCallback getServerPayCallback() {
        return actualImpl.getServerPayCallback();
    }


    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        LogUtil.d("getSpecialFunctionCodes");
        return actualImpl.getSpecialFunctionCodes();
    }

    @Override
    public boolean hasFunctionCode(int funCode) {
        boolean result = actualImpl.hasFunctionCode(funCode);
        LogUtil.d("hasFunctionCode: funCode=" + funCode + ",result=" + result);
        return result;
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        LogUtil.d("invokeSpecialFunction");
        actualImpl.invokeSpecialFunction(functionCode, params);
    }

    @Override
    public void getProductInfo(List<String> itemIds, ProductCallback productCallback) {
        LogUtil.d("getProductInfo");
        actualImpl.getProductInfo(itemIds, productCallback);
    }

    @Override
    public void reportData(String eventName, TreeMap<String, String> params) {
        LogUtil.d("reportData");
        actualImpl.reportData(eventName, params);
    }

    @Override
    public void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback) {
        LogUtil.d("facebookShare");
        actualImpl.facebookShare(type, path, callback);
    }

    @Override
    public void supportShortterm(ThirdPayCallback callback) {
        LogUtil.d("supportShortterm");
        actualImpl.supportShortterm(callback);
    }

    @Override
    public Map<String, String> getSupportLanguages(Activity activity) {
        LogUtil.d("getSupportLanguages");
        return actualImpl.getSupportLanguages(activity);
    }

    @Override
    public boolean switchLanguage(Activity activity, String languageKey) {
        LogUtil.d("switchLanguage languageKey=" + languageKey);
        return actualImpl.switchLanguage(activity, languageKey);
    }


    /**
     * Reports the install package details once, on the app's first open. The request is an
     * asynchronous POST with no progress dialog, and its result is only logged.
     */
    void submitPackageInfo(final Activity context, BuildPackageInfo buildPackageInfo) {
        if (SysUtil.isFirstOpen(context)) {
            try {
                Map<String, String> packageInfo = SysUtil.getPackageInfo(context);
                Map<String, String> params = new HashMap<>();

                // The endpoint is the access open-API base URL followed by
                // /login/submitPackageInfo.hl.
                String requestUrl = buildPackageInfo.getAccessOpenApiUrl() + "/login/submitPackageInfo.hl";
                params.put("channelId", buildPackageInfo.getChannelInfo().getId() + "");
                params.put("channel", buildPackageInfo.getChannelInfo().getChannel());
                params.put("udid", AccessHttpService.getDeviceId0(context, buildPackageInfo));
                // The package info map is serialised to JSON and then URL-encoded before being put
                // into the POST parameters.
                params.put("packageInfo", URLEncoder.encode(JSON.toJSONString(packageInfo)));
                LogUtil.i("开始报送安装包信息", JSON.toJSONString(params));
                LogUtil.i("开始报送安装包信息", requestUrl);
                new HttpTask(context, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int status, String msg) {
                        LogUtil.i("安装包报送成功 code：" + status + ", msg:" + msg);
                    }
                }).setPost(true)
                        .setParams(params)
                        .setUrl(requestUrl)
                        .setShowProgressDialog(false)
                        .execute();

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("安装包报送失败 msg：" + e.getMessage());
            }
        }


    }

    //抽象方法区

    protected abstract void checkNetworkAndInit(Context context);

    /**
     * Sends a BI record under the given key with the current uid. The outcome is handed back on
     * the GL runner thread, or inline when no runner is set.
     */
    void sendBIData(Context context, String key, String json, final SendBICallback callback) {
        AccessHttpService.sendBIData(context, key, json, AbstractChannelInterfaceImpl.uid(), new AsyncHttpResponse() {
            @Override
            public void getMsg(final int status, final String msg) {
                runGlThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("sendBIData Result: status=" + status + ",msg=" + msg);
                        try {
                            // Status 1 means success, and the server message is passed through
                            // unchanged. Any other status becomes a "network probleam! status=<n>"
                            // message. Exceptions thrown by the callback are logged and not
                            // rethrown.
                            if (status != 1) {
                                callback.onResult("network probleam! status=" + status);
                            }
                            else {
                                callback.onResult(msg);
                            }
                        }
                        catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                });
            }
        });
    }


}
