/*
 * Runs PPPMMBillingPlugin against the Unity and purchase-SDK stubs under Robolectric and checks
 * both sides. It reads what reached Unity from log lines tagged "Unity" and what reached the SDK
 * from lines tagged "Purchase". Each test starts uninitialised with a fresh activity. Tests that
 * need a working plug-in call initOk first, which also clears the log so message indexes count
 * from the next call. Unity messages are parsed as "method(json)" and their JSON fields compared.
 */
package com.talrania.mmbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Calls the plug-in as Unity does and reads what Unity received from the "Unity" log. */
@RunWith(RobolectricTestRunner.class)
public class PPPMMBillingPluginTest {
	/**
	 * The stub logs objectName + "." + method, so removing this prefix leaves "method(message)".
	 * For example, "PPP_PluginObject_MMBillingEventManager.onAfterApply()" becomes
	 * "onAfterApply()".
	 */
	private static final String OBJECT = "PPP_PluginObject_MMBillingEventManager.";

	@Before
	public void setUp() {
		// The flag is static, so it is reset here so that no test depends on an init done by
		// another.
		PPPMMBillingState.isInitialized = false;
		// Unity3DUtils.getActivity reads this field, so it must be set before any plug-in call.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Each message Unity received, as "method(message)". */
	private static List<String> received() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Every message must be addressed to the one event-manager object; any other target
			// fails the test here.
			assertTrue(item.msg.startsWith(OBJECT));
			out.add(item.msg.substring(OBJECT.length()));
		}
		return out;
	}

	/**
	 * Checks the "method(" prefix, then strips the name, the open paren and the closing paren.
	 * With "onQueryFinish" (13 characters), the JSON is substring(14, length - 1).
	 */
	private static JSONObject json(String message, String method) throws Exception {
		assertTrue(message, message.startsWith(method + "("));
		return new JSONObject(message.substring(method.length() + 1, message.length() - 1));
	}

	/**
	 * The stub's init reports 100 only when both id and key are non-empty. The log is cleared so
	 * callers index from their own first message.
	 */
	private static void initOk() {
		PPPMMBillingPlugin.init("300001", "APPKEY01");
		assertTrue(PPPMMBillingState.isInitialized);
		ShadowLog.clear();
	}

	@Test
	public void initReportsCode100OnceAndSetsTheFlag() throws Exception {
		PPPMMBillingPlugin.init("300001", "APPKEY01");
		PPPMMBillingPlugin.init("300001", "APPKEY01");
		List<String> got = received();
		// The second init adds nothing: all three messages come from the first call.
		assertEquals(3, got.size());
		assertEquals("onBeforeDownload()", got.get(0));
		assertEquals("onAfterDownload()", got.get(1));
		JSONObject init = json(got.get(2), "onInitFinish");
		assertEquals(100, init.getInt("code"));
		assertFalse(init.getString("devReason").isEmpty());
		assertFalse(init.getString("usrReason").isEmpty());
		assertTrue(PPPMMBillingState.isInitialized);
	}

	@Test
	public void initWithEmptyAppIdFailsAndIgnoresCallsUntilAGoodInit() throws Exception {
		// The stub's setAppInfo throws on an empty id. Yet the third message must still be
		// onInitFinish with a code other than 100, so the failure must not cut init short.
		PPPMMBillingPlugin.init("", "APPKEY01");
		assertTrue(json(received().get(2), "onInitFinish").getInt("code") != 100);
		assertFalse(PPPMMBillingState.isInitialized);

		// Clearing first means anything logged after this comes from the gated calls below.
		ShadowLog.clear();
		PPPMMBillingPlugin.order("P1");
		PPPMMBillingPlugin.order("P1", 2);
		PPPMMBillingPlugin.order("P1", 1, true);
		PPPMMBillingPlugin.query("P1");
		PPPMMBillingPlugin.query("P1", "O1");
		PPPMMBillingPlugin.setTimeout(10, 20);
		PPPMMBillingPlugin.enableCache(true);
		PPPMMBillingPlugin.clearCache();
		// Before a good init, every call must send nothing to Unity and nothing to the SDK.
		assertTrue(received().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Purchase").isEmpty());

		// A failed init must not block a later good one; the flag then becomes true.
		PPPMMBillingPlugin.init("300001", "APPKEY01");
		assertEquals(100, json(received().get(2), "onInitFinish").getInt("code"));
		assertTrue(PPPMMBillingState.isInitialized);
	}

	@Test
	public void eachOrderFormPassesItsValuesAndAnswersWithItsPaycode() throws Exception {
		initOk();
		PPPMMBillingPlugin.order("P1");
		PPPMMBillingPlugin.order("P2", 2);
		PPPMMBillingPlugin.order("P3", 1, true);
		List<String> got = received();
		// Each order yields onBeforeApply, onAfterApply and onBillingFinish, so three orders give
		// nine messages. For i = 2, they are indexes 6, 7 and 8, with payCode "P3".
		assertEquals(9, got.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("onBeforeApply()", got.get(3 * i));
			assertEquals("onAfterApply()", got.get(3 * i + 1));
			JSONObject billing = json(got.get(3 * i + 2), "onBillingFinish");
			assertEquals("P" + (i + 1), billing.getString("payCode"));
			// The stub always answers UNPAID (401), so no order here can report 100.
			assertTrue(billing.getInt("code") != 100);
		}
		List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("Purchase");
		// Only the explicit forms are checked, proving count and the repeat flag reach the SDK
		// unchanged.
		assertEquals("order P2,2,false", sdk.get(1).msg);
		assertEquals("order P3,1,true", sdk.get(2).msg);
	}

	@Test
	public void bothQueryFormsAnswerWithPaycodeAndOrderId() throws Exception {
		initOk();
		PPPMMBillingPlugin.query("P1");
		PPPMMBillingPlugin.query("P2", "O2");
		List<String> got = received();
		// Queries send no apply messages, so each yields exactly one onQueryFinish.
		assertEquals(2, got.size());
		assertEquals("P1", json(got.get(0), "onQueryFinish").getString("payCode"));
		// With no order id, the stub leaves OrderId out of the map, yet the JSON must still hold
		// orderID as an empty string.
		assertEquals("", json(got.get(0), "onQueryFinish").getString("orderID"));
		assertEquals("P2", json(got.get(1), "onQueryFinish").getString("payCode"));
		assertEquals("O2", json(got.get(1), "onQueryFinish").getString("orderID"));
	}

	@Test
	public void settingsArePassedOnAfterInit() {
		initOk();
		PPPMMBillingPlugin.setTimeout(10, 20);
		PPPMMBillingPlugin.enableCache(true);
		PPPMMBillingPlugin.clearCache();
		List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("Purchase");
		// clearCache is only counted as the third SDK entry; its text is not checked.
		assertEquals(3, sdk.size());
		assertEquals("setTimeout 10,20", sdk.get(0).msg);
		assertEquals("enableCache true", sdk.get(1).msg);
		assertFalse(PPPMMBillingPlugin.getSDKVersion().isEmpty());
	}

	@Test
	public void billingFinishTakesValuesAndBlanksOutMissingOnes() throws Exception {
		// Calls IAPListener directly, without init, so the listener must forward results whether
		// or not the flag is set.
		HashMap<String, String> values = new HashMap<String, String>();
		HashMap<String, String> blanks = new HashMap<String, String>();
		// Pairs each SDK map key with its JSON field; for example, "OrderId" carrying "orderID!"
		// must come out as orderID "orderID!".
		String[][] keys = {{"LeftDay", "leftDay"}, {"OrderId", "orderID"}, {"Paycode", "payCode"}, {"TradeID", "tradeID"}};
		for (String[] key : keys) {
			values.put(key[0], key[1] + "!");
			// A single space must come out as "", the same as a missing key.
			blanks.put(key[0], " ");
		}
		IAPListener.getInstance().onBillingFinish(102, values);
		IAPListener.getInstance().onBillingFinish(102, blanks);
		// A null map must still yield all four fields, each empty.
		IAPListener.getInstance().onBillingFinish(102, null);
		List<String> got = received();
		for (String[] key : keys) {
			assertEquals(key[1] + "!", json(got.get(0), "onBillingFinish").getString(key[1]));
			assertEquals("", json(got.get(1), "onBillingFinish").getString(key[1]));
			assertEquals("", json(got.get(2), "onBillingFinish").getString(key[1]));
		}
	}
}
