/*
 * Bridges game-side SDK requests from SdkManager to the DkPlatform SDK. The constructor registers
 * the instance as SdkManager's listener. Login, logout, the account center and payment then post
 * their SDK calls onto the activity's UI thread and return straight away, and outcomes arrive
 * later through SdkManager.Loginresponse and PayResponse. A login flag, set by the login callback
 * and cleared on logout, gates the account center and payment.
 */
package com.solletor.cloud.xianyuan;

import android.app.Activity;
import android.util.Log;

import com.solletor.cloud.ISdkListener;
import com.solletor.cloud.SdkManager;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.Calendar;
import java.util.Locale;

public class DKUtil implements ISdkListener {

	private Activity activity;
	/**
	 * True only between a login callback that found user info and a logout; while it is false,
	 * open_user_center and payment return false without calling the SDK.
	 */
	private boolean isLogin = false;

	public DKUtil(Activity act) {
		activity = act;
		SdkManager.getInstance().SetListener(this);
	}

	/**
	 * Returns true once the login screen is queued on the UI thread, not when login succeeds.
	 */
	@Override
	public boolean login(Boolean check) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				DkPlatform.getInstance().dkLogin(activity,new DkProCallbackListener.OnLoginProcessListener() {
					String uid = "";
					String sessionId = "";
					String userName = "";

					@Override
					public void onLoginProcess(int act_type) {
						// act_type is not examined: success is judged only by whether the SDK
						// returns user info. Success is reported as code 0 with uid, user name and
						// session id, and failure as code 1 with the empty strings set above.
						DkBaseUserInfo baseinfo = DkPlatform.getInstance().dkGetMyBaseInfo(activity);
						if (baseinfo != null) {
							uid = baseinfo.getUid();
							sessionId = baseinfo.getSessionId();
							userName = baseinfo.getUserName();
							SdkManager.getInstance().Loginresponse(0, uid,userName, "", "", "", sessionId);
							setLogin(true);
						} else {
							SdkManager.getInstance().Loginresponse(1, uid,userName, "", "", "", sessionId);
						}
					}
				});
			}
		});
		return true;
	}

	@Override
	public boolean logout() {
		// The flag is cleared before the SDK logout runs on the UI thread, so a second call in the
		// meantime does nothing; true is returned either way.
		if (isLogin()) {
			Log.d("active", "xy call logout");
			setLogin(false);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					DkPlatform.getInstance().dkLogout(activity);
					DkPlatform.getInstance().dkWipeUserLoginInfo();

					DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
						@Override
						public void onUserLogout() {
							setLogin(false);
						}
					});
				}
			});
		}
		return true;
	}

	@Override
	public boolean open_user_center() {
		boolean result;
		if (!isLogin()) {
			result = false;
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					DkPlatform.getInstance().dkAccountManager(activity);
				}
			});
			result = true;
		}
		return result;
	}

	/**
	 * The SDK order id is serverid_accountid_charid_ followed by the year and ten padded digits,
	 * so server s1, account a2 and character c3 give an id beginning "s1_a2_c3_". True means the
	 * charge center was queued.
	 */
	@Override
	public boolean payment(int money, String product_id, String product_name,
			String username, String extend_val1, String account_id, String token,
			String order_id, String serverid, String charid,
			String accountid) {
		boolean result;
		if (!isLogin()) {
			result = false;
		} else {
			// 服务器id_账号id_角色id_日期时间
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);// 获取年份
			// Calendar.MONTH is zero-based, so one is added; each field after the year takes two
			// digits. For example, January 5, hour 9, minute 4 and second 5 append "0105090405".
			int month = cal.get(Calendar.MONTH) + 1;// 获取月份
			int day = cal.get(Calendar.DAY_OF_MONTH);// 获取日
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);// 分
			int second = cal.get(Calendar.SECOND);// 秒
			final StringBuffer sb = new StringBuffer();
			sb.append(serverid);
			sb.append("_");
			sb.append(accountid);
			sb.append("_");
			sb.append(charid);
			sb.append("_");
			sb.append(year);
			sb.append(String.format(Locale.US, "%02d%02d%02d%02d%02d", month, day, hour, minute, second));
			final String _order_id = sb.toString();
			activity.runOnUiThread(new Runnable() {
				// The cast requires the activity given to the constructor to be a GameActivity;
				// Pause stops the engine before the charge center opens.
				public void run() {
					((GameActivity) activity).Pause();
					DkPlatform.getInstance().dkUniPayForCoin(activity, 1,product_name, _order_id, money,"none",
							new DkProCallbackListener.OnExitChargeCenterListener() {

								@Override
								public void doOrderCheck(boolean isChargeSuccess,
										String orderId) {
									// Payment codes run opposite to login: 1 reports success and 0
									// failure, both with the order id the SDK hands back.
									if (isChargeSuccess) {
										SdkManager.getInstance().PayResponse(1,orderId,0);
									} else {
										SdkManager.getInstance().PayResponse(0,orderId,0);
									}
								}
							});
				}
			});
			result = true;
		}
		return result;
	}

	/**
	 * Each of the three requests from here down returns false without touching the SDK.
	 */
	@Override
	public boolean switch_account() {
		return false;
	}

	@Override
	public boolean query_addiction(String UserName, String UserData) {
		return false;
	}

	@Override
	public boolean real_name_register(String a) {
		return false;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
