/*
 * Colours each row of the app picker by whether its app is already a favourite. It reuses the base
 * adapter's icon and title binding with the picker's own row layout. The list starts empty and is
 * replaced whole by setDatas.
 */
package com.veldedex.xiaosan_home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app picker; an app that is already a favourite (selected) has its own colour.
 */
public class FavSelectedAdapter extends FavAdapter {
    private Context mContext;

    public FavSelectedAdapter(Context context) {
        super(context, new ArrayList<AppInfo>(), R.layout.app_list_item);
        mContext = context;
    }

    public void setDatas(List<AppInfo> datas) {
        mApps = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both branches set a colour, so a recycled row never keeps the previous app's background.
        int color = getItem(position).selected ? R.color.edit_page_item_selected : R.color.edit_page_item_normal;
        view.findViewById(R.id.app_item_root).setBackgroundColor(mContext.getResources().getColor(color));
        return view;
    }
}
