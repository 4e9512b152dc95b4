/*
 * Engine exit hook: when an activity has been set, Exit releases the DkPlatform resources held for
 * it, and it returns false in every case.
 */
package com.solletor.cloud.xianyuan;

import android.app.Activity;

import com.solletor.cloud.IEngine;
import com.duoku.platform.DkPlatform;

public class EnginerListener implements IEngine {

	private Activity currentActive = null;
	public Activity getCurrentActive(){
		return currentActive;
	}

	public void setCurrentActive(Activity currentActive) {
		this.currentActive = currentActive;
	}

	@Override
	public boolean Exit() {
		if(currentActive != null)
		{
			DkPlatform.getInstance().dkReleaseResource(currentActive);
		}
		return false;
	}

}
