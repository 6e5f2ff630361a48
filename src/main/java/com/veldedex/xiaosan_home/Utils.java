/*
 * Keeps the app's settings in one private SharedPreferences file, with typed getters and setters
 * plus named flags for the switcher, the notification and the prompt strip. It also starts and
 * stops EasySwitchService, posts and clears the single ongoing notification whose taps are
 * broadcast to NotifyClickReceiver, and arms the repeating alarm that wakes AlarmReceiver. Every
 * save uses commit, so a value is on disk when the call returns and a read right after it sees
 * that value.
 */
package com.veldedex.xiaosan_home;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.os.Vibrator;

/**
 * Settings (one SharedPreferences file), the switcher service, its notification and its
 * keep-alive alarm.
 */
public class Utils {
    private static final String PREFS_NAME = "xiaosan_home";
    private static final String KEY_OPEND = "opend";
    private static final String KEY_NOTIFY_OPEND = "notify_opend";
    private static final String KEY_SHOW_PROMPT = "show_prompt";
    private static final int NOTIFICATION_ID = 1;
    private static final long ALARM_INTERVAL = 60 * 1000;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string; the int and boolean getters below default to 0 and
     * false.
     */
    public static String getValue(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void saveValue(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static int getIntValue(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void saveIntValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean isOpend(Context context) {
        return getBooleanValue(context, KEY_OPEND);
    }

    public static void setOpend(Context context) {
        saveBooleanValue(context, KEY_OPEND, true);
    }

    public static void setClosed(Context context) {
        saveBooleanValue(context, KEY_OPEND, false);
    }

    public static boolean isNotifyOpend(Context context) {
        return getBooleanValue(context, KEY_NOTIFY_OPEND);
    }

    public static void setNotifyOpend(Context context) {
        saveBooleanValue(context, KEY_NOTIFY_OPEND, true);
    }

    public static void setNotifyClosed(Context context) {
        saveBooleanValue(context, KEY_NOTIFY_OPEND, false);
    }

    public static boolean isShowPrompt(Context context) {
        return getBooleanValue(context, KEY_SHOW_PROMPT);
    }

    public static void setPromptShow(Context context) {
        saveBooleanValue(context, KEY_SHOW_PROMPT, true);
    }

    public static void setPromptHide(Context context) {
        saveBooleanValue(context, KEY_SHOW_PROMPT, false);
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, EasySwitchService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, EasySwitchService.class));
    }

    /**
     * Stopping first means the following start creates the service again, so its onCreate runs
     * anew.
     */
    public static void relaunchService(Context context) {
        stopService(context);
        startService(context);
    }

    /**
     * Any orientation other than landscape, including an undefined one, counts as portrait.
     */
    public static boolean isPort(Context context) {
        return context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
    }

    /**
     * The tap on the notification and its button reach NotifyClickReceiver as "title" and
     * "action"; the button reads stop while the switcher is on.
     */
    @SuppressWarnings("deprecation")
    public static void createNotification(Context context) {
        // The label follows the opend flag as it is now, so the notification must be posted again
        // after that flag changes for the button to show the new state.
        int label = isOpend(context) ? R.string.stop : R.string.btn;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.floating))
                .setOngoing(true)
                .setContentIntent(getClickIntent(context, "title", 0))
                .addAction(0, context.getString(label), getClickIntent(context, "action", 1))
                .build();
        // The fixed id makes each post replace the previous notification and lets
        // clearNotification cancel it.
        getNotificationManager(context).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Distinct request codes keep the two PendingIntents apart: the intents differ only in an
     * extra, which Android ignores when matching PendingIntents, so with one shared code
     * FLAG_UPDATE_CURRENT would make both taps carry the later ButtonId.
     */
    private static PendingIntent getClickIntent(Context context, String buttonId, int requestCode) {
        Intent intent = new Intent(NotifyClickReceiver.BUTTON_CLICK_ACTION);
        intent.setClass(context, NotifyClickReceiver.class);
        intent.putExtra("ButtonId", buttonId);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void clearNotification(Context context) {
        getNotificationManager(context).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arms a repeating alarm that lets AlarmReceiver restart the service; arming it again
     * replaces the earlier one.
     */
    public static void callAlarmNotify(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent are used each time, so FLAG_UPDATE_CURRENT returns the
        // same PendingIntent, and that is what lets a new setRepeating replace the earlier alarm.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The first firing comes one interval (60 s) after now and then every 60 s; elapsed real
        // time keeps counting through deep sleep, and the wakeup type wakes the device to deliver
        // it.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL, operation);
    }
}
