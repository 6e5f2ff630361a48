/*
 * At boot, recreates the notification if Utils.isNotifyOpend is true. Separately, if Utils.isOpend
 * is true, it starts EasySwitchService and then calls Utils.callAlarmNotify; the two checks are
 * independent.
 */
package com.veldedex.xiaosan_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isNotifyOpend(context)) {
            Utils.createNotification(context);
        }
        if (Utils.isOpend(context)) {
            Intent i = new Intent(context, EasySwitchService.class);
            context.startService(i);
            Utils.callAlarmNotify(context); 
        }
    }

}
