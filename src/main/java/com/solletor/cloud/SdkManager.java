/*
 * The static request methods and the instance response methods meet only in the single instance:
 * requests read its listener field, so SetListener on getInstance() must run before any request
 * can return true. Each response is one synchronous bridge call; for example, PayResponse(0, "id",
 * 5) sends the string [0,"id",5] to the script's PayResponse.
 */
package com.solletor.cloud;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

/**
 * Hands the game script's requests (the static methods) to the listener, which answers false when
 * none is set, and sends the answers to the script's global function of the same name, with the
 * arguments as a JSON array.
 */
public class SdkManager {
	private static SdkManager instance = new SdkManager();
	private ISdkListener listener = null;

	public static SdkManager getInstance() {
		return instance;
	}

	public void SetListener(ISdkListener l) {
		listener = l;
	}

	public static boolean login(boolean check) {
		// && skips the call while no listener is set, so an unset listener gives false rather than
		// a NullPointerException; every request below uses the same guard.
		return instance.listener != null && instance.listener.login(check);
	}

	public static boolean logout() {
		return instance.listener != null && instance.listener.logout();
	}

	public static boolean open_user_center() {
		return instance.listener != null && instance.listener.open_user_center();
	}

	public static boolean payment(int money, String product_id, String product_name,
			String username, String extend_val1, String account_id, String token,
			String order_id, String serverid, String charid,
			String accountid) {
		return instance.listener != null && instance.listener.payment(money, product_id, product_name,
				username, extend_val1, account_id, token, order_id, serverid, charid, accountid);
	}

	public static boolean switch_account() {
		return instance.listener != null && instance.listener.switch_account();
	}

	public static boolean query_addiction(String UserName, String UserData) {
		return instance.listener != null && instance.listener.query_addiction(UserName, UserData);
	}

	public static boolean real_name_register(String a) {
		return instance.listener != null && instance.listener.real_name_register(a);
	}

	public void Loginresponse(int result, String uid, String userName, String value1,
			String value2, String value3, String sessionId) {
		Send("Loginresponse", result, uid, userName, value1, value2, value3, sessionId);
	}

	public void PayResponse(int result, String orderId, int value) {
		Send("PayResponse", result, orderId, value);
	}

	public void LogoutResponse() {
		Send("LogoutResponse");
	}

	/**
	 * Arguments keep their order and JSON types: ints stay numbers and Strings are quoted, so
	 * LogoutResponse, with no arguments, sends [].
	 */
	private void Send(String name, Object... args) {
		JSONArray array = new JSONArray();
		for (Object arg : args) {
			array.put(arg);
		}
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, array.toString());
	}
}
