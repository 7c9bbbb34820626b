/*
 * Logs activity lifecycle events once init has registered an instance with the application.
 * Created, resumed and paused write the activity's simple class name under one tag, and the other
 * callbacks do nothing.
 */
package com.example.lichunyu.radio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the activities' lifecycle for the statistics service. That service can't be had, so
 * the callbacks only log.
 */
public class MTJActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "MTJ";

    /**
     * Each call registers a new instance, so calling init twice logs every event twice.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new MTJActivityLifecycleCallbacks());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "created " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "resumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "paused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
