package com.veldedex.xiaosan_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {
    @Test
    public void gridShowsSavedAppsAndUnknownOnes() {
        addLauncherApp("com.example.mail", "com.example.mail.Main", "Mail");
        addLauncherApp("com.example.maps", "com.example.maps.Main", "Maps");
        Utils.saveValue(app, "apps", "com.example.mail-com.example.mail.Main;"
                + "com.example.maps-com.example.maps.Main;com.example.gone-com.example.gone.Main;"
                + "com.example.mail-com.example.mail.Other");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        GridView grid = (GridView) activity.findViewById(R.id.fav_box);
        assertEquals(4, grid.getAdapter().getCount());
        String[] titles = {"Mail", "Maps", "未知应用", "未知应用"};
        for (int i = 0; i < titles.length; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.appname)).getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.empty_title).getVisibility());
    }
}
