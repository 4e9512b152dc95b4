/*
 * Stand-in for the platform's sign-in and billing SDK, which no registry serves. It has no login
 * screen, server or charge centre: nobody signs in unless a test sets the account that the login
 * screen would return, and the charge centre answers unpaid unless a test sets it to pay. What it
 * is given or asked is kept in public fields for a run to read.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;

import com.duoku.platform.entry.DkBaseUserInfo;

public class DkPlatform {
	private static final DkPlatform instance = new DkPlatform();

	public Context context;
	public DkPlatformSettings settings;
	public int screenOrientation = -1;
	public Activity accountManagerActivity;
	public Activity releasedActivity;

	private DkBaseUserInfo loginScreenAccount;
	private DkBaseUserInfo signedIn;
	private boolean chargePays = false;
	private DkProCallbackListener.OnUserLogoutLister logoutListener;

	public static DkPlatform getInstance() {
		return instance;
	}

	/** For tests only: the account that the login screen returns, or null when sign-in fails. */
	public void setLoginScreenAccount(DkBaseUserInfo account) {
		loginScreenAccount = account;
	}

	/** For tests only: whether the charge centre's payments succeed. */
	public void setChargePays(boolean pays) {
		chargePays = pays;
	}

	public void init(Context context, DkPlatformSettings settings) {
		this.context = context;
		this.settings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		signedIn = loginScreenAccount;
		listener.onLoginProcess(signedIn != null ? 0 : 1);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return signedIn;
	}

	public void dkLogout(Activity activity) {
		signedIn = null;
		if (logoutListener != null)
			logoutListener.onUserLogout();
	}

	public void dkWipeUserLoginInfo() {
		loginScreenAccount = null;
		signedIn = null;
	}

	public void dkAccountManager(Activity activity) {
		accountManagerActivity = activity;
	}

	public void dkUniPayForCoin(Activity activity, int rate, String productName, String orderId,
			int amount, String extInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
		listener.doOrderCheck(chargePays, orderId);
	}

	public void dkReleaseResource(Activity activity) {
		releasedActivity = activity;
	}
}
