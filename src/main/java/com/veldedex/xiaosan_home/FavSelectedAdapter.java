package com.veldedex.xiaosan_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app picker; an app that is already a favourite (selected) has its own colour.
 */
public class FavSelectedAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppInfo> mDatas = new ArrayList<AppInfo>();

    public FavSelectedAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<AppInfo> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent, false);
        }
        AppInfo app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(app.icon);
        ((TextView) convertView.findViewById(R.id.appname)).setText(app.title);
        int color = app.selected ? R.color.edit_page_item_selected : R.color.edit_page_item_normal;
        convertView.findViewById(R.id.app_item_root)
                .setBackgroundColor(mContext.getResources().getColor(color));
        return convertView;
    }
}
