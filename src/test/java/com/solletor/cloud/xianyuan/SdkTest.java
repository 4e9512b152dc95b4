/*
 * Exercises SdkManager through the listener that a GameActivity launch leaves set, while
 * DkPlatform's setLoginScreenAccount decides whether sign-in succeeds and setChargePays whether a
 * payment does. What reached the script is read from Cocos2dxLuaJavaBridge.calls as "name json"
 * strings.
 */
package com.solletor.cloud.xianyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.entry.DkBaseUserInfo;
import com.solletor.cloud.Engine;
import com.solletor.cloud.SdkManager;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	GameActivity activity;

	@Before
	public void launch() {
		// Both hooks are reset first because DkPlatform is one instance shared by all tests.
		DkPlatform.getInstance().setLoginScreenAccount(null);
		DkPlatform.getInstance().setChargePays(false);
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Cleared after the launch, so only calls made by the test are counted.
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	void signIn() {
		DkPlatform.getInstance().setLoginScreenAccount(new DkBaseUserInfo("u1", "s1", "name1"));
		assertTrue(SdkManager.login(true));
	}

	String lastCall() {
		return Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1);
	}

	@Test
	public void login_answersAccountOrFailure() {
		assertTrue(SdkManager.login(true));
		// A failed sign-in still returns true and answers the script with result 1 and six empty
		// strings.
		assertEquals("Loginresponse [1,\"\",\"\",\"\",\"\",\"\",\"\"]", lastCall());
		signIn();
		// Success gives 0, then the uid, the user name, three empty values and the session id.
		assertEquals("Loginresponse [0,\"u1\",\"name1\",\"\",\"\",\"\",\"s1\"]", lastCall());
	}

	/** The order id that a payment made now gets: the month counted from 1, two digits a field. */
	static String orderId() {
		return "srv_acc_char_" + String.format("%tY%<tm%<td%<tH%<tM%<tS", Calendar.getInstance());
	}

	@Test
	public void payment_needsSignInPausesEngineAndAnswers() {
		assertFalse(SdkManager.payment(6, "p", "gold", "", "", "", "", "", "srv", "char", "acc"));
		signIn();
		String before = orderId();
		assertTrue(SdkManager.payment(6, "p", "gold", "", "", "", "", "", "srv", "char", "acc"));
		String answer = lastCall();
		// The order id is cut to the second, so the payment may land one second after before was
		// taken; calling orderId() again covers that case.
		String orderId = answer.equals("PayResponse [0,\"" + before + "\",0]") ? before : orderId();
		assertEquals("PayResponse [0,\"" + orderId + "\",0]", answer);
		assertFalse(Engine.GetInstance().getIsrun());

		// With the charge paying, the result turns to 1, matching doOrderCheck's true, as 0
		// matched its false.
		DkPlatform.getInstance().setChargePays(true);
		SdkManager.payment(6, "p", "gold", "", "", "", "", "", "srv", "char", "acc");
		assertTrue(lastCall().startsWith("PayResponse [1,\"srv_acc_char_"));
	}

	@Test
	public void userCenter_needsSignIn() {
		// Reset so that a former test's call can't leave an activity here.
		DkPlatform.getInstance().accountManagerActivity = null;
		assertFalse(SdkManager.open_user_center());
		signIn();
		assertTrue(SdkManager.open_user_center());
		assertSame(activity, DkPlatform.getInstance().accountManagerActivity);
	}

	@Test
	public void logout_bySdkAnswersScript_byScriptClearsSignIn() {
		signIn();
		DkPlatform.getInstance().dkLogout(activity);
		assertEquals("LogoutResponse []", lastCall());
		assertFalse(SdkManager.open_user_center());

		signIn();
		assertTrue(SdkManager.logout());
		assertFalse(SdkManager.open_user_center());
		// The SDK-side logout put its LogoutResponse at index 1, after the first Loginresponse;
		// lastIndexOf still being 1 shows that the script's own logout sent none.
		assertEquals(1, Cocos2dxLuaJavaBridge.calls.lastIndexOf("LogoutResponse []"));
	}

	@Test
	public void unsupportedRequestsAnswerFalse() {
		assertFalse(SdkManager.switch_account());
		assertFalse(SdkManager.query_addiction("name", "data"));
		assertFalse(SdkManager.real_name_register("a"));
	}
}
