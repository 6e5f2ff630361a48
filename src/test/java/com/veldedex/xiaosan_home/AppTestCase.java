/*
 * Base for the Robolectric tests. It gives each test the application and lets it register fake
 * launcher activities. It also resets the process-wide singletons after every test, so state from
 * one test cannot reach the next.
 */
package com.veldedex.xiaosan_home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: the app, launcher apps for it to find, and singletons cleared after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app = RuntimeEnvironment.getApplication();

    protected void addLauncherApp(String packageName, String className, String label) {
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        // A MAIN filter with the LAUNCHER category is what queryIntentActivities matches when the
        // app lists launcher apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The database helper and the overlay controllers are process-wide singletons. */
    @After
    public void clearSingletons() {
        EasySwitchProvider.DataBaseHeper helper =
                ReflectionHelpers.getStaticField(EasySwitchProvider.DataBaseHeper.class, "sInstance");
        // The helper is closed before its field is cleared, so its database is released and the
        // next test's first use builds a fresh one.
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(EasySwitchProvider.DataBaseHeper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PromptViewController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PanleViewController.class, "sInstance", null);
    }
}
