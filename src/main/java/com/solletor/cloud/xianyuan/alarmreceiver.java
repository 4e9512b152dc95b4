/*
 * Holds no logic: every alarm broadcast goes to the one NotifyManager instance with its context
 * and intent unchanged.
 */
package com.solletor.cloud.xianyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives NotifyManager's alarm.
 */
public class alarmreceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyManager.GetInstance().onReceive(context, intent);
	}
}
