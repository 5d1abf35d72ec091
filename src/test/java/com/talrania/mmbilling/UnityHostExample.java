/*
 * Runs the full call sequence once as a demonstration, not a check: it asserts nothing. Every log
 * line goes to the console, so the SDK's lines ("Purchase") and Unity's messages ("Unity") show in
 * call order. App id, key and paycode come from system properties with defaults, so the same run
 * can try other values.
 */
package com.talrania.mmbilling;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: gives the plug-in a game activity and makes each call as a game would,
 * printing the log, where every message Unity receives stands under the tag "Unity".
 * Run: mvn -B test -Dtest=UnityHostExample [-Dappid=... -Dappkey=... -Dpaycode=...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		String appid = System.getProperty("appid", "300001");
		String appkey = System.getProperty("appkey", "APPKEY01");
		String paycode = System.getProperty("paycode", "30000100000001");
		// Set before any call so that no log line from init is lost.
		ShadowLog.stream = System.out;
		// Must exist before init, since the plug-in reaches the activity through
		// UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		PPPMMBillingPlugin.init(appid, appkey);
		PPPMMBillingPlugin.order(paycode);
		PPPMMBillingPlugin.order(paycode, 2);
		PPPMMBillingPlugin.order(paycode, 1, true);
		PPPMMBillingPlugin.query(paycode);
		PPPMMBillingPlugin.query(paycode, "ORDER0001");
		PPPMMBillingPlugin.setTimeout(10000, 30000);
		PPPMMBillingPlugin.enableCache(true);
		PPPMMBillingPlugin.clearCache();
		System.out.println("SDK version: " + PPPMMBillingPlugin.getSDKVersion());
	}
}
