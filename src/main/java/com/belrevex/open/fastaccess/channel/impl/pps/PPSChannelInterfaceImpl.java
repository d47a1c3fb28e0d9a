/*
 * Adapts the GamePlatform SDK to ChannelInterface. applicationInit starts SDK initialisation and a
 * splash activity together, and init success is reported only after both finish. Once the SDK is
 * ready, global listeners route pay and login results to the inherited payCallback and
 * loginCallback2, and exit to the callback saved by exit. Login results pass through validateSid
 * before success is reported, while isLogout and gameUser hold a login that arrived during an
 * account switch until the next login call. The roleId and serverId sent with payments come from
 * setUserExtData0.
 */
package com.belrevex.open.fastaccess.channel.impl.pps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.splash.AccessSplashActivity;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.platform.GameUser;

import java.util.Map;

public class PPSChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
	private static final int SPLASH_RESULT_CODE = 11;
	
	/**
	 * Static and parsed in each constructor from the channel's extend-info JSON, so all instances
	 * share it and the newest instance's value wins.
	 */
	public static PPSChannelInfo channelInfo;
	
	private GameUser gameUser;
	private boolean isLogout = false;
	/**
	 * Counts completion of the splash screen and of SDK init; whichever arrives second sees 1 and
	 * fires onInitSuccess. For example, if the splash ends first the count moves from 0 to 1, then
	 * SDK success sees 1 and reports.
	 */
	private int initEventCount = 0;
	private String roleId;
	private String serverId;
	
	private Handler handler;
	private ExitCallback exitCallback;
	
	public PPSChannelInterfaceImpl (BuildPackageInfo buildPackageInfo) {
		super (buildPackageInfo);
		channelInfo = JSON.parseObject (buildPackageInfo.getChannelInfo ().getExtendInfo (), PPSChannelInfo.class);
	}
	
	@Override
	public void applicationInit (final Context context) {
		
		// Must exist before initSdk, because the SDK success listener posts through it; a Handler
		// built here uses the calling thread's looper.
		handler = new Handler ();
		initSdk (context, initCallback);
		
		//Add splash screen
		Intent it = new Intent (context, AccessSplashActivity.class);
		it.putExtra ("backgroundColor", 0xFFE7E7EF);
		// The landscape flag is true only for "sensorLandscape" in any letter case; any other
		// value gives false.
		boolean orientationKey = channelInfo.getScreenOrientation ().equalsIgnoreCase ("sensorLandscape");
		it.putExtra ("orientationKey", orientationKey);
		((Activity) context).startActivityForResult (it, SPLASH_RESULT_CODE);
	}
	
	@Override
	public void onActivityResult (Context context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult (context, requestCode, resultCode, data);
		
		Log.d ("fastaccess", "onActivityResult requestCode=" + requestCode);
		//闪屏结束与SDK初始化成功都到达后才回调初始化成功
		if (requestCode == SPLASH_RESULT_CODE) {
			if (initCallback != null) {
				// Same two-event check as the SDK success runnable in initSdk.
				if (initEventCount == 1) {
					initCallback.onInitSuccess ("");
				} else {
					initEventCount++;
				}
			}
		}
		
	}
	
	//初始化SDK
	private void initSdk (final Context context, final InitCallback initCallback) {
		
		LogUtil.i ("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
		
		try {
			// context must be an Activity; any throwable from initPlatform is logged and swallowed
			// here.
			GamePlatform.getInstance ().initPlatform ((Activity) context, channelInfo.getGameId (), new GamePlatformInitListener () {
				
				@Override
				public void onSuccess () {
					//全局监听器
					addGlobleListener (context);
					// Posted to the handler's thread so initEventCount is only changed on the
					// same thread as onActivityResult.
					handler.post (new Runnable () {
						
						@Override
						public void run () {
							if (initEventCount == 1) {
								initCallback.onInitSuccess ("");
							} else {
								initEventCount++;
							}
						}
					});
				}
				
				@Override
				public void onFail (String message) {
					// Failure is reported at once and leaves initEventCount unchanged.
					initCallback.onInitFail ("");
				}
			});
		} catch (Throwable t) {
			LogUtil.e (" platform.initPlatform failed", t);
		}
		
		//如果部署了QQ登录和微信登录，那么调用如下接口初始化参数。
		if (!TextUtils.isEmpty (channelInfo.getQqAppId ())
				&& !TextUtils.isEmpty (channelInfo.getUnionAppId ())
				&& !"QQ_APP_ID_PLACEHOLDER".equals (channelInfo.getQqAppId ())) {
			GamePlatform.getInstance ().initQQLogin (channelInfo.getQqAppId (),
					channelInfo.getUnionAppId (), "");
		}
		// WeChat login is initialised only when both the WeChat and union app IDs are non-empty.
		if (!TextUtils.isEmpty (channelInfo.getWxAppId ())
				&& !TextUtils.isEmpty (channelInfo.getUnionAppId ())) {
			GamePlatform.getInstance ().initWeChatLogin (channelInfo.getWxAppId (),
					channelInfo.getUnionAppId ());
		}
	}
	
	//添加全局监听回调
	private void addGlobleListener (final Context context) {
		//添加支付监听
		GamePlatform.getInstance ().addPaymentListener (new PayListener () {
			
			@Override
			public void leavePlatform () {
				payCallback.onFail ("");
			}
			
			//结果为2时视为支付成功
			@Override
			public void paymentResult (int resultCode) {
				// Any code other than 2 reports failure, as does leaving the platform through
				// leavePlatform.
				if (resultCode == 2) {
					payCallback.onSuccess ("");
				} else {
					payCallback.onFail ("");
				}
			}
		});
		
		//添加登录监听
		GamePlatform.getInstance ().addLoginListener (new LoginListener () {
			@Override
			public void loginResult (int resultCode, GameUser user) {
				
				// A successful login after a logout or account switch is only stored, and the next
				// login call validates it. A successful result with a null user, or any other
				// code, reports login failure.
				if (resultCode == 1 && isLogout) {
					gameUser = user;
					isLogout = false;
				} else if (resultCode == 1 && user != null) {
					validate (user, context);
				} else {
					loginCallback2.onLoginFailed ("");
				}
			}
			
			
			@Override
			public void logout () {
				// Setting the flag makes the next successful platform login wait in gameUser
				// instead of being validated at once.
				isLogout = true;
				loginCallback2.onLogout ("");
			}
			
			@Override
			public void exitGame () {
				//平台退出时通知游戏
				if (exitCallback != null) {
					exitCallback.onExitSuccess ("");
				}
			}
		});
		
	}
	
	//sdk验证
	private void validate (GameUser user, Context context) {
		// Copies the platform user's uid, nick name and sign into inherited fields, and builds
		// extendInfo as "&timestamp=" followed by user.timestamp.
		channelUid = user.uid;
		nickName = user.nickName;
		sessionId = user.sign;
		extendInfo = "&timestamp=" + user.timestamp;
		
		validateSid (context, new ILoginResponse () {
			@Override
			public void success (UserLoginResponse userLoginResponse) {
				// The slider bar is set up only after validation succeeds; context must be an
				// Activity.
				GamePlatform.getInstance ().initSliderBar ((Activity) context);
				loginCallback2.onLoginSuccess (userLoginResponse);
			}
			
			@Override
			public void fail (String msg) {
				loginCallback2.onLoginFailed (msg);
			}
		});
		
	}
	
	//登入
	@Override
	public void login (Context context, Object customParam) {
		
		// Three cases. A user stored during a switch is validated and cleared. A pending logout
		// flag with no stored user is only cleared, without opening the platform login. Otherwise
		// the platform login screen is shown.
		if (gameUser != null) {
			validate (gameUser, context);
			gameUser = null;
			isLogout = false;
		} else if (isLogout) {
			isLogout = false;
		} else {
			GamePlatform.getInstance ().iqiyiUserLogin ((Activity) context);
		}
	}
	
	//pay接口 金额须为100以上且为100的整数倍，传给平台时换算为元
	@Override
	public void pay (Context context, PayParams payParams, PayCallback paycallback) {
		
		// For example, amount 500 is sent as 5, while 150 or 50 only show a toast and never reach
		// the platform or any pay callback.
		if (payParams.getAmount () >= 100 && payParams.getAmount () % 100 == 0) {
			GamePlatform.getInstance ().iqiyiPayment ((Activity) context,
					payParams.getAmount () / 100, roleId, serverId, getCallBackInfo (payParams.getCallbackInfo ()));
		} else {
			Toast.makeText (context, "支付金额最少1元，并且必须是整数元", Toast.LENGTH_LONG).show ();
		}
		
	}
	
	@Override
	protected void setUserExtData0 (Context context, Map<String, String> userExtDataMap) {
		// Both values are kept for later pay calls.
		roleId = userExtDataMap.get ("ROLE_ID");
		serverId = userExtDataMap.get ("ZONE_ID");
		
		//防止重复的serverId
		int serverNumber;
		try {
			serverNumber = Integer.parseInt (serverId);
			// For example, "7" gives "ppsmobile_s7", "0" or "-3" gives "ppsmobile_s1", and a
			// non-numeric ID uses the absolute value of its hash code.
			if (serverNumber <= 0) {
				serverNumber = 1;
			}
		} catch (NumberFormatException e) {
			serverNumber = Math.abs (serverId.hashCode ());
		}
		
		
		serverId = "ppsmobile_s" + serverNumber;
		
		String action = userExtDataMap.get ("ACTION");
		
		//上传角色创建状态
		Log.d ("fastaccess", "action=" + action);
		// Action "3" reports role creation and "1" reports entering the game, compared ignoring
		// case; other actions only update the stored IDs.
		if (action.equalsIgnoreCase ("3")) {
			Log.d ("fastaccess", "createRole");
			GamePlatform.getInstance ().createRole (context, serverId);
		}
		//上传角色登录状态
		if (action.equalsIgnoreCase ("1")) {
			Log.d ("fastaccess", "enterGame");
			GamePlatform.getInstance ().enterGame (context, serverId);
		}
	}
	
	//登出
	@Override
	public void logout (Context context, Object customParam) {
		// Logout is handled exactly as an account switch.
		switchAccount (context);
	}
	
	//切换账号
	@Override
	public void switchAccount (Context context) {
		isLogout = true;
		GamePlatform.getInstance ().iqiyiChangeAccount ((Activity) context);
	}
	
	//退出
	@Override
	public void exit (Context context, Object customParam, ExitCallback exitCallback) {
		// Saved so that the platform's exitGame listener can report exit success after
		// iqiyiUserLogout.
		this.exitCallback = exitCallback;
		GamePlatform.getInstance ().iqiyiUserLogout ((Activity) context);
	}
}
