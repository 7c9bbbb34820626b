/*
 * Stand-in for the maker's library class com.lafonapps.common.Common (not served):
 * started with the Application, it gives the application context and the
 * activity in front, on which the program shows its dialogs.
 */
package com.lafonapps.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class Common {

    private static Application application;
    private static Activity currentActivity;

    public static void a(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /** The application context. */
    public static Context a() {
        return application;
    }

    /** The activity in front, else the application context. */
    public static Context getContext() {
        return currentActivity != null ? currentActivity : application;
    }
}
