/*
 * Base for channel implementations: it answers the game-facing interface with neutral defaults and
 * holds the state that channels share. Login goes through validateSid, which posts the channel's
 * user fields to the access server and, on code 1, stores the result in the static
 * userLoginResponse; from then on uid() supplies the uid that server-list, server-select, push and
 * callbackInfo calls send. Static fields are shared by every instance, and each constructor
 * replaces the static build config. The interface methods it leaves unimplemented, such as
 * login(Context, Object) and applicationInit(Context), are the ones that the maintenance login and
 * the deprecated init overloads call after storing their callbacks.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.DefaultHttpResponse;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 渠道实现的基类：接入服务器的请求、登录验证、共用状态；渠道不支持的功能给出中性的回答
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
    public static final String SDK_VERSION = "1.0.0";
    private static final String NOT_SUPPORTED = "not supported";

    /**
     * Static, so it holds the config of whichever instance was constructed last;
     * AccessHttpService.sendBIData and sendEquipmentData read it directly, so an instance must be
     * built before they are used.
     */
    public static BuildPackageInfo buildPackageInfo;
    /**
     * Null until validateSid gets a code 1 answer; uid() and getCallBackInfo read it.
     */
    public static UserLoginResponse userLoginResponse;
    /** 初始化配置的原始应答 */
    public static String initConfigResponse;
    /** 初始化配置的 value */
    public static Map<String, String> parms;
    /** 当前界面(设备事件也用它) */
    static volatile Context currentContext;

    protected InitCallback initCallback;
    protected LoginCallback loginCallback;
    protected com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback2;
    protected PayCallback payCallback;
    /**
     * Counted up by increaseLoginPhase, with classField holding the name of the latest phase.
     */
    protected int loginPhase;
    protected String classField = "";
    protected long lastLoginTime;
    protected volatile boolean serverPayCallbackFlag;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread whatever thread posts
     * it.
     */
    protected Handler commonHandler = new Handler(Looper.getMainLooper());
    /**
     * Collects the activities passed to onCreate so that exit() can finish them all.
     */
    protected ActivityHolder manager = new ActivityHolder();
    /**
     * validateSid sends these four fields as they stand when it is called, so a subclass fills
     * them from the channel login first; extendInfo goes on the request URL instead of the form.
     */
    protected String channelUid;
    protected String nickName;
    protected String sessionId;
    protected String extendInfo;
    private volatile boolean init;
    private OnMaintenanceCallback onMaintenanceCallback;
    private ServerPayCallback serverPayCallback;
    private BindPhoneCallback bindPhoneCallback;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
    }

    /** SDK 创建时的界面，退出时一起关闭 */
    public static class ActivityHolder {
        private final List<Activity> activities = new ArrayList<Activity>();

        /**
         * contains uses equals, so an activity passed to onCreate twice is kept once; every holder
         * method holds the same lock.
         */
        public synchronized void addActivity(Activity activity) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        public synchronized void removeActivity(Activity activity) {
            activities.remove(activity);
        }

        public synchronized void finishAll() {
            // Iterates over a copy, so a removeActivity made from within finish() on this thread,
            // which the reentrant lock lets through, cannot disturb the loop.
            for (Activity activity : new ArrayList<Activity>(activities)) {
                activity.finish();
            }
            // Cleared after finishing, so a second finishAll finishes nothing.
            activities.clear();
        }
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * Not synchronized; each call adds one and overwrites the phase name, so two calls starting
     * from 0 leave loginPhase at 2 with the second name.
     */
    public void increaseLoginPhase(String phase) {
        loginPhase++;
        classField = phase;
    }

    /** 初始化成功后按打包配置里的推送账号注册推送，没有账号时跳过 */
    public void registerPush(Context context) {
        registerPush(context, null);
    }

    /** serverId 不为空时按区服和登录用户注册 */
    public void registerPush(Context context, String serverId) {
        // Both xgAccessId and xgAccessKey must be present in the build config's
        // tripartitleAccount; a missing object or a missing key logs a message and skips
        // registration.
        JSONObject account = buildPackageInfo.getTripartitleAccount();
        if (account == null || !account.containsKey("xgAccessId") || !account.containsKey("xgAccessKey")) {
            LogUtil.i("no push account, registerPush skipped");
            return;
        }
        long accessId = account.getLongValue("xgAccessId");
        String accessKey = account.getString("xgAccessKey");
        ChannelInfo info = buildPackageInfo.getChannelInfo();
        // Without a serverId the device registers by product and channel only; with one, the
        // server id and the current uid are added, and that uid is null before login.
        if (serverId == null) {
            XGPushVoidImpl.getInstance().regist(context, accessId, accessKey, buildPackageInfo.getProductId(),
                    info.getId(), info.getChannel());
        } else {
            XGPushVoidImpl.getInstance().regist(context, accessId, accessKey, buildPackageInfo.getProductId(),
                    info.getId(), info.getChannel(), serverId, uid());
        }
    }

    static Long uid() {
        // Null before a successful validateSid; productParams then sends an empty uid.
        return userLoginResponse == null ? null : userLoginResponse.getUid();
    }

    @Override
    public void login(Context context, Object customParam, OnMaintenanceCallback onMaintenanceCalback) {
        // Stored before delegating so that validateSid, which runs later, can report code 2 to it;
        // it stays set for later logins made through the two-argument login.
        this.onMaintenanceCallback = onMaintenanceCalback;
        login(context, customParam);
    }

    /** 接入服务器验证渠道用户(channelUid/sessionId/nickName，extendInfo 拼在查询串上) */
    protected void validateSid(Context context, final ILoginResponse response) {
        AccessHttpService.validateSid(context, buildPackageInfo, channelUid, sessionId, nickName, extendInfo,
                new DefaultHttpResponse(context, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int statusCode, String msg) {
                        LogUtil.i("validateSid status=" + statusCode, msg);
                        // A statusCode other than 1 is passed on as a failure with the raw
                        // message, without parsing it as JSON.
                        if (statusCode != 1) {
                            response.fail(msg);
                            return;
                        }
                        JSONObject answer = JSON.parseObject(msg);
                        int code = answer.getIntValue("code");
                        // On code 1 the value object becomes the shared userLoginResponse before
                        // success is reported, so the login callback already sees uid() set.
                        if (code == 1) {
                            userLoginResponse = answer.getObject("value", UserLoginResponse.class);
                            response.success(userLoginResponse);
                        } else {
                            // Code 2 is the maintenance answer: the maintenance callback gets the
                            // message and the login still fails with it. For example,
                            // {"code":2,"msg":"m"} calls onMaintenance("m") and then fail("m"),
                            // while code 0 only calls fail.
                            if (code == 2 && onMaintenanceCallback != null) {
                                onMaintenanceCallback.onMaintenance(answer.getString("msg"));
                            }
                            response.fail(answer.getString("msg"));
                        }
                    }
                }));
    }

    /** 游戏的 callbackInfo 加上 uid、产品和渠道，交给计费回调 */
    public String getCallBackInfo(String callbackInfo) {
        // Wraps the game's string together with uid, productId and channel, so callbackInfo "x"
        // becomes a JSON object whose callbackInfo key is "x"; uid is null before login.
        JSONObject info = new JSONObject();
        info.put("uid", uid());
        info.put("productId", buildPackageInfo.getProductId());
        info.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        info.put("callbackInfo", callbackInfo);
        return info.toJSONString();
    }

    @Override
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        // Delegates to setUserExtData0, the hook that subclasses override; the base hook ignores
        // the data.
        setUserExtData0(context, userExtData);
    }

    /** 渠道处理角色数据 */
    protected void setUserExtData0(Context context, Map<String, String> userExtDataMap) {
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return buildPackageInfo.getChannelInfo();
    }

    @Override
    public Context getCurrentContext() {
        return currentContext;
    }

    /**
     * Writes the static field, so the context is shared by every instance.
     */
    public void setCurrentContext(Context context) {
        currentContext = context;
    }

    @Override
    public ServerInfos getServerList(Context context, String version) {
        // Blocking variant: okAnswer turns a missing body or a code other than 1 into null, and
        // null is then returned instead of a ServerInfos.
        JSONObject answer = okAnswer(AccessHttpService.getServerListSync(buildPackageInfo, version, uid()));
        return answer == null ? null : answer.getObject("value", ServerInfos.class);
    }

    @Override
    public void getServerList(Context context, String version, final GetServerListCallback callback) {
        AccessHttpService.getServerList(context, buildPackageInfo, version, uid(), new AsyncHttpResponse() {
            @Override
            public void getMsg(int statusCode, String msg) {
                // A transport failure gives no JSON, so onFail gets the raw message; a parsed
                // answer with any other code passes on the server's msg.
                JSONObject answer = statusCode == 1 ? JSON.parseObject(msg) : null;
                if (answer != null && answer.getIntValue("code") == 1) {
                    callback.onSuccess(answer.getObject("value", ServerInfos.class));
                } else {
                    callback.onFail(answer == null ? msg : answer.getString("msg"));
                }
            }
        });
    }

    @Override
    public boolean selectServer(Context context, String serverId) {
        // True only for a body whose code is 1.
        return okAnswer(AccessHttpService.selectServerSync(buildPackageInfo, serverId, uid())) != null;
    }

    @Override
    public void selectServer(Context context, final String serverId, final SelectServerCallback callback) {
        AccessHttpService.selectServer(context, buildPackageInfo, serverId, uid(), new AsyncHttpResponse() {
            @Override
            public void getMsg(int statusCode, String msg) {
                JSONObject answer = statusCode == 1 ? JSON.parseObject(msg) : null;
                if (answer != null && answer.getIntValue("code") == 1) {
                    // Reports back the requested serverId; the answer's value is not read.
                    callback.onSuccess(serverId);
                } else {
                    callback.onFail(answer == null ? msg : answer.getString("msg"));
                }
            }
        });
    }

    /** code 为 1 的应答，否则 null */
    private static JSONObject okAnswer(String body) {
        // A null body is treated as not ok rather than parsed.
        if (body == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(body);
        return answer.getIntValue("code") == 1 ? answer : null;
    }

    @Override
    public String getMetaDataConfig(Context context, String key) {
        try {
            // GET_META_DATA is needed, since without it the metaData bundle is not filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Any meta-data type comes back as text, so an integer 10 gives "10"; a missing key or
            // missing meta-data gives null.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaDataConfig " + key, e);
            return null;
        }
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        this.serverPayCallback = serverPayCallback;
    }

    @Override
    public ServerPayCallback getServerPayCallback() {
        return serverPayCallback;
    }

    @Override
    public void setBindPhoneCallback(BindPhoneCallback callback) {
        this.bindPhoneCallback = callback;
    }

    @Override
    public void exit() {
        // Finishes only the activities registered through onCreate, then empties the holder.
        manager.finishAll();
    }

    // 生命周期：渠道需要时覆盖
    @Override
    public void onCreate(Context context) {
        // Only Activity contexts are tracked; other contexts are ignored here.
        if (context instanceof Activity) {
            manager.addActivity((Activity) context);
        }
    }

    @Override
    public void onCreate(Context context, InitCallback initCallback) {
        // Stored before onCreate(context), which subclasses may override, so an override can
        // already use initCallback.
        this.initCallback = initCallback;
        onCreate(context);
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback,
                                PayCallback payCallback) {
        // This overload stores loginCallback and the next one stores initCallback and payCallback;
        // both end in the subclass's applicationInit(Context).
        this.loginCallback = loginCallback;
        applicationInit(context, initCallback, payCallback);
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback) {
        this.initCallback = initCallback;
        this.payCallback = payCallback;
        applicationInit(context);
    }

    @Override
    public void applicationDestroy(Context context) {
    }

    @Override
    public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        // Kept apart from loginCallback, which the deprecated init sets; the two are different
        // callback types with the same simple name.
        this.loginCallback2 = loginCallback;
    }

    /** 旧的支付接口：proxyPay 同时调用新接口，这里什么也不做 */
    @Override
    public void pay(Context context, String itemName, Integer amount, String callBackInfo) {
    }

    @Override
    public void pay(Context context, String userId, String itemName, Integer amount, String callBackInfo) {
    }

    // 渠道不支持的功能
    @Override
    public int getBalance() {
        // From here on the answers are neutral ones for features a channel lacks: zero balance,
        // null interfaces, false flags and empty maps, which subclasses override for what they
        // support.
        return 0;
    }

    @Override
    public PushInterface getPushInterface(Context context) {
        return null;
    }

    @Override
    public BiInterface getBiInterface(Context context) {
        return null;
    }

    @Override
    public void reportData(String eventName, TreeMap<String, String> params) {
    }

    @Override
    public void setGLRunner(HandlerThreadRunner runner) {
    }

    @Override
    public Object executeMethod(String method, Object pars1, Object pars2, Object pars3, Object pars4) {
        return null;
    }

    @Override
    public void accountManage(Context context, Object customParam) {
    }

    @Override
    public boolean hasAccountManage() {
        return false;
    }

    @Override
    public void community(Context context, Object customParam) {
    }

    @Override
    public boolean hasCommunity() {
        return false;
    }

    @Override
    public void customerService(Context context) {
    }

    @Override
    public boolean hasCustomerService() {
        return false;
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // Returns a new empty map on each call, so a caller may change it.
        return new HashMap<Integer, String>();
    }

    @Override
    public boolean hasFunctionCode(int funCode) {
        return false;
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        // Only logs; the caller gets no callback and no result.
        LogUtil.w("invokeSpecialFunction " + functionCode + " " + NOT_SUPPORTED);
    }

    @Override
    public void getProductInfo(List<String> itemIds, ProductCallback productCallback) {
        // This method and the next two answer the callback at once on the calling thread, so the
        // callback must not be null.
        productCallback.onFail(NOT_SUPPORTED);
    }

    @Override
    public void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback) {
        callback.onFail(NOT_SUPPORTED);
    }

    @Override
    public void supportShortterm(ThirdPayCallback callback) {
        callback.onResult(false);
    }

    @Override
    public Map<String, String> getSupportLanguages(Activity activity) {
        return new HashMap<String, String>();
    }

    @Override
    public boolean switchLanguage(Activity activity, String languageKey) {
        return false;
    }
}
