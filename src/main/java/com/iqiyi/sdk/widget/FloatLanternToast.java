/*
 * Shows one marquee banner at the top of an activity by adding a RelativeLayout straight to the
 * WindowManager. showLanternToast(activity, model) calls getInstance, which keeps or rebuilds the
 * single static instance. It then calls show, which adds the view. init builds the view tree once,
 * in the constructor, and skips this when a banner is already on screen. The static flag
 * mShowMsgBoxToast and the static layout params are shared by all instances. The flag is the only
 * record of whether a view is attached. Tapping the text opens the model's URL. Tapping the close
 * icon marks the message read and clears the instance.
 */
package com.iqiyi.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.service.aidl.HostNewsModel;
import com.iqiyigame.plugin.utils.CPResourceUtil;
import com.iqiyigame.plugin.utils.GameLog;
import com.iqiyigame.plugin.utils.UICommonUtil;

public class FloatLanternToast {
	private static final String TAG = "FloatLanternToast";

	/**
	 * Only one banner exists at a time. While it shows in the same activity, getInstance ignores
	 * the new model and keeps the old message until dismiss clears it.
	 */
	private static FloatLanternToast sFloatLanternToast;
    private Activity mActivity;

    private WindowManager mWindowManager;

    private int mHeight;

    /**
     * 跑马灯消息对象，都从这里取数据
     */
    private HostNewsModel mHostNewsModel;

    /**
     * True only between a successful addView and the matching removeViewImmediate; getInstance,
     * the constructor, show and hide all branch on it.
     */
    public static boolean mShowMsgBoxToast = false;

    /**
     * These products are 3,600,000, 7,200,000 and 60,000.
     */
    public static long showToastMsgTime = 60 * 60 * 1000;
    public static long showBoxMsgTime = 120 * 60 * 1000;
    public static long waitingTimeAfterCloseBoxMsg = 60 * 1000;
    public static int showBoxMsgNumOneDay = 4;

    /**
     * One static params object; initWMLayoutParams overwrites its size and flags on each init, and
     * show sets x and y just before addView.
     */
    public static WindowManager.LayoutParams sMsgBoxToastWmParams = new WindowManager.LayoutParams();

    /**
     * Exceptions from init are swallowed, so mRlToast can stay null; the later addView in show
     * then throws and is caught there.
     */
    private FloatLanternToast(Activity activity, HostNewsModel hostNewsModel) {
        mActivity = activity;
        mHostNewsModel = hostNewsModel;
        if (!mShowMsgBoxToast) {
            try {
                init(hostNewsModel.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param activity 上下文
     * @return 消息提示Toast
     */
    public static synchronized FloatLanternToast getInstance(Activity activity, HostNewsModel hostNewsModel) {
        // A banner is kept only while it shows in this activity: one left in a finished or
        // replaced activity, or one that failed to show, is taken down and built anew.
        if (sFloatLanternToast != null && (sFloatLanternToast.mActivity != activity || !mShowMsgBoxToast)) {
            try {
                sFloatLanternToast.hideLanternToast();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mShowMsgBoxToast = false;
            sFloatLanternToast = null;
        }
        if (sFloatLanternToast == null) {
            sFloatLanternToast = new FloatLanternToast(activity, hostNewsModel);
        }

        return sFloatLanternToast;
    }

    /**
     * Width and height match toastParams in init, so the window fits the root layout.
     * FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets touches outside the banner and key input
     * reach the activity.
     */
    private void initWMLayoutParams() {
        sMsgBoxToastWmParams.width = displayWidth + UICommonUtil.dip2px(mActivity, 8);
        sMsgBoxToastWmParams.height = UICommonUtil.dip2px(mActivity,mHeight);
        sMsgBoxToastWmParams.windowAnimations = android.R.style.Animation;
        sMsgBoxToastWmParams.gravity = Gravity.TOP;
        sMsgBoxToastWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        sMsgBoxToastWmParams.format = PixelFormat.RGBA_8888;
        sMsgBoxToastWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }
    RelativeLayout mRlToast;
    MarqueeTextView textInfo;
    int displayWidth;

    @SuppressWarnings("deprecation")
	public void init(String msg) {
        // mHeight and iconHeight are in dp and are converted with dip2px where they are used.
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mHeight = 40;
        int iconHeight = 25;
        // With a visible status bar, both heights grow by half of getStatusBarHeight. For example,
        // a value of 50 makes mHeight 65 and iconHeight 50.
        if (!isFullScreen()) {
            mHeight += UICommonUtil.getStatusBarHeight(mActivity) / 2;
            iconHeight += UICommonUtil.getStatusBarHeight(mActivity) / 2;
        }

        // The banner takes 70% of the display width; a 1080-pixel-wide display gives 756.
        displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.7);
        // The root is 8 dp wider than the text, which leaves room for the close icon's overhang on
        // the right.
        LinearLayout.LayoutParams toastParams = new LinearLayout.LayoutParams(displayWidth + UICommonUtil.dip2px(mActivity, 8), UICommonUtil.dip2px(mActivity, mHeight));
        mRlToast = new RelativeLayout(mActivity);

        mRlToast.setLayoutParams(toastParams);

        // The text strip is 32 dp tall and pinned to the bottom left, so any extra height for the
        // status bar sits above it.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(displayWidth,
                UICommonUtil.dip2px(mActivity, 32));
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The marquee width leaves out 20 dp for the horizontal padding, but setPadding below
        // applies 20 raw pixels on each side.
        textInfo = new MarqueeTextView(mActivity, displayWidth - UICommonUtil.dip2px(mActivity, 20)); //减去左右的padding

        textInfo.setSingleLine();
        textInfo.setGravity(Gravity.CENTER_VERTICAL);
        textInfo.setTextColor(Color.rgb(255, 255, 255));
        textInfo.setLayoutParams(textParams);
        textInfo.setPadding(20, 0, 20, 0);
        textInfo.setFocusable(true);

        // Alpha 178 of 255 gives black at about 70% opacity.
        textInfo.setBackgroundColor(Color.argb(178, 0, 0, 0));
		// The message is parsed as HTML, so tags in content are rendered rather than shown as
		// text.
		textInfo.setText(Html.fromHtml(msg));

        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextInfoPressed();
            }
        });
        textInfo.Start();
        mRlToast.addView(textInfo);

        // The close icon is 25 dp wide and iconHeight tall, and sits at the top right. When the
        // status bar is visible, its top margin equals the same half-height offset that was added
        // to iconHeight.
        RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(UICommonUtil.dip2px(mActivity, 25), UICommonUtil.dip2px(mActivity, iconHeight));
        closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        if (!isFullScreen()) {
            closeIconParams.topMargin = UICommonUtil.getStatusBarHeight(mActivity) / 2;
        }
        ImageView closeIcon = new ImageView(mActivity);
        closeIcon.setImageResource(CPResourceUtil.getDrawableId(mActivity,"icon_msg_box_toast_close"));
        closeIcon.setLayoutParams(closeIconParams);
        mRlToast.addView(closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This must run last, because it reads displayWidth and mHeight set above.
        initWMLayoutParams();
    }

    /**
     * The flag guard keeps the view from being added twice; if addView throws, the flag stays
     * false.
     */
    private void showLanternToast(int x, int y) {
        if (mShowMsgBoxToast == false) {
            sMsgBoxToastWmParams.x = x;
            sMsgBoxToastWmParams.y = y;
            mWindowManager.addView(mRlToast, sMsgBoxToastWmParams);
            mShowMsgBoxToast = true;
        }
    }

    private void updateLanternToast(int x, int y){
        if(mShowMsgBoxToast == false){
            sMsgBoxToastWmParams.x = x;
            sMsgBoxToastWmParams.y = y;

            mWindowManager.updateViewLayout(mRlToast,sMsgBoxToastWmParams);
            mShowMsgBoxToast = true;
        }
    }

    /**
     * removeViewImmediate detaches the view at once, before the flag is cleared.
     */
    private void hideLanternToast() {
        if (mShowMsgBoxToast == true) {
            mWindowManager.removeViewImmediate(mRlToast);
            mShowMsgBoxToast = false;
        }
    }

    /**
     * True only when the FLAG_FULLSCREEN bit is set on the activity window's attributes.
     */
    private boolean isFullScreen() {
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        int flags = attrs.flags;
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return (flags & fullScreenFlag) == fullScreenFlag;
    }


    //文字点击的回调函数
    private void onTextInfoPressed() {
        try {
            // Nothing happens for an empty URL. For example, an open_type of "1" opens the URL
            // with ACTION_VIEW, "3" hands it to GamePlatform, and any other number does nothing. A
            // non-numeric open_type throws NumberFormatException, which the catch below swallows.
            if (!TextUtils.isEmpty(mHostNewsModel.open_url)) {
                int open_type = Integer.valueOf(mHostNewsModel.open_type);
                switch (open_type) {
                    case OPEN_WEB_VIEW: {
                        Intent webViewIntent = new Intent();
                        webViewIntent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(mHostNewsModel.open_url);
                        // The new-task flag lets the view intent start from this banner's click
                        // handler.
                        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webViewIntent.setData(content_url);
                        mActivity.startActivity(webViewIntent);
                        break;
                    }
                    case OPEN_PUSH: {
                        GamePlatform.getInstance().launchPushActivityWhenClickLantern(mHostNewsModel.open_url);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike init, this sets plain text with no HTML parsing, and it does nothing before init has
     * built textInfo.
     */
    public void setText(String text) {
        if (textInfo != null) {
            textInfo.setText(text);
        }
    }

    public void show() {
		GameLog.log_d(TAG + ", SHOW");
        try {
            // With TOP gravity, x 0 and y 10 place the banner 10 pixels below the top edge,
            // centred horizontally.
            showLanternToast(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
			GameLog.log_d(TAG + ", SHOW err");
        }
    }

    public void dismiss() {

        // The read mark comes first; if it throws, hiding and clearing the instance are skipped,
        // and the banner stays up.
        try {
            //close 操作代表已读消息
            GamePlatform.getInstance().setLanternNewsHasRead(mHostNewsModel.msg_id);
            hideLanternToast();
            // Clearing the singleton makes the next getInstance build a new banner for the next
            // message.
            sFloatLanternToast = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main entry point. If a banner is already showing in this activity, show does nothing because
     * of the flag, and the new model is dropped.
     */
    public static void showLanternToast(Activity activity,HostNewsModel hostNewsModel){
        getInstance(activity,hostNewsModel).show();
    }

    /**
     * These values are compared with the integer parsed from open_type in onTextInfoPressed.
     */
    public final static int OPEN_WEB_VIEW = 1;
    public final static int OPEN_PUSH = 3;
}
