/*
 * Launches the app's launcher activity the way the home screen would, resolving its class from the
 * package manager's launch intent, then prints the two status button labels and every favorite
 * title and renders the decor view into a PNG. NATIVE graphics mode makes drawing produce real
 * pixels instead of an empty bitmap.
 */
package com.veldedex.xiaosan_home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, prints what the home screen shows and writes a picture
 * of it to target/main.png. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the activity only by class name, so the class is loaded
        // reflectively; that unchecked cast is why the warning is suppressed.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs work posted during setup, so the views have their texts and
        // sizes before they are read and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("status0: " + ((Button) activity.findViewById(R.id.status0)).getText());
        System.out.println("status: " + ((Button) activity.findViewById(R.id.status)).getText());
        GridView grid = (GridView) activity.findViewById(R.id.fav_box);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item is cast to AppInfo, so the adapter's items must be of that type.
            System.out.println("fav: " + ((AppInfo) grid.getAdapter().getItem(i)).title);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there.
        FileOutputStream out = new FileOutputStream("target/main.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: target/main.png");
    }
}
