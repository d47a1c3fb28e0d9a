/*
 * Forwards each Activity callback it overrides to the channel interface that FastSdk hands out, so
 * the channel SDK sees the game's lifecycle, activity results, new intents, permission results and
 * input. The interface is fetched once in onCreate and kept in a field. Each later callback calls
 * super first and then the channel, with two exceptions: back press tells the channel before super
 * runs, and for key and touch dispatch the channel answers first.
 */
package com.norrivik.dazuozhan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.FastSdk;

/**
 * 游戏的启动界面：取得渠道接口，把生命周期转给它
 */
public class MainActivity extends Activity {
    /**
     * Set only in onCreate, while every other override dereferences it, so they rely on Android
     * calling onCreate first.
     */
    private ChannelInterface channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = FastSdk.getChannelInterface();
        channel.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channel.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channel.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channel.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        channel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channel.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The channel hears the back press before super, whose default handling may finish the
        // activity.
        channel.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit OR: when the channel returns true, the event counts as consumed and super
        // never dispatches it to the views.
        return channel.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same order as key events: a touch claimed by the channel never reaches the view
        // hierarchy.
        return channel.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
