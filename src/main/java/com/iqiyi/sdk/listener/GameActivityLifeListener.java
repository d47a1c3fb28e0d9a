/*
 * Registered as application-wide lifecycle callbacks, it keeps only events for the one activity
 * class named at construction and passes that activity's resume, pause and destroy on to the
 * platform. The match is by exact class name, so a subclass of the host activity does not count.
 */
package com.iqiyi.sdk.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iqiyi.sdk.platform.GamePlatform;

/**
 * Forwards the host activity's resume, pause and destroy to the platform; other activities are
 * ignored.
 */
public class GameActivityLifeListener implements Application.ActivityLifecycleCallbacks {
    private final GamePlatform platform;
    private final String activityClassName;

    public GameActivityLifeListener(GamePlatform platform, String activityClassName) {
        this.platform = platform;
        this.activityClassName = activityClassName;
    }

    private boolean isHost(Activity activity) {
        // Compares the fully qualified name from getClass().getName(), so the constructor must get
        // that form, such as "com.example.MainActivity", not the simple name.
        return activity.getClass().getName().equals(activityClassName);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isHost(activity)) {
            platform.onActivityResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isHost(activity)) {
            platform.onActivityPause();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isHost(activity)) {
            platform.onActivityDestroy();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
