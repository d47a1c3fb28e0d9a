/*
 * Defines what the game calls on every channel: Activity lifecycle forwarding, initialization,
 * login, logout and payment, the server list and server selection, and optional extra features,
 * each with a has-query. The server list and selection each come as a blocking form that returns
 * the result and a callback form that reports it later. AbstractChannelInterfaceImpl gives neutral
 * defaults for most members and leaves login(Context, Object), logout, switchAccount, the
 * three-argument exit, pay with PayParams and applicationInit(Context) to each channel.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 渠道SDK对游戏暴露的接口
 */
public interface ChannelInterface {

    // 生命周期
    void onCreate(Context context);

    /**
     * Same as onCreate(Context), but it first hands over the InitCallback; the base stores it
     * before calling the one-argument form.
     */
    void onCreate(Context context, InitCallback initCallback);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onBackPressed();

    /**
     * Returns true when the channel consumed the event; the base returns false for both methods,
     * leaving the events to the game.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent ev);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // 初始化、登录、支付
    @Deprecated
    void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

    /**
     * Older init forms; the base stores their callbacks and ends in applicationInit(Context).
     */
    @Deprecated
    void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback);

    void applicationInit(Context context);

    void applicationDestroy(Context context);

    void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback);

    void login(Context context, Object customParam);

    /**
     * Like login(Context, Object), but the callback also hears of a maintenance answer (code 2)
     * from validateSid.
     */
    void login(Context context, Object customParam, OnMaintenanceCallback onMaintenanceCalback);

    void logout(Context context, Object customParam);

    void switchAccount(Context context);

    void exit(Context context, Object customParam, ExitCallback exitCallback);

    /**
     * Finishes only the activities recorded by onCreate, while the three-argument exit is left to
     * each channel.
     */
    void exit();

    /**
     * In the base, the two older pay forms do nothing; pay with PayParams and its callback is the
     * form each channel implements.
     */
    void pay(Context context, String itemName, Integer amount, String callBackInfo);

    void pay(Context context, String userId, String itemName, Integer amount, String callBackInfo);

    void pay(Context context, PayParams payParams, PayCallback payCallback);

    void setServerPayCallback(ServerPayCallback serverPayCallback);

    ServerPayCallback getServerPayCallback();

    // 数据与服务器
    void setUserExtData(Context context, Map<String, String> userExtData);

    ChannelInfo getChannelInfo();

    Context getCurrentContext();

    /**
     * Blocking form that returns null when the server answers with a code other than 1.
     */
    ServerInfos getServerList(Context context, String version);

    void getServerList(Context context, String version, GetServerListCallback callback);

    /**
     * Blocking form that is true only when the server answers with code 1.
     */
    boolean selectServer(Context context, String serverId);

    void selectServer(Context context, String serverId, SelectServerCallback callback);

    int getBalance();

    String getSdkVersion();

    String getMetaDataConfig(Context context, String key);

    PushInterface getPushInterface(Context context);

    BiInterface getBiInterface(Context context);

    void reportData(String eventName, TreeMap<String, String> params);

    // 扩展功能
    void setGLRunner(HandlerThreadRunner runner);

    /**
     * Generic hook that takes up to four arguments; the base returns null for every method name.
     */
    Object executeMethod(String method, Object pars1, Object pars2, Object pars3, Object pars4);

    void accountManage(Context context, Object customParam);

    boolean hasAccountManage();

    void community(Context context, Object customParam);

    boolean hasCommunity();

    void customerService(Context context);

    boolean hasCustomerService();

    void setBindPhoneCallback(BindPhoneCallback callback);

    /**
     * Maps function codes to names; hasFunctionCode and invokeSpecialFunction take the same codes,
     * and the base reports none.
     */
    Map<Integer, String> getSpecialFunctionCodes();

    boolean hasFunctionCode(int funCode);

    void invokeSpecialFunction(int functionCode, Object... params);

    /**
     * These three are callback-based, and in the base each one fails or answers false at once.
     */
    void getProductInfo(List<String> itemIds, ProductCallback productCallback);

    void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback);

    void supportShortterm(ThirdPayCallback callback);

    Map<String, String> getSupportLanguages(Activity activity);

    boolean switchLanguage(Activity activity, String languageKey);
}
