package com.veldedex.xiaosan_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The home screen's grid of favourite apps, and the base of the other app lists: a row shows an
 * app's icon and title. It shows the list it is given, so the caller refills that list and calls
 * notifyDataSetChanged.
 */
public class FavAdapter extends BaseAdapter {
    /**
     * Rows are reused, so getView must set every field again on each call.
     */
    private LayoutInflater mInflater;
    protected List<AppInfo> mApps;
    private int mLayout;

    public FavAdapter(Context context, List<AppInfo> apps) {
        this(context, apps, R.layout.mainpage_app_item);
    }

    protected FavAdapter(Context context, List<AppInfo> apps, int layout) {
        mInflater = LayoutInflater.from(context);
        mApps = apps;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id names a different app after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its views; only a missing one is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
        }
        // Icon and title are set on reused rows too, so no row shows the previous app.
        AppInfo app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(app.icon);
        ((TextView) convertView.findViewById(R.id.appname)).setText(app.title);
        return convertView;
    }
}
