/*
 * Shows a full-screen overlay window that lists launchable apps and launches the row the user
 * taps. showView adds the panel window and slides its content in, then a 5 ms post fills the
 * ListView from mApps. loadDatas rebuilds mApps only when the stored "changed" flag is set or the
 * list is empty: a '喜欢' header, the stored favourites or an add entry, then a '全部' header and
 * every other launcher activity. Taps on rows or outside the list report onViewChanged(true) to
 * the service listener. removeView slides the content out, and MyHandler later saves the content
 * width per orientation and removes the window.
 */
package com.veldedex.xiaosan_home;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Popview控制器
 */
public class PanleViewController extends BaseController implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	public static final String BUTTON_CLICK_ACTION = "com.veldedex.xiaosan_home.actionclick";
	public static final String TAG = "EasySwitchService";
	private static PanleViewController sInstance;
	private LayoutInflater mInflater;
	private View mPanel;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private View mContentView;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the controller; it
	 * carries the deferred data load and the hide-time messages 1 and 2.
	 */
	private Handler mHandler = new MyHandler();
	/**
	 * Set when the slide-in ends and cleared by hidePanel; while true, each bound non-header row
	 * fades in.
	 */
	private boolean mShowAlphaAnim;
	/**
	 * Backing list for AppListAdapter and onItemClick; it outlives each panel window, so loadDatas
	 * can reuse it on a later showView.
	 */
	private List<AppInfo> mApps = new ArrayList<AppInfo>();
	private BaseAdapter mAdapter;
	private ListView mListView;
	private Service mService;

	private PanleViewController(EasySwitchService service) {
		mService = service;
		mListener = service;
	}

	/**
	 * Lazy singleton bound to the service passed in; a recreated service gets a new controller.
	 * The check is not synchronized.
	 */
	public static PanleViewController getInstance(EasySwitchService service) {
		if (sInstance == null || sInstance.mService != service) {
			sInstance = new PanleViewController(service);
		}
		return sInstance;
	}

	@Override
	public void showView() {
		createLaunchPanel();
		// 延时加载界面数据
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setUIDatas();
			}
		}, 5);
	}

	private void setUIDatas() {
		loadDatas();
		mAdapter = new AppListAdapter(mService);
		mListView = (ListView) mPanel.findViewById(R.id.grid);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mListView.setOnItemLongClickListener(this);
		// The footer sits after the mApps rows, so its position equals mApps.size(), which
		// onItemClick maps to null.
		View footer = mInflater.inflate(R.layout.footer, null);
		mListView.addFooterView(footer);
		mAdapter.notifyDataSetChanged();
	}

	private void loadDatas() {
		// 从数据库取收藏数据，系统数据
		boolean changed = Utils.getBooleanValue(mService, "changed");

		// Without the flag, a non-empty mApps is kept as is, so apps installed since the last
		// rebuild do not appear until something sets "changed".
		if (changed || mApps.size() == 0) {
			mApps.clear();
			// Activity names of the favourites, used below to drop those activities from the
			// all-apps section.
			Set<String> set = new HashSet<String>();
			AppInfo appInfo = new AppInfo();
			appInfo.title = "喜欢";
			appInfo.type = AppInfo.APP_TYPE.TYPE_SPLIT;
			appInfo.listtype = AppInfo.TYPE_SPLIT;
			mApps.add(appInfo);

			// 从数据库取数据
			List<AppInfo> favs = EasySwitchProviderHelper.queryAppInfos(mService);
			List<AppInfo> allApps = new ArrayList<AppInfo>();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> mAllApps = mService.getPackageManager().queryIntentActivities(mainIntent, 0);

			int index = 0;
			for (ResolveInfo app : mAllApps) {
				if (app != null) {
					// index counts only non-null entries, so the '全部' header goes in front of the
					// first real app and is left out when none is found.
					if (index == 0) {
						appInfo = new AppInfo();
						appInfo.title = "全部";
						appInfo.type = AppInfo.APP_TYPE.TYPE_SPLIT;
						appInfo.listtype = AppInfo.TYPE_SPLIT;
						allApps.add(appInfo);
					}
					// Each launcher activity is resolved again through a per-package query to get
					// its label and icon.
					appInfo = createAppInfoByPackagename(app.activityInfo.packageName, app.activityInfo.name);
					appInfo.type = AppInfo.APP_TYPE.TYPE_ALL;
					appInfo.listtype = AppInfo.TYPE_NORMAL;
					allApps.add(appInfo);
					index++;
				}
			}

			// With no favourites stored, a single add entry pointing at this app's MainActivity
			// fills the favourites section; favs must be a mutable list for this add.
			if (favs.size() == 0) {
				appInfo = new AppInfo();
				appInfo.title = "添加喜欢";
				appInfo.packagename = "com.veldedex.xiaosan_home";
				appInfo.type = AppInfo.APP_TYPE.TYPE_FAV_ADD;
				appInfo.listtype = AppInfo.TYPE_NORMAL;
				appInfo.activityname="com.veldedex.xiaosan_home.MainActivity";
				appInfo.icon = mService.getResources().getDrawable(R.drawable.add);
				favs.add(appInfo);
			} else {
				for (AppInfo item : favs) {
					item.type = AppInfo.APP_TYPE.TYPE_FAV;
					item.listtype = AppInfo.TYPE_NORMAL;
					// Only entries whose appType is "app" get an icon, borrowed from the matching
					// all-apps entry; other entries keep the icon they came with.
					if (item.appType.equals("app")) {
						item.icon = getIcon(allApps, item);
					}

					// 便于移除全部中收藏的项
					set.add(item.activityname);

				}
			}

			// 移除全部中的收藏的项
			List<AppInfo> removedApps = new ArrayList<AppInfo>();
			// Matches are collected first and removed in a second loop, because removing from
			// allApps while iterating over it would throw ConcurrentModificationException.
			for (AppInfo app : allApps) {
				if (set.contains(app.activityname)) {
					removedApps.add(app);
				}
			}
			for (AppInfo item : removedApps) {
				allApps.remove(item);
			}

			// Final order: '喜欢' header, favourites or the add entry, then the '全部' header and the
			// remaining apps.
			mApps.addAll(favs);
			mApps.addAll(allApps);
			// Clearing the flag makes the next showView reuse this list until the flag is set
			// again.
			Utils.saveBooleanValue(mService, "changed", false);
		}
	}

	/**
	 * Returns null when no entry matches both package and activity name; setViewHolderDatas then
	 * shows no icon.
	 */
	public Drawable getIcon(List<AppInfo> allApps, AppInfo item) {
		for (AppInfo appInfo : allApps) {
			if (appInfo.packagename.equals(item.packagename) && appInfo.activityname.equals(item.activityname)) {
				return appInfo.icon;
			}
		}
		return null;
	}

	/**
	 * Builds a row for one activity: a package with no launcher activity gives a '未知应用' row with
	 * no icon and no activity name; otherwise the label and icon come from the ResolveInfo whose
	 * activity name matches.
	 */
	private AppInfo createAppInfoByPackagename(String packagename, String activityname) {
		AppInfo appInfo;
		List<ResolveInfo> apps = queryInstalledApps(packagename);
		if (apps == null || apps.size() == 0) {
			appInfo = new AppInfo();
			appInfo.title = "未知应用";
			appInfo.selected = true;
			appInfo.icon = null;
			appInfo.packagename = packagename;
			return appInfo;
		}
		// 取最后一个
		appInfo = new AppInfo();
		ResolveInfo item = null;
		for (ResolveInfo r : apps) {
			if (r.activityInfo.name.equals(activityname)) {
				item = r;
			}
		}
		appInfo.title = "" + item.loadLabel(mService.getPackageManager());
		appInfo.selected = true;
		appInfo.icon = item.loadIcon(mService.getPackageManager());
		appInfo.packagename = item.activityInfo.packageName;
		appInfo.activityname = activityname;

		return appInfo;
	}

	@SuppressWarnings("unused")
	// add for local recommand
	private AppInfo createLocalRecom() {
		AppInfo appInfo = new AppInfo();
		appInfo.title = "发现";
		appInfo.selected = true;
		appInfo.icon = mService.getResources().getDrawable(R.drawable.discovery);
		appInfo.packagename = "com.veldedex.xiaosan_home";
		return appInfo;
	}

	/**
	 * Limiting the MAIN/LAUNCHER intent to one package lists only that package's launcher
	 * activities.
	 */
	private List<ResolveInfo> queryInstalledApps(String packagename) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packagename);
		return mService.getPackageManager().queryIntentActivities(intent, 0);
	}

	private void createLaunchPanel() {
		// Fresh params and a fresh panel are built on each call, so each showView adds a new
		// window and mPanel and mContentView point at the newest one.
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mService.getApplication().getSystemService(Context.WINDOW_SERVICE);

		// 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗口至右上角
		wmParams.gravity = Gravity.RIGHT | Gravity.TOP;

		// 以屏幕右上角为原点，设置x、y初始值
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);

		wmParams.x = 0;
		wmParams.y = 0;

		// The window covers the whole display, so taps outside the list land on mPanel and reach
		// onClick.
		wmParams.width = dm.widthPixels;
		wmParams.height = dm.heightPixels;

		mInflater = LayoutInflater.from(mService.getApplication());

		mPanel =  mInflater.inflate(R.layout.panel, null);
        mContentView = mPanel.findViewById(R.id.content);
		mPanel.setOnClickListener(this);
        mWindowManager.addView(mPanel, wmParams);

		// The slide-in starts from the content width saved for the current orientation, or else
		// from half the screen width. Example: on a 1080 px wide screen with nothing saved, the
		// content starts 540 px to the right and moves to 0 over 400 ms.
		float moveWidth =getWidthProp( wmParams.width/2 );
		TranslateAnimation tla = new TranslateAnimation(moveWidth, 0, 0, 0);
		tla.setDuration(400);
		tla.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Rows bound after this point fade in; rows bound during the slide do not.
				mShowAlphaAnim = true;
            }

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mContentView.startAnimation(tla);
	}

	@Override
	public void removeView() {
		// Before any showView, mPanel is null and nothing happens.
		if (mPanel != null) {
			hidePanel();
		}
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the full-screen root count here; row taps go to onItemClick.
		if (mPanel == v) {
			mListener.onViewChanged(true);
		}
	}

	/**
	 * A null entry opens FavoriteEditActivity, TYPE_DISCOVERY opens DiscoveryActivity, and any
	 * other entry starts its stored package and activity pair as a launcher intent in a new task.
	 */
	private void launchApp(AppInfo appInfo) {
		Toast.makeText(mService, "正在启动应用",Toast.LENGTH_SHORT).show();
		if (appInfo == null) {
            Toast.makeText(mService, "未设置快捷应用，去添加吧~",Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mService.getBaseContext(), FavoriteEditActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the start does not come from an Activity
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mService.getApplication().startActivity(intent);
		} else {
			if (appInfo.type == AppInfo.APP_TYPE.TYPE_DISCOVERY) {
				Intent intent = new Intent(mService.getBaseContext(), DiscoveryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mService.getApplication().startActivity(intent);
			} else {
				// Any exception from the start, such as ActivityNotFoundException for a removed
				// activity, shows a failure toast, and the analytics event is sent only after a
				// successful start.
				try {
					ComponentName cn = new ComponentName(appInfo.packagename, appInfo.activityname);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mService.startActivity(intent);
					MobclickAgent.onEvent(mService, "101_click_icon");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mService, "启动" + appInfo.title + "失败!",Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	private void setViewHolderDatas(ViewHolder holder, AppInfo item) {
		holder.title.setText(item.title);
		// listtype TYPE_SPLIT marks a header row: it shows only a title, and its holder has no
		// image or content view.
		if( item.listtype!=AppInfo.TYPE_SPLIT){
			holder.image.setImageDrawable(item.icon);

			if (mShowAlphaAnim) {
				// A recycled row may still carry an earlier fade, so it is stopped before the new
				// 400 ms fade starts.
				holder.content.clearAnimation();
				AlphaAnimation anim = new AlphaAnimation(0.05f, 1);
				anim.setDuration(400);
				holder.content.startAnimation(anim);
				holder.content.setTag(anim);
			}
		}
	}

	/**
	 * Reads mApps directly, so it shows the list as loadDatas last built it; the context argument
	 * is not kept.
	 */
	public class AppListAdapter extends BaseAdapter {
		public AppListAdapter(Context context) {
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
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			// listtype doubles as the view type, so its values must be 0 or 1 to fit
			// getViewTypeCount; a recycled view then always matches the row's layout.
			return getItem(position).listtype;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppInfo data = getItem(position);
			ViewHolder holder;
			// A recycled view already holds its ViewHolder in its tag, so inflating and
			// findViewById happen only for new views.
			if (convertView == null) {
				convertView = createViewByType(parent, data.listtype);
				holder = createViewHolder(convertView, data);
				convertView.setTag(holder);
			}  else {
				holder = (ViewHolder) convertView.getTag();
			}
			setViewHolderDatas(holder, data);
			return convertView;
		}
	}
	
	public View createViewByType(ViewGroup parent,int type){
		if(type==AppInfo.TYPE_SPLIT){
			return mInflater.inflate(R.layout.panel_app_item_split, null);
		}else{
			return mInflater.inflate(R.layout.panel_app_item, null);
		}
	}

	/**
	 * For header rows only title is set, and image and content stay null.
	 */
	public static class ViewHolder {
		public TextView title;
		public ImageView image;
		public View content;
	}

	private ViewHolder createViewHolder(View view, AppInfo appInfo) {
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.appname);
		if(appInfo.listtype!=AppInfo.TYPE_SPLIT){
			holder.image = (ImageView) view.findViewById(R.id.icon);	
			holder.content = view.findViewById(R.id.content);
		}
		return holder;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 底部footer不在数据列表中
		AppInfo appInfo = position < mApps.size() ? mApps.get(position) : null;
		if (appInfo != null && appInfo.listtype != AppInfo.TYPE_SPLIT) {
			launchApp(appInfo);
			// onViewChanged(true) is reported after every launch attempt, even a failed one, just
			// like a tap outside the list.
			mListener.onViewChanged(true);
		}
	}
	
	private void hidePanel(){
		mShowAlphaAnim = false;
		// The content slides right by its own current width over 400 ms and is set GONE when the
		// slide ends.
		TranslateAnimation tla = new TranslateAnimation(0, mContentView.getWidth(), 0, 0);
		tla.setDuration(400);
		mContentView.startAnimation(tla);
		tla.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mContentView.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Message 2 saves the width at 100 ms while the content is still laid out, and message 1
		// removes this window at 300 ms, even when a new panel has been shown meanwhile.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1, mPanel), 300);
		mHandler.sendEmptyMessageDelayed(2, 100);
	}
	
	/**
	 * Returns the width stored under "port" or "land" for the current orientation, or maxData if
	 * none is stored.
	 */
	private float getWidthProp(float maxData){
		String s = Utils.isPort(mService)?"port":"land";
		String record = Utils.getValue(mService,s);
		if(!TextUtils.isEmpty(record)){
			return Float.parseFloat( record );
		}else{
			return maxData;
		}
	}
	
	/**
	 * Stores the content width only the first time for each orientation; later widths never
	 * replace it, so getWidthProp keeps returning the first value.
	 */
	private void saveWidthProp(){
		String ori = "";
		if(Utils.isPort(mService) ){
			ori = "port";
		}else{
			ori = "land";
		}
		String record = Utils.getValue(mService, ori);
		if(TextUtils.isEmpty(record)){
			Utils.saveValue(mService, ori,""+mContentView.getWidth());
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				mWindowManager.removeView((View) msg.obj);
			}else if(msg.what==2){
				saveWidthProp();
			}
		}
	}

	/**
	 * Returning true consumes the long press, so onItemClick is not also called for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		Toast.makeText(mService, "被长按了",1000).show();
		return true;
	}

}
