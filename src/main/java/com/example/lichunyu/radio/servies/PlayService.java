/*
 * Runs a background poll once a second that posts a listening reminder notification at 19:00 on
 * one chosen weekday. onCreate reads the weekday from preferences and starts the poll thread, and
 * onDestroy interrupts it. The calendar, time and notified fields are used only by that thread.
 * showNotification builds the reminder, which opens MainActivity when tapped.
 */
package com.example.lichunyu.radio.servies;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;

import com.example.lichunyu.radio.activity.MainActivity;
import com.lafonapps.common.preferences.Preferences;
import com.wang.avi.R;

import java.util.Calendar;

/**
 * Started service. A background loop posts a reminder at 19:00 on the weekday stored under
 * "dayWeek".
 */
public class PlayService extends Service {

    private Context context;
    private Time time;
    private int dayOfWeek;
    private Calendar calendar;
    /**
     * Guards against repeat posts during the 19:00 minute; cleared by any poll on the chosen
     * weekday outside that minute.
     */
    private boolean notified=false;
    /**
     * Kept so onDestroy can interrupt it.
     */
    private Thread pollThread;

    //显示提醒收听的通知
    public void showNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // Auto-cancel removes the notification when tapped; FLAG_CANCEL_CURRENT with request code
        // 1 cancels any earlier pending intent for the same target before making a new one.
        Notification notification = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        com.lixiangdong.listenfmradio.R.mipmap.ic_launcher))
                .setSmallIcon(com.lixiangdong.listenfmradio.R.mipmap.ic_launcher)
                .setTicker(getString(R.string.app_name))
                .setContentTitle("FM电台收音机")
                .setContentText("世界时刻都在发生不一样的事情，快来收听吧！")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(this, 1, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses id 1, so a new reminder replaces one that is still showing.
        notificationManager.notify(1, notification);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        // Read once here, so a changed preference takes effect only when the service is created
        // again. It is compared with Calendar.DAY_OF_WEEK; the default is Sunday.
        dayOfWeek = (Integer) Preferences.getInstance().getValue("dayWeek", Calendar.SUNDAY);
        time=new Time();
        // Polls once a second until onDestroy. The reminder fires on the first poll within
        // 19:00, once, as polls drift past single seconds.
        pollThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // Checked on each pass, so an interrupt that arrives outside sleep also ends the
                // loop.
                while (!isInterrupted()){
                    System.out.print("PlayService on ===");
                    // A fresh Calendar on each pass picks up the current day.
                    calendar=Calendar.getInstance();
                    if(calendar.get(Calendar.DAY_OF_WEEK)==dayOfWeek){
                        time.setToNow();
                        // Example: on the chosen day, polls from 19:00:00 through 19:00:59 see
                        // hour 19 and minute 0; only the first one posts, and the 19:01 poll
                        // clears the flag for the next week.
                        if(time.hour==19&&time.minute==0){
                            if(!notified){
                                notified=true;
                                //显示通知
                                showNotification();
                            }
                        }else{
                            notified=false;
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // onDestroy ends the loop
                        return;
                    }
                }
            }
        };
        pollThread.start();
    }

    @Override
    public void onDestroy() {
        // Stops the poll thread, which would otherwise keep running after the service is
        // destroyed.
        pollThread.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("开始启动");
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
