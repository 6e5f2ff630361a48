/*
 * Keeps one controller's view on screen while the service runs, starting with
 * PromptViewController's view in onCreate. onViewChanged swaps between the prompt and panel
 * controllers, removing the current view before showing the other. onDestroy removes whichever
 * view is current.
 */
package com.veldedex.xiaosan_home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class EasySwitchService extends Service implements BaseController.OnViewChangedListener {
    public static boolean sLaunchPrompt = false;
    private BaseController mController;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mController = PromptViewController.getInstance(this);
        mController.showView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.removeView();
    }

    @Override
    public void onViewChanged(boolean isPrompt) {
        // true asks for the prompt view and false for the panel view. A request for the view
        // already shown matches neither instanceof check, so it changes nothing.
        if (isPrompt) {
            if (mController instanceof PanleViewController) {
                mController.removeView();
                mController = PromptViewController.getInstance(EasySwitchService.this);
                mController.showView();
            }
        } else {
            if (mController instanceof PromptViewController) {
                mController.removeView();
                mController = PanleViewController.getInstance(EasySwitchService.this);
                mController.showView();
            }
        }
    }

    private boolean isAppSet() {
        String strApp = Utils.getValue(this, "apps");
        return !TextUtils.isEmpty(strApp);
    }
}
