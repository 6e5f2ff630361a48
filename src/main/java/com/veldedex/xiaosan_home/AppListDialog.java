/*
 * Shows a list of AppInfo entries in a dialog with no title, reports the tapped entry to a
 * listener from the caller, then closes. Callers go through showDialog, which stores the listener,
 * list and type string before calling show. onCreate then builds the list from those fields.
 * initView gives the same list object to a FavSelectedAdapter, so list rows and data indexes line
 * up. Tapping cancel dismisses without calling the listener.
 */
package com.veldedex.xiaosan_home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AppListDialog extends Dialog implements OnClickListener, OnItemClickListener{
    private int mIndex;
    private View cancel;
    private ListView listView;
    
    private OnItemSelectedListener listener;
	private List<AppInfo> datas = new ArrayList<AppInfo>();
	private String appType;
	private Context mContext;
    
    public AppListDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    /**
     * The fields are set before show because show triggers onCreate, where initView reads datas;
     * setting them afterwards would bind the initial empty list.
     */
    public static AppListDialog showDialog(
            Context context, 
            OnItemSelectedListener listener, 
            List<AppInfo> datas, 
            String apptype){
        AppListDialog dialog = new AppListDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.listener = listener;
        dialog.datas = datas;
        dialog.appType = apptype;
        dialog.show();
        return dialog;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    
    private void initView(){
        setContentView(R.layout.app_list);
        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);
        FavSelectedAdapter adapter = new FavSelectedAdapter(mContext);
		adapter.setDatas(datas);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
        
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == cancel){
            dismiss();
        }
    }
    
    public interface OnItemSelectedListener{
        void onMenuItemSelected(int index, AppInfo app, String appType);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes datas directly, which holds only because the adapter was given this
        // same list; listener must be non-null here.
        listener.onMenuItemSelected(mIndex, datas.get(position), appType);
        dismiss();
    }
}
