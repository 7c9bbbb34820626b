/*
 * Starts the home screen with autoplay off and checks that it starts PlayService and stores
 * today's weekday. The clock is then set to 19:00:02 today and the service runs until its
 * background polling thread posts one reminder, which must open MainActivity when tapped. Live
 * threads of PlayService's nested classes are counted before start, while running and after
 * destroy, to show the service's end stops its polling. tearDown destroys the service again, so a
 * failed assertion does not leave the thread running.
 */
package com.example.lichunyu.radio.servies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.example.lichunyu.radio.HomeScreen;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.activity.MainActivity;
import com.lafonapps.common.preferences.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    /**
     * Set only once the service is built; it stays null if the test fails earlier, and tearDown
     * skips it then.
     */
    private PlayService service;

    /** Ends the service's polling also when a test stops early. */
    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * Counts live threads whose class is declared inside PlayService, so only threads of the
     * service's own Thread subclasses count.
     */
    private static int pollThreads() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == PlayService.class && thread.isAlive()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theHomeScreenStartsTheServiceThatRemindsAt19OnTheFirstStartsWeekday() throws Exception {
        Singletons.reset();
        // Autoplay off, so the home screen starts without playing anything.
        Preferences.getInstance().putValue("isOnPlay", false);
        Application app = RuntimeEnvironment.getApplication();
        HomeScreen.startWithPromptAnswered();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), started.getComponent().getClassName());
        // the weekday is read from the JVM's clock, the hour from the host's
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_WEEK), Preferences.getInstance().getValue("dayWeek", 0));
        today.set(Calendar.HOUR_OF_DAY, 19);
        today.set(Calendar.MINUTE, 0);
        // a poll that comes two seconds late still reminds
        today.set(Calendar.SECOND, 2);
        today.set(Calendar.MILLISECOND, 0);
        // SystemClock here is Robolectric's, so this sets the time the service reads on its poll.
        SystemClock.setCurrentTimeMillis(today.getTimeInMillis());

        // The baseline is taken before the service starts, so threads still alive from other tests
        // do not skew the later counts.
        int threads = pollThreads();
        ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class, started).create().startCommand(0, 1);
        service = controller.get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The reminder comes from another thread, so this waits up to 300 × 10 ms = 3 s for it.
        for (int i = 0; i < 300 && posted.isEmpty(); i++) {
            Thread.sleep(10);
            posted = shadowOf(notifications).getAllNotifications();
        }
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("FM电台收音机", reminder.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent must start MainActivity, and the intent must be an activity
        // one.
        reminder.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(reminder.contentIntent.isActivity());

        // the service's end ends its polling
        assertEquals(threads + 1, pollThreads());
        controller.destroy();
        // Waits up to 3 s for the thread to notice the destroy and exit.
        for (int i = 0; i < 300 && pollThreads() > threads; i++) {
            Thread.sleep(10);
        }
        assertEquals(threads, pollThreads());
    }
}
