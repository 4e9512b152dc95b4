/*
 * SdkManager passes each request here unchanged and returns the answer as its own; the request's
 * outcome reaches the script separately, through SdkManager's response methods.
 */
package com.solletor.cloud;

/**
 * Serves the game script's account and payment requests that SdkManager hands on. Each returns
 * whether the request was taken.
 */
public interface ISdkListener {
	boolean login(Boolean check);

	boolean logout();

	boolean open_user_center();

	boolean payment(int money, String product_id, String product_name,
			String username, String extend_val1, String account_id, String token,
			String order_id, String serverid, String charid,
			String accountid);

	boolean switch_account();

	boolean query_addiction(String UserName, String UserData);

	boolean real_name_register(String a);
}
