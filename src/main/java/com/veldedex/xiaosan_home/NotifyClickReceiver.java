/*
 * Handles clicks sent from the notification. A ButtonId of "action" toggles the service and its
 * saved flag, then rebuilds the notification. A ButtonId of "title" opens MainActivity tagged
 * source=notify, so that screen does not recreate the notification.
 */
package com.veldedex.xiaosan_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class NotifyClickReceiver extends BroadcastReceiver{
	public static final String BUTTON_CLICK_ACTION = "com.veldedex.xiaosan_home.actionclick";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with another action, or with a missing or empty ButtonId, are ignored.
		if (intent.getAction().equals(BUTTON_CLICK_ACTION)) {
            String operation = intent.getStringExtra("ButtonId");
            if (!TextUtils.isEmpty(operation)) {
            	if(operation.equals("action")){
            		if (Utils.isOpend(context)){
                        stopService(context);
                        Utils.setClosed(context);
                        Utils.createNotification(context);
                    } else {
                        // Turning on stops any running instance before starting it again. The
                        // notification is rebuilt in both branches so it follows the new flag.
                        stopService(context);
                        startService(context);
                        Utils.setOpend(context);
                        Utils.setPromptShow(context);
                        Utils.createNotification(context);
                    }
            	} else if(operation.equals("title")){
            		launchMainActivity(context);
            	}
            	
            }
        }
	}
	
	private void launchMainActivity(Context context){
		Intent intent = new Intent(context,MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("source", "notify");
		context.startActivity(intent);
	}
	
	private void stopService(Context context){
        Intent intent = new Intent(context,EasySwitchService.class);
        context.stopService(intent);
    }
    private void startService(Context context){
        Intent intent = new Intent(context, EasySwitchService.class);
        context.startService(intent);
    }

}
