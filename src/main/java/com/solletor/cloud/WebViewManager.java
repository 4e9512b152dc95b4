/*
 * One shared instance holds the activity; setCurrentActive replaces it, and dispose sets it back
 * to null, as it starts.
 */
package com.solletor.cloud;

import android.app.Activity;

/**
 * Keeps the activity that the game's web views open on.
 */
public class WebViewManager {
	private static WebViewManager instance = new WebViewManager();
	private Activity currentActive = null;

	public static WebViewManager GetInstance() {
		return instance;
	}

	public void setCurrentActive(Activity currentActive) {
		this.currentActive = currentActive;
	}

	public void dispose() {
		currentActive = null;
	}
}
