/*
 * Shows a thin strip window at the right edge that fades a hint in and out and turns a leftward
 * swipe into onViewChanged(false) for the service listener. showView adds a 12 dp wide window a
 * third of the screen tall. When Utils.isShowPrompt allows it, MyHandler runs a cycle: message 1
 * fades the hint in over 2 s, message 2 fades it out 2 s later, and the end of the fade-out queues
 * message 1 again while hints stay enabled. Message 3, sent 15 s after showing, calls
 * Utils.setPromptHide.
 */
package com.veldedex.xiaosan_home;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Popview控制器
 */
public class PromptViewController extends BaseController implements View.OnClickListener, View.OnTouchListener {

	public static final String BUTTON_CLICK_ACTION = "com.veldedex.xiaosan_home.actionclick";
	public static final String TAG = "EasySwitchService";

	private static PromptViewController sInstance;

	private View mView;
	private LayoutInflater mInflater;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private Handler mHandler = new MyHandler();

	private Service mService;
	private View mContentView;

	private PromptViewController(EasySwitchService service) {
		mHandler = new MyHandler();
		mService = service;
		mListener = service;
	}

	public static PromptViewController getInstance(EasySwitchService service) {
		if (sInstance == null || sInstance.mService != service) {
			sInstance = new PromptViewController(service);
		}
		return sInstance;
	}

	@Override
	public void showView() {
		createLaunchPanel();
	}

	private void createLaunchPanel() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mService.getApplication().getSystemService(Context.WINDOW_SERVICE);

		// 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 调整悬浮窗口至右侧中间
		wmParams.gravity = Gravity.RIGHT | Gravity.TOP;

		// 以屏幕右上角为原点，设置x、y初始值
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		wmParams.x = 0;
		// The window top sits at 3/10 of the screen height. Example: on a 1920 px tall screen, y =
		// 960 - 384 = 576 and the height is 640, so the strip spans 576 to 1216.
		wmParams.y = dm.heightPixels / 2 - (dm.heightPixels / 5);
		// 12 dp in pixels; at density 3.0 the strip is 36 px wide.
		int panelWidth = (int) (12 * dm.density);

		wmParams.width = panelWidth;
		wmParams.height = dm.heightPixels / 3;

		mInflater = LayoutInflater.from(mService.getApplication());
		mView = mInflater.inflate(R.layout.prompt, null);
		mView.setOnClickListener(this);
		mView.setOnTouchListener(this);
		mContentView = mView.findViewById(R.id.prompt);
		// The hint starts invisible, and only the show animation makes it visible.
		mContentView.setVisibility(View.INVISIBLE);
		mWindowManager.addView(mView, wmParams);
		if( Utils.isShowPrompt(mService)){
			mHandler.sendEmptyMessageDelayed(1, 1000);
			mHandler.sendEmptyMessageDelayed(3, 15*1000);
		}
	}

	@Override
	public void removeView() {
		if (mView != null) {
			mWindowManager.removeView(mView);
		}
	}

	@Override
	public void onClick(View v) {
		if (mView == v) {
		}
	}

	private void startHideAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(2000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// A new show is queued 1 s after each fade-out only while hints are still enabled,
				// which closes the loop.
				mContentView.setVisibility(View.INVISIBLE);
				if( Utils.isShowPrompt(mService)){
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		mContentView.startAnimation(anim);
	}

	private void startShowAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(2000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mContentView.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animation animation) {
				// Holds the hint fully shown for 2 s before message 2 starts fading it out.
				mHandler.sendEmptyMessageDelayed(2, 2000);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		mContentView.startAnimation(anim);
	}

	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				startShowAnimation();
			} else if (msg.what == 2) {
				startHideAnimation();
			}else if(msg.what==3) {
				Utils.setPromptHide(mService);
			}
		}
	};

	private float mClickedX;
	/**
	 * Set by handleSlide once a swipe passes the threshold, so every later MOVE of the same
	 * gesture reports again; DOWN and UP clear it.
	 */
	boolean inAnimation = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mClickedX = event.getX();
			inAnimation = false;
			Utils.vibrate(mService);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			handleSlide(event.getX());
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			inAnimation = false;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

	private void handleSlide(float newX) {
		// A swipe counts once the finger is left of its down point by more than half the hint's
		// width. Example: width 36 px and down at x 30, a move to x 10 gives 20 > 18 and triggers.
		boolean handle = mClickedX - newX > mContentView.getWidth() / 2;
		if (handle || inAnimation) {
			inAnimation = true;
			mListener.onViewChanged(false);
		}
	}
}
