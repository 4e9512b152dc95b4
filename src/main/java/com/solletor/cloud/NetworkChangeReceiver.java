/*
 * On each broadcast, onReceive asks ConnectivityManager for the active network and stores both
 * numbers in static fields. The static getters therefore give the state of the last broadcast to
 * any caller, with no instance needed. Before the first broadcast both values stay -1.
 */
package com.solletor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the active network's type and subtype, -1 when there is none, for the native game to read.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private static int type = -1;
	private static int sub_type = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Both values come from the same NetworkInfo snapshot, so the type and subtype always
		// belong to one network.
		set_type(networkInfo != null ? networkInfo.getType() : -1);
		set_sub_type(networkInfo != null ? networkInfo.getSubtype() : -1);
	}

	public static int get_type() {
		return type;
	}

	public static void set_type(int t) {
		type = t;
	}

	public static int get_sub_type() {
		return sub_type;
	}

	public static void set_sub_type(int t) {
		sub_type = t;
	}
}
