/*
 * Only the back key is taken over, to open the engine's exit menu; every other key goes to the
 * Cocos2d-x view unchanged.
 */
package com.solletor.cloud.xianyuan;

import android.content.Context;
import android.view.KeyEvent;

import com.solletor.cloud.Engine;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's view: the back key opens the engine's exit menu.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Engine.GetInstance().ShowExitMenu();
			// Returning true marks the key as handled, so it is not passed on to the activity's
			// own key handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
