// Stand-in for the platform's remote service (sign-in and billing; not available here). It answers
// from its own state: a login makes a platform user (uid from 20001 up, sign = md5 hex of
// uid + "&" + timestamp), a payment is unpaid unless setPaid(true) was called, and every call is
// recorded in `calls`. State starts afresh each time the service is created.
package com.iqiyi.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.sdk.platform.GameUser;
import com.iqiyi.sdk.service.aidl.BaseResponse;
import com.iqiyi.sdk.service.aidl.GameFloatMenuCallBack;
import com.iqiyi.sdk.service.aidl.GameLanternCallBack;
import com.iqiyi.sdk.service.aidl.GamePlatformSDKService;
import com.iqiyi.sdk.service.aidl.GameSDKExitCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKForceUpdateCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGameBindPhoneCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyi.sdk.service.aidl.RemoteLoginListener;
import com.iqiyi.sdk.service.aidl.RemotePayListener;
import com.iqiyi.sdk.service.aidl.RemoteQIYIInfoCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamePlatformService extends Service {
    /** Every call the service was told, as "name arg1 arg2 ...". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static GameUser user;
    private static boolean paid;
    private static int lastUid;
    private static RemoteLoginListener loginListener;
    private static RemotePayListener payListener;
    private static GameLanternCallBack lanternCallBack;
    private static GameFloatMenuCallBack floatMenuCallBack;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Sends a lantern message (JSON, or empty to dismiss) through the kept lantern callback. */
    public static void sendLantern(String json) throws RemoteException {
        lanternCallBack.sendNewsToView(json);
    }

    /** Sends a float menu status through the kept float menu callback. */
    public static void updateImage(int status) throws RemoteException {
        floatMenuCallBack.onUpdateImage(status);
    }

    public static String sign(String uid, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uid + "&" + timestamp).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        calls.add(sb.toString());
    }

    private static GameUser newUser() {
        GameUser u = new GameUser();
        u.uid = String.valueOf(++lastUid);
        u.nickName = "player" + u.uid;
        u.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        u.sign = sign(u.uid, u.timestamp);
        return u;
    }

    private static String info() {
        try {
            JSONObject json = new JSONObject();
            json.put("isLogin", user != null);
            if (user != null) {
                json.put("uid", user.uid);
                json.put("nickName", user.nickName);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        calls.clear();
        user = null;
        paid = false;
        lastUid = 20000;
        loginListener = null;
        payListener = null;
        lanternCallBack = null;
        floatMenuCallBack = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final GamePlatformSDKService.Stub binder = new GamePlatformSDKService.Stub() {
        @Override
        public void initQQLogin(String appId, String unionAppId, String reserve) {
            record("initQQLogin", appId, unionAppId, reserve);
        }

        @Override
        public void initWeChatLogin(String appId, String unionAppId) {
            record("initWeChatLogin", appId, unionAppId);
        }

        @Override
        public void weChatOauthResp(BaseResponse resp) {
            record("weChatOauthResp", resp.code, resp.errCode, resp.openId);
        }

        @Override
        public int createRole(String serverId) {
            record("createRole", serverId);
            return 0;
        }

        @Override
        public int enterGame(String serverId) {
            record("enterGame", serverId);
            return 0;
        }

        @Override
        public int iqiyiUserLogin() throws RemoteException {
            record("iqiyiUserLogin");
            if (user == null) {
                user = newUser();
            }
            if (loginListener != null) {
                loginListener.loginResult(1, user);
            }
            return 0;
        }

        @Override
        public int iqiyiUserLogout() throws RemoteException {
            record("iqiyiUserLogout");
            user = null;
            if (loginListener != null) {
                loginListener.exitGame();
            }
            return 0;
        }

        @Override
        public int iqiyiPayment(int money, String roleId, String serverId, String userData) throws RemoteException {
            record("iqiyiPayment", money, roleId, serverId, userData);
            if (payListener != null) {
                payListener.paymentResult(paid ? 2 : 3);
            }
            return 0;
        }

        @Override
        public int iqiyiChangeAccount() throws RemoteException {
            record("iqiyiChangeAccount");
            GameUser next = newUser();
            user = next;
            if (loginListener != null) {
                loginListener.logout();
                loginListener.loginResult(1, next);
            }
            return 0;
        }

        @Override
        public boolean isLogin() {
            record("isLogin");
            return user != null;
        }

        @Override
        public void initSliderBar() {
            record("initSliderBar");
        }

        @Override
        public void onUpdateImage(GameFloatMenuCallBack callBack) {
            record("onUpdateImage");
            floatMenuCallBack = callBack;
        }

        @Override
        public void setLanternCallBack(GameLanternCallBack callBack) {
            record("setLanternCallBack");
            lanternCallBack = callBack;
        }

        @Override
        public void setLanternNewsHasRead(String msgId) {
            record("setLanternNewsHasRead", msgId);
        }

        @Override
        public void launchPushActivityWhenClickLantern(String url) {
            record("launchPushActivityWhenClickLantern", url);
        }

        @Override
        public void openSideBar(int open, int clickPosition) {
            record("openSideBar", open, clickPosition);
        }

        @Override
        public void payForGameVIP() {
            record("payForGameVIP");
        }

        @Override
        public void addLoginListener(RemoteLoginListener listener) {
            record("addLoginListener");
            loginListener = listener;
        }

        @Override
        public void addPaymentListener(RemotePayListener listener) {
            record("addPaymentListener");
            payListener = listener;
        }

        @Override
        public String getQIYIInfo() {
            record("getQIYIInfo");
            return info();
        }

        @Override
        public void getQIYIInfoAsync(RemoteQIYIInfoCallBack callBack) throws RemoteException {
            record("getQIYIInfoAsync");
            callBack.onResult(info());
        }

        @Override
        public void getQIYIUserInfoRealTime(RemoteQIYIInfoCallBack callBack) throws RemoteException {
            record("getQIYIUserInfoRealTime");
            callBack.onResult(info());
        }

        @Override
        public void launchFromGameCenter(boolean fromGameCenter) {
            record("launchFromGameCenter", fromGameCenter);
        }

        @Override
        public void openCustomService() {
            record("openCustomService");
        }

        @Override
        public void launchPhoneBindView(RemoteGameBindPhoneCallBack callBack) throws RemoteException {
            record("launchPhoneBindView");
            if (user == null) {
                callBack.onBindPhoneFail();
            } else {
                callBack.onBindPhoneSuccess();
            }
        }

        @Override
        public void onActivityResume() {
            record("onActivityResume");
        }

        @Override
        public void onActivityPause() {
            record("onActivityPause");
        }

        @Override
        public void loadPlugin(String gameId) {
            record("loadPlugin", gameId);
        }

        @Override
        public void initPlatform(String gameId, RemoteGamePlatformInitListener listener, int orientation) throws RemoteException {
            record("initPlatform", gameId, orientation);
            listener.onSuccess();
        }

        @Override
        public void setGameSDKForceUpdateCallBack(GameSDKForceUpdateCallBack callBack) {
            record("setGameSDKForceUpdateCallBack");
        }

        @Override
        public void onSDKExit(GameSDKExitCallBack callBack) {
            record("onSDKExit");
        }
    };
}
