/*
 * Checks the favourites flow from end to end. The edit page must save picks and deletions to both
 * stores, and MainActivity must then reload them. The tests also cover the picker's colours and
 * callbacks and the provider's rule of one row per position, with icons scaled when read.
 */
package com.veldedex.xiaosan_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTestCase {
    /**
     * The activity name follows the package plus ".Main" pattern used when launcher apps are
     * registered, so these records match them by both names.
     */
    private static AppInfo app(String packagename, String title, String position) {
        AppInfo info = new AppInfo();
        info.packagename = packagename;
        info.activityname = packagename + ".Main";
        info.title = title;
        info.position = position;
        info.appType = "app";
        return info;
    }

    private static void clickRow(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.fav_list);
        // The row view is built from the adapter first, because performItemClick takes the clicked
        // view along with the position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void editPageSavesFavouritesForHomeAndPanel() {
        addLauncherApp("com.example.mail", "com.example.mail.Main", "Mail");
        addLauncherApp("com.example.maps", "com.example.maps.Main", "Maps");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        FavoriteEditActivity edit = Robolectric.setupActivity(FavoriteEditActivity.class);
        ListView list = (ListView) edit.findViewById(R.id.fav_list);

        // Mail is picked twice; the second pick is ignored because Mail is already a favourite.
        for (String title : new String[] {"Mail", "Maps", "Mail"}) {
            // The add row is the footer and so the last position: with two favourites the count is
            // 3 and the add row is at 2.
            int add = list.getAdapter().getCount() - 1;
            list.performItemClick(list.getAdapter().getView(add, null, list), add, add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView apps = (ListView) dialog.findViewById(R.id.fav_list);
            for (int i = 0; i < apps.getAdapter().getCount(); i++) {
                if (title.equals(((AppInfo) apps.getAdapter().getItem(i)).title)) {
                    clickRow(dialog, i);
                }
            }
        }
        // Two favourites plus the add row.
        assertEquals(3, list.getAdapter().getCount());
        // Deleting row 0 removes Mail; save moves Maps to position "0" and deletes the row left at
        // position "1".
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();

        List<AppInfo> saved = EasySwitchProviderHelper.queryAppInfos(app);
        assertEquals(1, saved.size());
        assertEquals("com.example.maps", saved.get(0).packagename);
        assertEquals("app", saved.get(0).appType);
        assertEquals("0", saved.get(0).position);
        // With one favourite the setting holds a single package-activity pair and no separator.
        assertEquals("com.example.maps-com.example.maps.Main", Utils.getValue(app, "apps"));
        assertTrue(Utils.getBooleanValue(app, "changed"));
        assertEquals(1, shadowOf(edit).getResultCode());

        home.get().findViewById(R.id.edit_id).performClick();
        // The edit page's result 1 is delivered to the request that home started from its edit
        // button, and that makes the home grid reload from the store.
        shadowOf(home.get()).receiveResult(
                shadowOf(home.get()).getNextStartedActivityForResult().intent, 1, null);
        GridView grid = (GridView) home.get().findViewById(R.id.fav_box);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Maps", ((AppInfo) grid.getAdapter().getItem(0)).title);
    }

    @Test
    public void pickerMarksFavouritesAndCallsBackOnPickOnly() {
        AppInfo favourite = app("com.example.mail", "Mail", null);
        // Only the first app is flagged, so the rows should get the selected colour and then the
        // normal colour, in that order.
        favourite.selected = true;
        AppInfo other = app("com.example.maps", "Maps", null);
        final List<Object> picked = new ArrayList<Object>();
        AppListDialog.OnItemSelectedListener listener = new AppListDialog.OnItemSelectedListener() {
            @Override
            public void onMenuItemSelected(int index, AppInfo app, String appType) {
                picked.add(app);
                picked.add(appType);
            }
        };
        AppListDialog dialog = AppListDialog.showDialog(app, listener, Arrays.asList(favourite, other), "app");
        ListView list = (ListView) dialog.findViewById(R.id.fav_list);
        int[] colours = {R.color.edit_page_item_selected, R.color.edit_page_item_normal};
        for (int i = 0; i < colours.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(app.getResources().getColor(colours[i]),
                    ((ColorDrawable) row.findViewById(R.id.app_item_root).getBackground()).getColor());
        }

        // Picking Maps calls back once with the app and the app type, then closes the dialog.
        clickRow(dialog, 1);
        assertEquals(Arrays.<Object>asList(other, "app"), picked);
        assertFalse(dialog.isShowing());

        dialog = AppListDialog.showDialog(app, listener, Arrays.asList(favourite, other), "app");
        // Cancelling closes the dialog without a callback, so picked still holds only the two
        // values from the earlier pick.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, picked.size());
    }

    @Test
    public void storeKeepsOneRowPerPosition() {
        // An empty store starts the id counter at 0.
        assertEquals(0, EasySwitchProviderHelper.queryNextId(app));
        EasySwitchProviderHelper.set(app, app("com.example.mail", "Mail", "0"));
        // A second set at position "0" replaces the first, leaving one row with the newer title,
        // yet the next id has advanced once per write, to 2.
        EasySwitchProviderHelper.set(app, app("com.example.maps", "Maps", "0"));
        List<AppInfo> saved = EasySwitchProviderHelper.queryAppInfos(app);
        assertEquals(1, saved.size());
        assertEquals("Maps", saved.get(0).title);
        assertNull(saved.get(0).shortcutIcon);
        assertEquals(2, EasySwitchProviderHelper.queryNextId(app));

        EasySwitchProviderHelper.delete(app, "0");
        assertFalse(EasySwitchProviderHelper.isAppExistAt(app, "0"));

        AppInfo withIcon = app("com.example.mail", "Mail", "1");
        // An 8 by 8 bitmap is stored and comes back scaled to the icon_size dimension.
        withIcon.shortcutIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        EasySwitchProviderHelper.insert(app, withIcon);
        assertTrue(EasySwitchProviderHelper.isAppExistAt(app, "1"));
        Bitmap icon = EasySwitchProviderHelper.queryAppInfos(app).get(0).shortcutIcon;
        assertNotNull(icon);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.icon_size), icon.getWidth());

        // A URI the provider does not recognise deletes nothing and queries to null rather than
        // throwing.
        Uri unknown = EasySwitchProviderHelper.getUri(app, "unknown");
        assertEquals(0, app.getContentResolver().delete(unknown, null, null));
        assertNull(app.getContentResolver().query(unknown, null, null, null, null));
    }
}
