/*
 * Forwards tracking calls to MobclickAgent through one shared instance that is created on first
 * use. Each method passes the given context straight on and adds nothing of its own.
 */
package com.veldedex.xiaosan_home;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Hands usage tracking on to the analytics agent.
 */
public class TrackHelper {
    private static TrackHelper sInstance;

    public static TrackHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TrackHelper();
        }
        return sInstance;
    }

    public void updateOnlineConfig(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
