/*
 * Drives MainActivity through Robolectric and checks what the home screen shows and starts: the
 * favorites grid built from the saved apps value, the empty prompt and edit button that open
 * FavoriteEditActivity, the brand-dependent help prompt and its launch counter, the two toggle
 * buttons for the service and the notification, the help page's settings intent, the discovery
 * page layout and the analytics calls logged around resume and pause. Each test builds its own
 * activities, and state between activities flows through values saved with Utils and the shadows
 * of the application. Two tests overwrite Build.BRAND by reflection and put the earlier value
 * back.
 */
package com.veldedex.xiaosan_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Relies on the base class for the application object app and for addLauncherApp, which the first
 * test calls with a package, a class name and a label.
 */
public class MainActivityTest extends AppTestCase {
    @Test
    public void gridShowsSavedAppsAndUnknownOnes() {
        addLauncherApp("com.example.mail", "com.example.mail.Main", "Mail");
        addLauncherApp("com.example.maps", "com.example.maps.Main", "Maps");
        // The saved value lists package-class pairs separated by semicolons; the third names a
        // package that was never added and the fourth an unadded class of an added package, so
        // both must fall back to the placeholder title.
        Utils.saveValue(app, "apps", "com.example.mail-com.example.mail.Main;"
                + "com.example.maps-com.example.maps.Main;com.example.gone-com.example.gone.Main;"
                + "com.example.mail-com.example.mail.Other");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        GridView grid = (GridView) activity.findViewById(R.id.fav_box);
        // Titles follow the saved order, so the grid must keep that order and keep entries it
        // cannot resolve instead of dropping them.
        String[] titles = {"Mail", "Maps", "未知应用", "未知应用"};
        assertEquals(titles.length, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Building each row through the adapter with a null convertView checks the label bound
            // to the appname view, not only the count.
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.appname)).getText().toString());
        }
        // With at least one favorite, the empty prompt must stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_title).getVisibility());
    }

    @Test
    public void emptyTitleAndEditOpenTheEditPage() {
        // No favorites are saved in this test, so the empty prompt must be visible.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View empty = activity.findViewById(R.id.empty_title);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        // Both routes use startActivityForResult; each getNextStartedActivityForResult call
        // consumes one recorded start, so the second assertion checks the edit button's own
        // launch.
        assertEquals(FavoriteEditActivity.class.getName(), shadowOf(activity)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.edit_id).performClick();
        assertEquals(FavoriteEditActivity.class.getName(), shadowOf(activity)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void helpPromptShowsOnFirstThreeLaunchesOnXiaomiOnly() {
        // Build.BRAND is static and shared by every test in the process, so the old value is kept
        // and restored in finally even when an assertion fails.
        String brand = Build.BRAND;
        try {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
            // The stored show count carries over between fresh launches, so the prompt is visible
            // on launches one to three and gone from the fourth.
            int[] expected = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
            for (int visibility : expected) {
                MainActivity activity = Robolectric.setupActivity(MainActivity.class);
                assertEquals(visibility, activity.findViewById(R.id.prompt_title).getVisibility());
            }
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "google");
            // Resetting the counter to zero rules out the count as the reason the prompt is
            // hidden, so only the brand change is being tested.
            Utils.saveIntValue(app, "xiaomi_help_showcount", 0);
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            assertEquals(View.GONE, activity.findViewById(R.id.prompt_title).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void statusButtonSwitchesTheService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Button status = (Button) activity.findViewById(R.id.status);
        // The service starts off, so the button shows its off label.
        assertEquals("关闭中", status.getText().toString());

        status.performClick();
        assertEquals("开启中", status.getText().toString());
        // One click both records the on state through Utils and starts EasySwitchService.
        assertTrue(Utils.isOpend(app));
        assertEquals(EasySwitchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second activity shows the on label too, so the label comes from saved state and not
        // from the first activity's button.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals("开启中", ((Button) again.findViewById(R.id.status)).getText().toString());

        status.performClick();
        assertEquals("关闭中", status.getText().toString());
        assertFalse(Utils.isOpend(app));
        // The same button toggles back, stopping the service rather than starting it again.
        assertEquals(EasySwitchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notifyButtonPostsAndCancelsTheNotification() {
        // The shadow of the system NotificationManager counts active notifications, so its size
        // tracks each post and cancel.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Button status0 = (Button) activity.findViewById(R.id.status0);
        assertEquals("不显示", status0.getText().toString());

        status0.performClick();
        assertEquals("显示", status0.getText().toString());
        // Exactly one notification is posted on the first click and removed on the second.
        assertEquals(1, shadowOf(manager).size());
        status0.performClick();
        assertEquals("不显示", status0.getText().toString());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void helpPageOpensAppSettingsAndReturnRelaunchesService() {
        String brand = Build.BRAND;
        // The brand only matters during setup, where the prompt's visibility is decided, so it is
        // restored right after; the prompt view keeps its visibility afterwards.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "xiaomi");
        // Marking the service as on lets setup start it; clearing the started services afterwards
        // leaves only starts caused by the steps below.
        Utils.setOpend(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        shadowOf(app).clearStartedServices();

        controller.get().findViewById(R.id.prompt_title).performClick();
        Intent help = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(XiaoHelperActivity.class.getName(), help.getComponent().getClassName());
        // The recorded intent is handed to a real XiaoHelperActivity so its own button can be
        // clicked.
        XiaoHelperActivity helper = Robolectric.buildActivity(XiaoHelperActivity.class, help).setup().get();
        assertTrue(helper.findViewById(R.id.scrollView1).isShown());
        helper.findViewById(R.id.go_help).performClick();
        Intent settings = shadowOf(helper).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Pausing and resuming, as on return from settings, must both stop and start the service
        // again while it is saved as on.
        controller.pause().resume();
        assertEquals(EasySwitchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(EasySwitchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void discoveryPageShowsItsLayout() {
        DiscoveryActivity activity = Robolectric.setupActivity(DiscoveryActivity.class);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Checks only that the first child of the content frame is an ImageView, showing the
        // page's layout was set.
        assertTrue(content.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void homeScreenHandsTrackingOn() {
        // Setup runs onCreate and onResume, then pause runs onPause; the entries under the
        // MobclickAgent tag must appear in that order, with the config update first.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        String[] expected = {"updateOnlineConfig " + app.getPackageName(),
                "onResume " + MainActivity.class.getName(), "onPause " + MainActivity.class.getName()};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ShadowLog.getLogsForTag("MobclickAgent").get(i).msg);
        }
    }
}
