/*
 * Drives the floating switcher through EasySwitchService in Robolectric. It covers the prompt
 * strip, the panel it opens, closing and reopening that panel, and service restarts. It also
 * covers the notification buttons and restarts after boot and from the alarm. Overlays are read
 * from the shadow WindowManager, and the main looper is advanced by hand so that delayed fades,
 * swaps and closes run at known times.
 */
package com.veldedex.xiaosan_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public class FloatingTest extends AppTestCase {
    private List<View> overlays() {
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Lists the views currently added to the window manager; each overlay is one of these.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private View onlyOverlay() {
        // Pending main-thread work runs first, so queued adds and removals are reflected before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }

    private static void touch(View view, int action, float x) {
        // The event gets the given x, a fixed y of 10 and no meta state, so the tests vary only x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void promptStripFadesAndSwipeOpensThePanel() {
        // With the prompt flag set, creating the service adds the strip alone; its hint starts
        // invisible and becomes visible once 1100 ms of main-looper time pass.
        Utils.setPromptShow(app);
        Robolectric.buildService(EasySwitchService.class).create();
        View strip = onlyOverlay();
        View hint = strip.findViewById(R.id.prompt);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // A touch down on the strip vibrates, and a move left by the hint's width swaps the strip
        // for the panel holding the grid.
        touch(strip, MotionEvent.ACTION_DOWN, 30);
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        touch(strip, MotionEvent.ACTION_MOVE, 30 - hint.getWidth());
        assertNotNull(onlyOverlay().findViewById(R.id.grid));
    }

    @Test
    public void panelListsFavouritesThenOthersAndLaunchesOnTap() {
        addLauncherApp("com.example.mail", "com.example.mail.Main", "Mail");
        addLauncherApp("com.example.maps", "com.example.maps.Main", "Maps");
        addLauncherApp("com.example.news", "com.example.news.Main", "News");
        AppInfo favourite = new AppInfo();
        favourite.title = "Maps";
        favourite.packagename = "com.example.maps";
        favourite.activityname = "com.example.maps.Main";
        favourite.position = "0";
        favourite.appType = "app";
        // Maps is stored as the favourite at position 0, and onViewChanged(false) opens the panel
        // directly.
        EasySwitchProviderHelper.set(app, favourite);
        EasySwitchService service = Robolectric.buildService(EasySwitchService.class).create().get();
        service.onViewChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView grid = (ListView) onlyOverlay().findViewById(R.id.grid);

        // Rows run: a label row, the favourite Maps, another label row, then the other launcher
        // apps including this app itself; the adapter holds one row more than the titles checked.
        String[] titles = {"喜欢", "Maps", "全部", "Mail", "News", app.getString(R.string.app_name)};
        assertEquals(titles.length + 1, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((AppInfo) grid.getAdapter().getItem(i)).title);
        }
        // A long press on row 1 is consumed and shows a toast.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0));
        assertEquals("被长按了", ShadowToast.getTextOfLatestToast());

        // Tapping row 3, Mail, launches its activity in a new task, as a start from a service
        // context needs, and logs the click event. After 500 ms the panel gives way to the prompt
        // strip again.
        grid.performItemClick(null, 3, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail.Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("onEvent 101_click_icon", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(onlyOverlay().findViewById(R.id.prompt));
        assertTrue(grid.getWidth() > 0);
        // The panel's measured width is saved as text under the "port" key.
        assertEquals("" + grid.getWidth(), Utils.getValue(app, "port"));
    }

    @Test
    public void panelClosesOnOutsideTapAndRereadsChangedFavourites() {
        EasySwitchService service = Robolectric.buildService(EasySwitchService.class).create().get();
        service.onViewChanged(false);
        View panel = onlyOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView grid = (ListView) panel.findViewById(R.id.grid);
        // With no favourites stored, row 1 is the add row.
        assertEquals("添加喜欢", ((AppInfo) grid.getAdapter().getItem(1)).title);

        // A click on the panel's root, outside the grid, closes the panel once the delay passes.
        panel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(onlyOverlay().findViewById(R.id.grid));

        AppInfo favourite = new AppInfo();
        favourite.title = "Settings";
        favourite.position = "0";
        favourite.appType = "app";
        EasySwitchProviderHelper.set(app, favourite);
        // The changed flag makes the next opening read the store again, so row 1 becomes the new
        // favourite.
        Utils.saveBooleanValue(app, "changed", true);
        service.onViewChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        grid = (ListView) onlyOverlay().findViewById(R.id.grid);
        assertEquals("Settings", ((AppInfo) grid.getAdapter().getItem(1)).title);
    }

    @Test
    public void panelReopenedWithinItsCloseDelayStaysShown() {
        EasySwitchService service = Robolectric.buildService(EasySwitchService.class).create().get();
        service.onViewChanged(false);
        View panel = onlyOverlay();
        panel.performClick();
        // Reopening before the close delay runs adds a new panel; after the delay only that newest
        // overlay is left.
        service.onViewChanged(false);
        View reopened = overlays().get(overlays().size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(reopened, onlyOverlay());
    }

    @Test
    public void relaunchedServiceSwapsAndRemovesItsOwnOverlays() {
        // A first service is created and destroyed before the one under test, which still ends up
        // with exactly one overlay of its own.
        Robolectric.buildService(EasySwitchService.class).create().destroy();
        ServiceController<EasySwitchService> relaunched = Robolectric.buildService(EasySwitchService.class).create();
        View strip = onlyOverlay();
        touch(strip, MotionEvent.ACTION_DOWN, 30);
        // A 60 pixel drag to the left opens the panel.
        touch(strip, MotionEvent.ACTION_MOVE, -30);
        assertNotNull(onlyOverlay().findViewById(R.id.grid));
        relaunched.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Destroying the service removes its panel, and after the delay no overlay is left.
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void notificationButtonsToggleServiceAndOpenHome() throws Exception {
        Utils.createNotification(app);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // While the switcher is off, the button carries the btn label.
        assertEquals(app.getString(R.string.btn), notification.actions[0].title.toString());

        // The button broadcast turns the switcher on and relaunches the service: a stop, consumed
        // here, then a start. The reposted notification now reads stop.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.isOpend(app));
        shadowOf(app).getNextStoppedService();
        assertEquals(EasySwitchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.stop), notification.actions[0].title.toString());

        // A tap on the notification's body opens MainActivity in a new task with source "notify".
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("notify", home.getStringExtra("source"));
    }

    @Test
    public void bootAndAlarmRestartOnlyWhatIsSwitchedOn() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With both flags off, boot posts nothing, starts nothing and arms no alarm.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        Utils.setOpend(app);
        Utils.setNotifyOpend(app);
        // With both flags on, boot posts the notification, starts the service and arms a repeating
        // alarm.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(notifications()).size());
        assertNotNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(alarm.getIntervalMs() > 0);

        // Each firing restarts the service only while the opend flag is on; after setClosed a
        // firing starts nothing.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedService());
        Utils.setClosed(app);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
