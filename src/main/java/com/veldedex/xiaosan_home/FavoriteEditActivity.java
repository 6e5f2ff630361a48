/*
 * Lets the user add and remove favourite apps while the provider rows and the "apps" setting stay
 * in step. onCreate lists the launcher activities, loads the stored favourites and gives each the
 * icon of its matching launcher entry, then shows them with an add row as footer. Tapping that row
 * opens AppListDialog over all apps, and a pick comes back through onMenuItemSelected; a row's
 * delete button removes it. Both paths end in save, which rewrites every position, trims leftover
 * rows, records the change and refreshes the list through the mFavs list it shares with the
 * adapter.
 */
package com.veldedex.xiaosan_home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the favourite apps. After each change the provider and the "apps" setting hold the same
 * apps in the same order, and the result 1 tells MainActivity to reload.
 */
public class FavoriteEditActivity extends Activity implements AdapterView.OnItemClickListener,
        AppListDialog.OnItemSelectedListener {
    private List<AppInfo> mFavs;
    private List<AppInfo> mAllApps = new ArrayList<AppInfo>();
    private FavAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_edit_page);
        loadAllApps();
        mFavs = EasySwitchProviderHelper.queryAppInfos(this);
        for (AppInfo fav : mFavs) {
            // Stored favourites are matched to launcher entries by both package and activity name;
            // a favourite with no match keeps the icon it was read with.
            int index = indexOf(mAllApps, fav);
            if (index >= 0) {
                fav.icon = mAllApps.get(index).icon;
            }
        }
        ListView listView = (ListView) findViewById(R.id.fav_list);
        // The last row adds a favourite.
        View add = getLayoutInflater().inflate(R.layout.favorite_edit_page_item, listView, false);
        ((ImageView) add.findViewById(R.id.icon)).setImageResource(R.drawable.add);
        ((TextView) add.findViewById(R.id.appname)).setText("添加喜欢");
        add.findViewById(R.id.delete).setVisibility(View.GONE);
        listView.addFooterView(add);
        mAdapter = new FavListAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private void loadAllApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = getPackageManager();
        for (ResolveInfo resolve : packageManager.queryIntentActivities(mainIntent, 0)) {
            AppInfo app = new AppInfo();
            app.title = resolve.loadLabel(packageManager) + "";
            app.icon = resolve.loadIcon(packageManager);
            app.packagename = resolve.activityInfo.packageName;
            app.activityname = resolve.activityInfo.name;
            mAllApps.add(app);
        }
    }

    private static int indexOf(List<AppInfo> apps, AppInfo app) {
        for (int i = 0; i < apps.size(); i++) {
            AppInfo item = apps.get(i);
            if (item.packagename.equals(app.packagename) && item.activityname.equals(app.activityname)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits after the adapter's rows, so its position equals the number of
        // favourites; taps on favourite rows do nothing here.
        if (position == mFavs.size()) {
            // Marks each app that is already a favourite so the picker can colour it.
            for (AppInfo app : mAllApps) {
                app.selected = indexOf(mFavs, app) >= 0;
            }
            AppListDialog.showDialog(this, this, mAllApps, "app");
        }
    }

    @Override
    public void onMenuItemSelected(int index, AppInfo app, String appType) {
        // A pick that is already a favourite is ignored, so choosing Mail twice still leaves one
        // Mail row.
        if (indexOf(mFavs, app) < 0) {
            app.appType = appType;
            mFavs.add(app);
            save();
        }
    }

    private void save() {
        StringBuilder apps = new StringBuilder();
        // Positions are renumbered from 0 on every save, so after the first of three favourites is
        // deleted the other two move to "0" and "1".
        for (int i = 0; i < mFavs.size(); i++) {
            AppInfo app = mFavs.get(i);
            app.position = "" + i;
            EasySwitchProviderHelper.set(this, app);
            if (i > 0) {
                apps.append(';');
            }
            // Builds package-activity pairs joined by ';', for example
            // "com.example.mail-com.example.mail.Main;com.example.maps-com.example.maps.Main" for
            // two favourites.
            apps.append(app.packagename).append('-').append(app.activityname);
        }
        // Removes rows beyond the new end and stops at the first empty position: going from three
        // favourites to two deletes position "2" and stops at "3".
        for (int i = mFavs.size(); EasySwitchProviderHelper.isAppExistAt(this, "" + i); i++) {
            EasySwitchProviderHelper.delete(this, "" + i);
        }
        Utils.saveValue(this, "apps", apps.toString());
        Utils.saveBooleanValue(this, "changed", true);
        // Result 1 is set on every save; if nothing is saved the activity keeps the default
        // canceled result.
        setResult(1);
        mAdapter.notifyDataSetChanged();
    }

    private class FavListAdapter extends FavAdapter implements View.OnClickListener {
        FavListAdapter() {
            super(FavoriteEditActivity.this, mFavs, R.layout.favorite_edit_page_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            View delete = view.findViewById(R.id.delete);
            delete.setOnClickListener(this);
            // The tag holds the row's position at bind time, because a recycled delete view is
            // rebound to whichever row now uses it.
            delete.setTag(position);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The cast to int selects remove(int), so the favourite is removed by index rather
            // than by object.
            mFavs.remove((int) (Integer) v.getTag());
            save();
        }
    }
}
