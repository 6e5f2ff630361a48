/*
 * Main screen that lists saved favourite apps in a grid and offers two toggle buttons, one for a
 * background service and one for a notification, whose on/off state is kept through Utils.
 * onCreate reads the saved flags, restores the service and notification, and fills mApps from the
 * stored "apps" string via computeApps. Returning from FavoriteEditActivity with result code 1
 * rebuilds that list. While the screen is resumed, a handler message repeats every 500 ms to call
 * Utils.setPromptShow, and onPause stops that loop. The seek bar callback stores an alpha value
 * and relaunches the service.
 */
package com.veldedex.xiaosan_home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TrackHelper.getInstance().updateOnlineConfig(this);
        setContentView(R.layout.main);
        mEmptyView = (TextView) findViewById(R.id.empty_title);
        mEmpty_split = findViewById(R.id.empty_split);
        mPromptView = findViewById(R.id.prompt_title);
        mPromptSplitView = findViewById(R.id.prompt_title_split);
        mStatus = (Button) findViewById(R.id.status);
        mStatus.setOnClickListener(this);
        // The label starts as the off text and switches to the on text only when the saved flag
        // says the service is enabled; in that case the service is relaunched at every creation.
        String s = "关闭中";
        if (Utils.isOpend(this))
        {
            s = "开启中";
            Utils.relaunchService(this);
        }
        mStatus.setText(s);
        mStatusNotify = (Button) findViewById(R.id.status0);
        mStatusNotify.setOnClickListener(this);
        String s1 = "不显示";
        if (Utils.isNotifyOpend(this))
        {
            s1 = "显示";
            // When NotifyClickReceiver opened this screen it adds source=notify, and the
            // notification is then not rebuilt here.
            String source = getIntent().getStringExtra("source");
            if(!"notify".equals(source))
            	Utils.createNotification(this);
        }
        mStatusNotify.setText(s1);
        // mApps must be filled before the adapter is built, because the adapter receives this same
        // list and later refreshes only mutate it in place.
        computeApps();
        mAdapter = new FavAdapter(this, mApps);
        mGridView = (GridView) findViewById(R.id.fav_box);
        mGridView.setAdapter(mAdapter);
        mStatus.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mPromptView.setOnClickListener(this);
        findViewById(R.id.edit_id).setOnClickListener(this);
        // The empty-state title and its divider show only when no saved apps exist; onResume
        // repeats this check.
        if (isAppsEmpty())
        {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmpty_split.setVisibility(View.VISIBLE);
        } else
        {
            mEmptyView.setVisibility(View.GONE);
            mEmpty_split.setVisibility(View.GONE);
        }
		Utils.callAlarmNotify(this);
		
		int show = isShowPrompt()?View.VISIBLE:View.GONE;
		
		mPromptView.setVisibility(show);
        mPromptSplitView.setVisibility(show);
    }
    
    // The Xiaomi help prompt is shown only on the first three launches on Xiaomi devices
    private boolean isShowPrompt(){
    	boolean isShow = false;
    	if(Build.BRAND.toLowerCase().contains("xiaomi")){
    		int count = Utils.getIntValue(this, "xiaomi_help_showcount");
    		Utils.saveIntValue(this, "xiaomi_help_showcount", count+1);
    		
    		// Counts 0, 1 and 2 give true, so the prompt appears three times; from count 3 on it
    		// stays hidden. Other brands never touch the counter.
    		if(count < 3)
    			isShow = true;
    	}
    	return isShow;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts message 3 after 200 ms; MyHandler then re-posts it every 500 ms until onPause
        // removes it.
        mHander.sendEmptyMessageDelayed(3,200);
        TrackHelper.getInstance().onResume(this);
        Utils.setPromptShow(this);
        // mChanged is set when the helper screen is opened from the prompt, so coming back from it
        // relaunches the service once and clears the flag.
        if (mChanged)
        {
            Utils.relaunchService(this);
            mChanged = false;
        }
        if (isAppsEmpty())
        {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmpty_split.setVisibility(View.VISIBLE);
        } else
        {
            mEmptyView.setVisibility(View.GONE);
            mEmpty_split.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        TrackHelper.getInstance().onPause(this);
        // Removing message 3 ends the self-reposting loop; otherwise the handler would keep
        // calling setPromptShow after the screen is left.
        mHander.removeMessages(3);
        Utils.setPromptHide(this);
    }

    private boolean isAppsEmpty()
    {
        return mApps == null || mApps.size() == 0;
    }

    
    public void onClick(View v)
    {
        int id = v.getId();
        // Views are matched by reference; only the edit button is matched by its id.
        if (v == mStatus){
            // Each toggle reads the saved flag, then changes the service or notification and the
            // flag together and sets the label to match; turning the service on also calls
            // setPromptShow.
            if (Utils.isOpend(this))
            {
                Utils.stopService(this);
                Utils.setClosed(this);
                mStatus.setText("关闭中");
            } else
            {
                Utils.startService(this);
                Utils.setOpend(this);
                mStatus.setText("开启中");
                Utils.setPromptShow(this);
            }
        }else if (v == mStatusNotify){
            if (Utils.isNotifyOpend(this))
            {
                Utils.clearNotification(this);
                Utils.setNotifyClosed(this);
                mStatusNotify.setText("不显示");
            } else
            {
                Utils.createNotification(this);
                Utils.setNotifyOpend(this);
                mStatusNotify.setText("显示");
            }
        } else if (v == mEmptyView){
            launchEditPage();
        } else if(v == mPromptView){
        	mChanged = true;
        	launchXiaomiHelper();
        } else if (id == R.id.edit_id)
        {
            launchEditPage();
        }
    }

    private void launchXiaomiHelper() {
    	Intent intent = new Intent(this,XiaoHelperActivity.class);
    	startActivity(intent);
	}

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers the rebuild; any other code leaves mApps and the grid as
        // they were. The service is relaunched only while it is enabled.
        if (resultCode == 1)
        {
            computeApps();
            mAdapter.notifyDataSetChanged();
            if (Utils.isOpend(this)){
                Utils.relaunchService(this);
            }
            if (isAppsEmpty()){
                mEmptyView.setVisibility(View.VISIBLE);
            } else{
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    // Saved apps are stored as "package-activity" entries separated by ';'
    private void computeApps()
    {
        mApps.clear();
        String sourceStr = Utils.getValue(this, "apps");
        if (!TextUtils.isEmpty(sourceStr)) {
            // A non-empty value with no '-' at all is reset to empty, so the parsing below is
            // skipped and the list stays empty.
            if(!sourceStr.contains("-")){
                Utils.saveValue(this,"apps","");
                sourceStr = Utils.getValue(this, "apps");
            }
            if(!TextUtils.isEmpty(sourceStr)) {
                // Example: "com.a-com.a.Main;com.b-com.b.Home" yields two entries, each split at
                // '-' into a package name and an activity class name.
                String[] appsStr = sourceStr.split(";");
                for (String fullname : appsStr) {
                    String packagename = fullname.split("-")[0];
                    String activityname = fullname.split("-")[1];
                    // Launcher activities of the package are queried and the one whose class name
                    // equals the saved name is kept. If the package has none, or the class is not
                    // among them, a placeholder with the unknown-app title, no icon and
                    // selected=true is added, so every saved entry still gets one grid cell.
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(packagename);
                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
                    if (apps != null && apps.size() != 0) {
                        ResolveInfo item = null;
                        AppInfo appInfo = new AppInfo();
                        for (ResolveInfo resolve : apps) {
                            if (resolve.activityInfo.name.equals(activityname)) {
                                item = resolve;
                            }
                        }
                        if (item != null) {
                            // Concatenating with "" turns the CharSequence label into a String.
                            appInfo.title = item.activityInfo.loadLabel(packageManager) + "";
                            appInfo.selected = false;
                            appInfo.icon = item.loadIcon(packageManager);
                            appInfo.packagename = item.activityInfo.packageName;
                            appInfo.activityname = item.activityInfo.name;
                        } else {
                            appInfo.title = "未知应用";
                            appInfo.selected = true;
                            appInfo.icon = null;
                            appInfo.packagename = packagename;
                            appInfo.activityname = "未知应用";
                        }
                        mApps.add(appInfo);
                    } else {
                        AppInfo appInfo = new AppInfo();
                        appInfo.title = "未知应用";
                        appInfo.selected = true;
                        appInfo.icon = null;
                        appInfo.packagename = packagename;
                        appInfo.activityname = "未知应用";
                        mApps.add(appInfo);
                    }

                }
            }
        }

    }

    private void launchEditPage()
    {
        Intent intent = new Intent(this, FavoriteEditActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Shared list instance: computeApps refills it in place and the adapter holds the same
     * reference.
     */
    private List<AppInfo> mApps = new ArrayList<AppInfo>();

    private Button mStatus;
    private Button mStatusNotify;
    private TextView mEmptyView;
    private View mPromptView;
    private View mEmpty_split;
    private View mPromptSplitView;

    private BaseAdapter mAdapter;
    private GridView mGridView;
    /**
     * Set when the helper screen is opened from the prompt; read and cleared in onResume.
     */
    private boolean mChanged;
    /**
     * Handles message 3 by calling setPromptShow and posting itself again 500 ms later, a loop
     * that onResume starts and onPause ends.
     */
    public class MyHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
           if(msg.what == 3){
               Utils.setPromptShow(MainActivity.this);
               mHander.sendEmptyMessageDelayed(3,500);
           }
        }
    }
    private Handler mHander = new MyHandler();



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }



    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }



    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Progress is saved only when the touch ends, not on each change; the service is then
        // relaunched.
        Utils.saveIntValue(this, "alpha", seekBar.getProgress());
        Utils.relaunchService(this);
    }
}
