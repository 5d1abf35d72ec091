/*
 * Stand-in for the purchase SDK, a billing service that can't be had here. It answers at once
 * through the listener it is given, and never answers paid: every order is unpaid and every
 * query finds no order.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	private static final int INIT_OK = 100;
	private static final int INIT_NO_APP_INFO = 101;
	private static final int UNPAID = 401;
	private static final int NOT_ORDERED = 402;
	private static final String TAG = "Purchase";
	private static Purchase instance;
	private boolean appInfoSet;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appid, String appkey) {
		appInfoSet = appid != null && appid.length() > 0 && appkey != null && appkey.length() > 0;
		if (!appInfoSet) {
			throw new IllegalArgumentException("app id and app key must not be empty");
		}
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onBeforeDownload();
		listener.onAfterDownload();
		listener.onInitFinish(appInfoSet ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		order(context, paycode, 1, false, listener);
	}

	public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
		order(context, paycode, count, false, listener);
	}

	public void order(Context context, String paycode, int count, boolean isRepeatable,
			OnPurchaseListener listener) {
		Log.d(TAG, "order " + paycode + "," + count + "," + isRepeatable);
		listener.onBeforeApply();
		listener.onAfterApply();
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(UNPAID, result);
	}

	public void query(Context context, String paycode, OnPurchaseListener listener) {
		query(context, paycode, null, listener);
	}

	public void query(Context context, String paycode, String orderID, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		if (orderID != null) {
			result.put("OrderId", orderID);
		}
		listener.onQueryFinish(NOT_ORDERED, result);
	}

	public String getSDKVersion(Context context) {
		// A fixed text here, while the SDK reports its own version.
		return "stand-in 1.0";
	}

	public void setTimeout(int timeoutConnect, int timeoutTransaction) {
		Log.d(TAG, "setTimeout " + timeoutConnect + "," + timeoutTransaction);
	}

	public void enableCache(boolean isEnableCache) {
		Log.d(TAG, "enableCache " + isEnableCache);
	}

	public void clearCache(Context context) {
		Log.d(TAG, "clearCache");
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "init ok";
		case INIT_NO_APP_INFO: return "app id and key not set";
		case UNPAID: return "order not paid";
		case NOT_ORDERED: return "no such order";
		default: return "status " + code;
		}
	}

	public static String getDescription(int code) {
		switch (code) {
		case INIT_OK: return "Billing is ready.";
		case INIT_NO_APP_INFO: return "Billing is not set up.";
		case UNPAID: return "The payment was not made.";
		case NOT_ORDERED: return "This item has not been bought.";
		default: return "Billing answered " + code + ".";
		}
	}
}
