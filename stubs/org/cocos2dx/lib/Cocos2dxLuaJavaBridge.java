/* Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM here, so each call is logged and kept, in order, for a run to read. */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Returns nothing, unlike Cocos2d-x, where this native call returns the Lua function's int
	 * result.
	 */
	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
		calls.add(luaFunctionName + " " + value);
	}
}
