package com.example.lichunyu.radio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.lichunyu.radio.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the home screen as the device starts the launcher, and what the tests read off it. */
public final class HomeScreen {

    /**
     * The manifest's launcher Intent; returns once the stations, parsed off the main thread, have
     * reached the bottom bar.
     */
    public static ActivityController<MainActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return bound(Robolectric.buildActivity(MainActivity.class, launch).setup());
    }

    /** Returns once the stations have reached the bottom bar of the controller's activity. */
    public static ActivityController<MainActivity> bound(ActivityController<MainActivity> controller) {
        View heart = controller.get().findViewById(R.id.bottomFavorite);
        for (int i = 0; i < 500 && !heart.hasOnClickListeners(); i++) {
            sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(heart.hasOnClickListeners());
        return controller;
    }

    /** As start, with the whitelist prompt answered at an earlier start. */
    public static ActivityController<MainActivity> startWithPromptAnswered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencesOpenData", Context.MODE_PRIVATE)
                .edit().putBoolean("openPermission", false).commit();
        return start();
    }

    /** Lets millis pass, for the main looper and the threads beside it. */
    public static void idle(long millis) {
        sleep(millis);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down and lifted at the view's centre, as the window hands it on. */
    public static void touch(View view) {
        idle(50);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** The list laid out at 480 x 2000 px, so that its rows can be read. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
