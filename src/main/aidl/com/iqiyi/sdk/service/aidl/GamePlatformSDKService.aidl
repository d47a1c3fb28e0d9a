package com.iqiyi.sdk.service.aidl;

import com.iqiyi.sdk.service.aidl.BaseResponse;
import com.iqiyi.sdk.service.aidl.GameFloatMenuCallBack;
import com.iqiyi.sdk.service.aidl.GameLanternCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKExitCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKForceUpdateCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGameBindPhoneCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyi.sdk.service.aidl.RemoteLoginListener;
import com.iqiyi.sdk.service.aidl.RemotePayListener;
import com.iqiyi.sdk.service.aidl.RemoteQIYIInfoCallBack;

// The platform's remote service: sign-in, billing, side bar and lantern messages.
interface GamePlatformSDKService {
    void initQQLogin(String appId, String unionAppId, String reserve);
    void initWeChatLogin(String appId, String unionAppId);
    void weChatOauthResp(in BaseResponse resp);
    int createRole(String serverId);
    int enterGame(String serverId);
    int iqiyiUserLogin();
    int iqiyiUserLogout();
    int iqiyiPayment(int money, String roleId, String serverId, String userData);
    int iqiyiChangeAccount();
    boolean isLogin();
    void initSliderBar();
    void onUpdateImage(GameFloatMenuCallBack callBack);
    void setLanternCallBack(GameLanternCallBack callBack);
    void setLanternNewsHasRead(String msgId);
    void launchPushActivityWhenClickLantern(String url);
    void openSideBar(int open, int clickPosition);
    void payForGameVIP();
    void addLoginListener(RemoteLoginListener listener);
    void addPaymentListener(RemotePayListener listener);
    String getQIYIInfo();
    void getQIYIInfoAsync(RemoteQIYIInfoCallBack callBack);
    void getQIYIUserInfoRealTime(RemoteQIYIInfoCallBack callBack);
    void launchFromGameCenter(boolean fromGameCenter);
    void openCustomService();
    void launchPhoneBindView(RemoteGameBindPhoneCallBack callBack);
    void onActivityResume();
    void onActivityPause();
    void loadPlugin(String gameId);
    void initPlatform(String gameId, RemoteGamePlatformInitListener listener, int orientation);
    void setGameSDKForceUpdateCallBack(GameSDKForceUpdateCallBack callBack);
    void onSDKExit(GameSDKExitCallBack callBack);
}
