/*
 * Starts EasySwitchService when this broadcast arrives, but only if Utils.isOpend reports the
 * feature as enabled; otherwise it does nothing.
 */
package com.veldedex.xiaosan_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isOpend(context)) {
            Intent i = new Intent(context, EasySwitchService.class);
            context.startService(i);
        }
    }

}
