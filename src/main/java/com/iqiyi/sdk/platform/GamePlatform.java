/*
 * Lets a host game activity drive a platform service that runs behind an AIDL interface, through a
 * single lazily created instance. initPlatform records the host activity and listeners and then
 * checks permissions or hands off to handleDownload, and loadPlugin and the reconnect path bind
 * GamePlatformService. When the service connects, the stub is stored and the remote loadPlugin and
 * initPlatform calls run, followed by registration of force-update and exit callbacks. Public
 * methods forward to that stub, wrapping each local listener in an AIDL Stub whose binder-thread
 * callbacks are re-posted to the host activity's UI thread. The flags serviceConnected,
 * serviceDead, initiativeConntection, mIsBindService and initSideBar are shared by these paths;
 * they decide when to rebind, when to log in again, and when lifecycle events are forwarded.
 */
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.iflex.iFlex;
import com.iqiyi.sdk.listener.GameActivityLifeListener;
import com.iqiyi.sdk.listener.GameBindPhoneCallBack;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.listener.QIYIInfoCallBack;
import com.iqiyi.sdk.service.GamePlatformService;
import com.iqiyi.sdk.service.aidl.BaseResponse;
import com.iqiyi.sdk.service.aidl.GameFloatMenuCallBack;
import com.iqiyi.sdk.service.aidl.GameLanternCallBack;
import com.iqiyi.sdk.service.aidl.GamePlatformSDKService;
import com.iqiyi.sdk.service.aidl.GameSDKExitCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKForceUpdateCallBack;
import com.iqiyi.sdk.service.aidl.HostNewsModel;
import com.iqiyi.sdk.service.aidl.RemoteGameBindPhoneCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyi.sdk.service.aidl.RemoteLoginListener;
import com.iqiyi.sdk.service.aidl.RemotePayListener;
import com.iqiyi.sdk.service.aidl.RemoteQIYIInfoCallBack;
import com.iqiyi.sdk.widget.FloatLanternToast;
import com.iqiyi.sdk.widget.SmallFloatMenu;
import com.iqiyigame.BasePlatform;
import com.iqiyigame.plugin.utils.GameConfigs;
import com.iqiyigame.plugin.utils.GameLog;
import com.iqiyigame.plugin.utils.PingBackController;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlatform extends BasePlatform {
    
    private final static String TAG = "GamePlatform";
    /**
     * Single instance, created on the first getInstance call and returned on every later call.
     */
    private static GamePlatform ppsPlatform = null;
    /**
     * True from the start of connection setup until an unexpected disconnect, a cancelled force
     * update, an SDK exit, a setup failure, or loadPlugin clears it. It gates bindService,
     * lifecycle forwarding and isLaunchFromGameCenter.
     */
    private boolean serviceConnected = false;
    /**
     * Set only when the service disconnects without this class having unbound it. On the next
     * connection it allows an automatic login to be repeated.
     */
    private boolean serviceDead = false;
    /**
     * Result of the last Context.bindService call; decides whether conn must be unbound before
     * rebinding and in onActivityDestroy.
     */
    private boolean mIsBindService;
    /**
     * Set before this class unbinds on its own, so that onServiceDisconnected does not treat the
     * loss as a crash and rebind.
     */
    private boolean initiativeConntection = false;
    /**
     * Init listener kept until the service connects, because the remote initPlatform call can only
     * be made from onServiceConnected.
     */
    private RemoteGamePlatformInitListener initListener;
    /**
     * Remote interface; null until onServiceConnected assigns it and set back to null on an
     * unexpected disconnect, so the forwarding methods need a live connection first.
     */
    private GamePlatformSDKService gamePlatformSDKService;
    protected static String type = "-1";
    protected static String level = "-1";
    /**
     * Activity given to initPlatform; it is the binding context, the UI thread for every callback,
     * and the owner of the floating menu and lantern toast.
     */
    private Activity hostActivity;
    /**
     * Connection object of the current binding; a fresh one is created for each bind so the old
     * one can still be unbound.
     */
    private GameSDKServiceConnection conn = null;
    /**
     * True only after the delayed step in initSliderBar has run; until then onActivityResume and
     * onActivityPause forward nothing.
     */
    private boolean initSideBar;
    /**
     * uid from the latest login callback, handed to the floating menu when the side bar is shown.
     */
    private String uid;
    /**
     * Registered on the Application in initPlatform and unregistered in onActivityDestroy.
     */
    private GameActivityLifeListener mGameActivityLifeListener;

    /**
     * Lazy creation: the first call builds the instance, and every later call returns that same
     * object.
     */
    public static GamePlatform getInstance() {
        if (ppsPlatform == null) {
            ppsPlatform = new GamePlatform();
        }

        return ppsPlatform;
    }

    /**
     * Private, so instances come only from getInstance; sets the process-wide default country
     * before any other call can read it.
     */
    private GamePlatform() {
        GamePlatformConstans.defaultCountry = GamePlatformConstans.Country.China;
    }

    /**
     * initBingoSDK runs on every call, even when already connected. Only an unconnected state
     * starts the init pingback and a new binding.
     */
    private void bindService(Context context) {
        initBingoSDK(context);
        if (serviceConnected) {
            GameLog.log_w(TAG + " bindService already");
        } else {
            PingBackController.getInstance().beginInitPB(context);
            GameLog.log_d(TAG + " bindService begin " + context);
            Intent intentRemote = new Intent(context, GamePlatformService.class);
            // the connection is replaced below, so a binding left from before is released first
            if (mIsBindService) {
                // unbindService throws if conn is no longer registered; that is caught here so
                // rebinding still proceeds.
                try {
                    context.unbindService(conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            conn = new GameSDKServiceConnection();
            // BIND_AUTO_CREATE starts the service if it is not running. A false result, such as
            // when the service cannot be found, leaves mIsBindService false, so onActivityDestroy
            // will not try to unbind.
            mIsBindService = context.bindService(intentRemote, conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Clears serviceConnected so that bindService makes a fresh binding instead of only logging.
     * It binds through hostActivity, so initPlatform must have run first, and it always returns
     * false.
     */
    @Override
    protected boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
        if(serviceConnected){
            GameLog.log_e(TAG+" loadPlugin serviceConnected true");
            serviceConnected=false;
        }
        bindService(hostActivity);
        return false;
    }

    /**
     * Order matters: the activity, lifecycle listener and listeners are stored before any binding
     * can start, because onServiceConnected reads hostActivity, GameConfigs.GAMEID and
     * initListener. Both branches end by returning 10.
     */
    private int initPlatform(Activity activity, String gameid, RemoteGamePlatformInitListener listener) {
        GameLog.log_i(TAG + ", initPlatform");
        hostActivity = activity;
        // The listener is given the host activity's class name and registered on the whole
        // Application.
        mGameActivityLifeListener=new GameActivityLifeListener(this,activity.getClass().getName());
        hostActivity.getApplication().registerActivityLifecycleCallbacks(mGameActivityLifeListener);
        // The same listener is stored in the inherited static field and in initListener; the
        // latter is what the remote initPlatform receives.
        GamePlatform.listener = listener;
        initListener = listener;
        iFlex.setOrientation(activity);
        GameConfigs.GAMEID = gameid;
        GameConfigs.PLUGIN_FILE_NAME = "com.iqiyigame.sdk";
        // Runtime permissions exist only from Android 6.0 (M), so older devices go straight to
        // handleDownload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheckActivity.checkPermission(activity)) {
                handleDownload(activity, gameid);
            } else {
                startPermissionsActivity(activity);
            }
        } else {
            handleDownload(activity, gameid);
        }
        return 10;
    }

    /**
     * Adapts a plain GamePlatformInitListener to the AIDL stub. The service calls the stub on a
     * binder thread, so each result is re-posted to hostActivity's UI thread. A null listener is
     * accepted, and its results are dropped.
     */
    public int initPlatform(final Activity activity, String gameid, final GamePlatformInitListener initListener) {
        return initPlatform(activity, gameid, new RemoteGamePlatformInitListener.Stub() {
            @Override
            public void onSuccess() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null)
                            initListener.onSuccess();
                    }
                });
            }

            @Override
            public void onFail(final String msg) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null)
                            initListener.onFail(msg);
                    }
                });
            }
        });
    }

    /**
     * The Tencent instance is created in this process with hostActivity before the appId is
     * forwarded to the service; a RemoteException is only printed.
     */
    public void initQQLogin(String appId, String unionAppId, String reserve) {
        try {
            Tencent.createInstance(appId, hostActivity);
            gamePlatformSDKService.initQQLogin(appId, unionAppId, reserve);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void initWeChatLogin(String appId, String unionAppId) {
        try {
            gamePlatformSDKService.initWeChatLogin(appId, unionAppId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only SendAuth.Resp (an authorization response) is converted and forwarded. Any other
     * response type is only logged and never reaches the service.
     */
    public void weChatOauthResp(BaseResp resp) {
        try {
            GameLog.log_d(TAG + "--weChatOauthResp--onResp :" + resp);
            if (resp instanceof SendAuth.Resp) {
                BaseResponse baseResponse = convertToBaseResponse((SendAuth.Resp) resp);
                GameLog.log_d(TAG + "--weChatOauthResp--onResp : baseResponse :" + baseResponse);
                gamePlatformSDKService.weChatOauthResp(baseResponse);
            } else {
                GameLog.log_d("WECHAT_LOGIN ERROR CODE ERR_OK " + resp.errStr);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fields one by one into the AIDL-side BaseResponse, because the WeChat SDK type
     * itself is not what the service interface accepts.
     */
    private BaseResponse convertToBaseResponse(SendAuth.Resp t) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.code = t.code;
        baseResponse.country = t.country;
        baseResponse.errCode = t.errCode;
        baseResponse.lang = t.lang;
        baseResponse.errStr = t.errStr;
        baseResponse.openId = t.openId;
        baseResponse.state = t.state;
        baseResponse.transaction = t.transaction;
        baseResponse.url = t.url;
        return baseResponse;
    }

    /**
     * Returns the service's result code, or 9 when the remote call throws; context is not used.
     */
    public int createRole(Context context, String serverId) {
        int ret;
        try {
            ret = gamePlatformSDKService.createRole(serverId);
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = 9;
        }
        return ret;
    }

    /**
     * Same pattern as createRole: the remote result, or 9 on RemoteException.
     */
    public int enterGame(Context context, String serverId) {
        int ret;
        try {
            ret = gamePlatformSDKService.enterGame(serverId);
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = 9;
        }
        return ret;
    }

    public String getSDKVersion() {
        return "6.9.0";
    }

    /**
     * Resets the floating menu and clears initSideBar, so initSliderBar must run again after
     * login. isDoLoginAction is set before the remote call so that a service crash during login
     * triggers a new login on reconnect.
     */
    public int iqiyiUserLogin(final Activity activity) {
        int ret;
        try {
            SmallFloatMenu.getInstance(activity).resetAllStatus();
            resetAllStatus();
            GameConfigs.isDoLoginAction = true;
            ret = gamePlatformSDKService.iqiyiUserLogin();
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = 9;
        }
        return ret;
    }

    /**
     * Returns the remote result, or 9 if the call throws.
     */
    public int iqiyiUserLogout(final Activity activity) {
        int ret;
        try {
            ret = gamePlatformSDKService.iqiyiUserLogout();
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = 9;
        }
        return ret;
    }

    /**
     * money and the ids are passed through unchanged; the result is 9 when the remote call throws.
     */
    public int iqiyiPayment(Activity activity, int money, String roleId, String serverId, String userData) {
        int ret;
        try {
            ret = gamePlatformSDKService.iqiyiPayment(money, roleId, serverId, userData);
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = 9;
        }
        return ret;
    }

    /**
     * Same resets as login, plus the menu's changeAccount flag, which the delayed step of
     * initSliderBar clears again.
     */
    public int iqiyiChangeAccount(final Activity activity) {
        int ret;
        try {
            SmallFloatMenu.getInstance(activity).resetAllStatus();
            resetAllStatus();
            SmallFloatMenu.getInstance(activity).changeAccount = true;
            ret = gamePlatformSDKService.iqiyiChangeAccount();
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = 9;
        }
        return ret;
    }

    /**
     * Defaults to false, so a failed remote call reads as not logged in.
     */
    public boolean isLogin() {
        boolean ret = false;
        try {
            ret = gamePlatformSDKService.isLogin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The icon callback is registered and the service told to set up the side bar right away. The
     * menu is shown 2000 ms later on the main looper. uid is read when the delayed task runs, so a
     * login result that arrives within those 2 s is passed on.
     */
    public void initSliderBar(final Activity activity) {
        GameLog.log_i(TAG + ", init SliderBar");
        floatMenuCallBack();
        try {
            gamePlatformSDKService.initSliderBar();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GameLog.log_i(TAG + ", init SliderBar, 2s later");
                SmallFloatMenu.getInstance(hostActivity).showpopwindow();
                SmallFloatMenu.getInstance(hostActivity).setUID(uid);
                SmallFloatMenu.getInstance(hostActivity).changeAccount = false;
                setLanternCallBack();
                // Set last, so resume and pause forwarding begins only once the menu and lantern
                // callback exist.
                initSideBar = true;
            }
        }, 2000);
    }

    /**
     * Lets the service change the floating menu icon; status is passed to updateFloatMenuIcon
     * unchanged.
     */
    private void floatMenuCallBack() {
        try {
            gamePlatformSDKService.onUpdateImage(new GameFloatMenuCallBack.Stub() {
                @Override
                public void onUpdateImage(final int status) throws RemoteException {
                    SmallFloatMenu.getInstance(hostActivity).updateFloatMenuIcon(status);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * News arrives as a JSON string on a binder thread and is handled on the main looper. A null
     * or empty string dismisses a lantern toast only if one is showing; otherwise the string is
     * parsed and shown.
     */
    private void setLanternCallBack() {
        try {
            gamePlatformSDKService.setLanternCallBack(new GameLanternCallBack.Stub() {
                @Override
                public void sendNewsToView(final String hostNewsModelString) throws RemoteException {
                    GameLog.log_d(TAG + ", sendNewsToView , HOST : " + hostNewsModelString);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(hostNewsModelString)) {
                                if (FloatLanternToast.mShowMsgBoxToast) {
                                    FloatLanternToast.getInstance(hostActivity, null).dismiss();
                                }
                            } else {
                                HostNewsModel hostNewsModel = null;
                                // On malformed JSON the exception is printed, no toast is shown,
                                // and the log line below reports a null model.
                                try {
                                    hostNewsModel = HostNewsModel.getMessageFromJSONObject(new JSONObject(hostNewsModelString));
                                    FloatLanternToast.showLanternToast(hostActivity, hostNewsModel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GameLog.log_d(TAG + ", setLanternCallBack , HOST : " + hostNewsModel);
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setLanternNewsHasRead(String msgId) {
        try {
            gamePlatformSDKService.setLanternNewsHasRead(msgId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void launchPushActivityWhenClickLantern(String url) {
        try {
            gamePlatformSDKService.launchPushActivityWhenClickLantern(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * showMsgTips is cleared before the remote call, so it stays false even if that call throws.
     */
    public void openSideBar(int open, int clickPosition) {
        try {
            GameConfigs.showMsgTips = false;
            gamePlatformSDKService.openSideBar(open, clickPosition);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void payForGameVIP(Activity activity) {
        try {
            gamePlatformSDKService.payForGameVIP();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the already-wrapped AIDL listener with the service.
     */
    private void addLoginListener(RemoteLoginListener loginListener) {
        try {
            gamePlatformSDKService.addLoginListener(loginListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * loginResult stores gameUser.uid on the binder thread before posting, so initSliderBar can
     * pick it up; gameUser must not be null. logout and exitGame clear isDoLoginAction so that a
     * later reconnect does not log in again.
     */
    public void addLoginListener(final LoginListener loginListener) {
        addLoginListener(new RemoteLoginListener.Stub() {
            @Override
            public void loginResult(final int resultCode, final GameUser gameUser) throws RemoteException {
                uid = gameUser.uid;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginListener != null) {
                            loginListener.loginResult(resultCode, gameUser);
                        }
                    }
                });
            }

            @Override
            public void logout() throws RemoteException {
                GameConfigs.isDoLoginAction = false;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginListener != null) {
                            loginListener.logout();
                        }
                    }
                });
            }

            @Override
            public void exitGame() throws RemoteException {
                GameConfigs.isDoLoginAction = false;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginListener != null) {
                            loginListener.exitGame();
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the wrapped pay listener; RemoteException is only printed.
     */
    private void addPaymentListener(RemotePayListener payListener) {
        try {
            gamePlatformSDKService.addPaymentListener(payListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both pay callbacks are re-posted to hostActivity's UI thread; a null payListener makes them
     * no-ops.
     */
    public void addPaymentListener(final PayListener payListener) {
        addPaymentListener(new RemotePayListener.Stub() {
            @Override
            public void leavePlatform() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener != null) {
                            payListener.leavePlatform();
                        }
                    }
                });
            }

            @Override
            public void paymentResult(final int resultCode) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener != null) {
                            payListener.paymentResult(resultCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * A blocking remote call whose string is parsed into a JSONObject. It returns null if the call
     * throws RemoteException, while a malformed string raises JSONException to the caller.
     */
    public JSONObject getQIYIType() throws JSONException {
        JSONObject object = null;
        GameLog.log_i(TAG + ", getQIYIType");
        try {
            object = new JSONObject(gamePlatformSDKService.getQIYIInfo());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void getQIYIInfoAsync(Activity activity, RemoteQIYIInfoCallBack callBack) {
        try {
            gamePlatformSDKService.getQIYIInfoAsync(callBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON is parsed on the UI thread. If parsing fails, the exception is printed and callBack
     * is not called; a null callBack skips parsing entirely.
     */
    public void getQIYIInfoAsync(final Activity activity, final QIYIInfoCallBack callBack) {
        getQIYIInfoAsync(activity, new RemoteQIYIInfoCallBack.Stub() {

            @Override
            public void onResult(final String jsonObject) throws RemoteException {
                GameLog.log_d(TAG + "," + "getQIYIInfoAsync," + "onResult" + ":" + jsonObject);
                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            try {
                                JSONObject result = new JSONObject(jsonObject);
                                callBack.onResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    private void getQIYIUserInfoRealTime(Activity activity, RemoteQIYIInfoCallBack qiyiInfoCallBack) {
        try {
            gamePlatformSDKService.getQIYIUserInfoRealTime(qiyiInfoCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as getQIYIInfoAsync, but for the real-time user info request and without
     * logging the raw string.
     */
    public void getQIYIUserInfoRealTime(final Activity activity, final QIYIInfoCallBack callBack) {
        getQIYIUserInfoRealTime(activity, new RemoteQIYIInfoCallBack.Stub() {

            @Override
            public void onResult(final String jsonObject) throws RemoteException {

                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            try {
                                JSONObject result = new JSONObject(jsonObject);
                                callBack.onResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The current process is named from its pid, and iFlex.init runs only when that name differs
     * from the package name. For example, package com.example.game in process
     * com.example.game:remote initialises, the main process com.example.game does not, and an
     * empty name skips.
     */
    public void initApplication(Application application) {
        String pn = getProcessName(application, android.os.Process.myPid());
        GameLog.log_d(TAG + " application attachBaseContext " + application.getPackageName() + ", " + pn);
        if (!TextUtils.isEmpty(pn)) {
            if (!pn.equals(application.getPackageName())) {
                GameLog.log_i(TAG + " iFlex.init ");
                iFlex.init(application);
            }
        }
    }

    /**
     * Calling equals on the literal keeps a missing extra (null) as false. The service is told the
     * result only while connected; the boolean is returned either way.
     */
    public boolean isLaunchFromGameCenter(Activity activity) {
        String from = activity.getIntent().getStringExtra("open_app_from");
        if ("iqiyi_game_center".equals(from)) {
            if (serviceConnected) {
                try {
                    gamePlatformSDKService.launchFromGameCenter(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            if (serviceConnected) {
                try {
                    gamePlatformSDKService.launchFromGameCenter(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    public void openCustomServer() {
        try {
            gamePlatformSDKService.openCustomService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null callback returns early without contacting the service; each result is posted to
     * hostActivity's UI thread.
     */
    public void launchPhoneBindView(final GameBindPhoneCallBack callBack) {
        if (null == callBack) {
            return;
        }
        launchPhoneBindView(new RemoteGameBindPhoneCallBack.Stub() {
            @Override
            public void onAlreadyBind() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onAlreadyBind();
                    }
                });
            }

            @Override
            public void onBindPhoneSuccess() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onBindPhoneSuccess();
                    }
                });
            }

            @Override
            public void onBindPhoneFail() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onBindPhoneFail();
                    }
                });
            }
        });
    }

    private void launchPhoneBindView(RemoteGameBindPhoneCallBack callBack) {
        try {
            gamePlatformSDKService.launchPhoneBindView(callBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only when connected and the side bar is fully set up; the local menu is updated
     * before the service.
     */
    public void onActivityResume() {
        GameLog.log_d(TAG + " onActivityResume serviceConnected " + serviceConnected + ", initSideBar : " + initSideBar);
        if (serviceConnected) {
            if (initSideBar) {
                SmallFloatMenu.getInstance(hostActivity).onActivityResume();
                try {
                    gamePlatformSDKService.onActivityResume();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same gating and order as onActivityResume.
     */
    public void onActivityPause() {
        GameLog.log_d(TAG + " onActivityPause serviceConnected " + serviceConnected + ", initSideBar : " + initSideBar);
        if (serviceConnected) {
            if (initSideBar) {
                SmallFloatMenu.getInstance(hostActivity).onActivityPause();
                try {
                    gamePlatformSDKService.onActivityPause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mIsBindService is cleared only if unbindService succeeds. The lifecycle listener is removed
     * whenever a binding was recorded. Android does not call onServiceDisconnected for an unbind,
     * so no rebind follows.
     */
    public void onActivityDestroy() {
        GameLog.log_d(TAG + " onActivityDestroy mIsBindService " + mIsBindService);
        if (mIsBindService) {
            try {
                hostActivity.unbindService(conn);
                mIsBindService = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            hostActivity.getApplication().unregisterActivityLifecycleCallbacks(mGameActivityLifeListener);
        }
    }

    /**
     * Clears only initSideBar, which stops resume and pause forwarding until initSliderBar runs
     * again.
     */
    private void resetAllStatus() {
        initSideBar = false;
    }

    /**
     * One instance per bind, stored in conn so that the exact binding can be released later.
     */
    private class GameSDKServiceConnection implements ServiceConnection {

        public GameSDKServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The guard runs setup once per connection. Any exception inside it resets
                // serviceConnected to false, so the next bind retries.
                if (!serviceConnected) {
                serviceConnected = true;
                GameLog.log_d(TAG + " service connected " + android.os.Process.myPid());
                gamePlatformSDKService = GamePlatformSDKService.Stub.asInterface(service);
                gamePlatformSDKService.loadPlugin(GameConfigs.GAMEID);
                // The host activity's requested orientation is sent along with the game id and the
                // listener stored by initPlatform.
                gamePlatformSDKService.initPlatform(GameConfigs.GAMEID, initListener, hostActivity.getRequestedOrientation());
                // onSuccess does nothing. onCancel marks the unbind as intentional, unbinds, and
                // clears serviceConnected. It then finishes the activity 100 ms later on the UI
                // thread and ends the process with System.exit(0).
                gamePlatformSDKService.setGameSDKForceUpdateCallBack(new GameSDKForceUpdateCallBack.Stub() {
                    @Override
                    public void onSuccess() throws RemoteException {
                        
                    }

                    @Override
                    public void onCancel() throws RemoteException {
                        initiativeConntection = true;
                        hostActivity.unbindService(conn);
                        serviceConnected = false;
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This Handler is created inside a runnable on the UI thread, so
                                // it uses the UI looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hostActivity.finish();
                                        System.exit(0);
                                    }
                                }, 100);
                            }
                        });
                    }
                });
                // On SDK exit the binding is dropped intentionally, without a rebind, and the side
                // bar is marked uninitialised; the process keeps running.
                gamePlatformSDKService.onSDKExit(new GameSDKExitCallBack.Stub() {
                    @Override
                    public void onExit(int result) throws RemoteException {
                        GameLog.log_i(TAG + " onSDKExit");
                        initiativeConntection = true;
                        hostActivity.unbindService(conn);
                        serviceConnected = false;
                        initSideBar = false;
                    }
                });
                // Example: the service dies during login. onServiceDisconnected sets serviceDead
                // and rebinds, and here isDoLoginAction is still true, so login starts again;
                // after logout or exitGame it is false and nothing happens.
                if (serviceDead && GameConfigs.isDoLoginAction) {
                    gamePlatformSDKService.iqiyiUserLogin();
                }
                }
            } catch (Exception e) {
                serviceConnected = false;
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            GameLog.log_e(TAG + " onServiceDisconnected ");
            if (!initiativeConntection) {
                serviceDead = true;
                serviceConnected = false;
                GameLog.log_e(TAG + " onServiceDisconnected: name = " + name);
                gamePlatformSDKService = null;
                SmallFloatMenu.getInstance(hostActivity).resetAllStatus();
                resetAllStatus();
                // the service died unexpectedly, so bind again
                bindService(hostActivity);
            }
        }
    }
    
    /**
     * SOURCE retention means the annotation is discarded at compile time and has no effect at run
     * time; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OPEN_PAGE {
    
    }
    
    /**
     * Consecutive page codes from 100 to 107, one per page named in the comments beside them.
     */
    public static final int OPEN_NORMAL = 100;// 正常打开
    public static final int OPEN_PRIVILEGE = 101;// 打开特权页
    public static final int OPEN_BACKPACK = 102;// 打开背包页
    public static final int OPEN_WELFARE = 103;// 打开福利页
    public static final int OPEN_PERSONAL_CENTER = 104;// 打开个人中心页
    public static final int OPEN_NEWS = 105;// 打开消息中心
    public static final int OPEN_ACTIVITY = 106;// 打开活动页
    public static final int OPEN_VIP_IN_PAY = 107;// 打开付费页
}
