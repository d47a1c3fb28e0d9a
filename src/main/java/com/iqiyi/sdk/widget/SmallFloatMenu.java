/*
 * Manages one floating button added straight to the host activity's window manager. getInstance
 * keeps one instance per activity and showpopwindow adds the lazily built view; hide removes it,
 * and pause and resume take it down and put it back. mShowing records whether the view is attached
 * and mHiddenByPause whether a pause took it down, so resume restores it only in that case.
 * resetAllStatus clears both along with the account state.
 */
package com.iqiyi.sdk.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyigame.plugin.utils.GameLog;

/**
 * The platform's float menu: a FloatMenuView floating at the left edge of the host window; a tap
 * opens the side bar.
 */
public class SmallFloatMenu {
    private static final String TAG = "SmallFloatMenu";
    private static SmallFloatMenu sInstance;

    public boolean changeAccount;
    private final Activity mActivity;
    private FloatMenuView mView;
    private boolean mShowing;
    private boolean mHiddenByPause;
    private String mUid;

    private SmallFloatMenu(Activity activity) {
        mActivity = activity;
    }

    /** One menu for the host activity; a different activity gets a new one. */
    public static synchronized SmallFloatMenu getInstance(Activity activity) {
        // Compared by identity, so a different activity gets a fresh menu with no view yet.
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new SmallFloatMenu(activity);
        }
        return sInstance;
    }

    private FloatMenuView view() {
        // Built on first use and then reused, so the click listener is attached only once.
        if (mView == null) {
            mView = new FloatMenuView(mActivity);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_NORMAL, FloatMenuView.POSITION_SIDEBAR);
                }
            });
        }
        return mView;
    }

    public void showpopwindow() {
        GameLog.log_d(TAG + ", showpopwindow " + mShowing);
        // Adding the same view twice to a window manager throws, so a call while the view is shown
        // returns early.
        if (mShowing) {
            return;
        }
        // Not focusable and not touch-modal, so keys and touches outside the button still reach
        // the game's window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mActivity.getWindowManager().addView(view(), params);
        mShowing = true;
        mHiddenByPause = false;
    }

    private void hide() {
        if (mShowing) {
            // Detaches synchronously, before this call returns.
            mActivity.getWindowManager().removeViewImmediate(mView);
            mShowing = false;
        }
    }

    /** Called from the service's callback thread, so the view changes on the UI thread. */
    public void updateFloatMenuIcon(final int status) {
        // Posts to the UI thread, where view() may also build the view on first use.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view().setStatus(status);
            }
        });
    }

    public void onActivityPause() {
        if (mShowing) {
            hide();
            // Set only when the view was actually shown, so resume never brings back a menu that
            // was not up.
            mHiddenByPause = true;
        }
    }

    public void onActivityResume() {
        if (mHiddenByPause) {
            showpopwindow();
        }
    }

    public void resetAllStatus() {
        hide();
        mHiddenByPause = false;
        changeAccount = false;
        mUid = null;
    }

    public void setUID(String uid) {
        mUid = uid;
    }
}
