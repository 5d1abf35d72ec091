/*
 * Receives callbacks from the purchase SDK and forwards each one to the Unity receiver object
 * PPP_PluginObject_MMBillingEventManager, using the callback's name as the method name. The four
 * apply and download hooks send an empty string. The init, billing and query results send a JSON
 * string with the status code and the SDK's two reason texts, and billing and query add four order
 * fields. The init result also sets the shared PPPMMBillingState.isInitialized flag, which the
 * plugin checks before its order, query, timeout and cache calls.
 */
package com.talrania.mmbilling;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPListener implements OnPurchaseListener {
	/**
	 * Created lazily by getInstance. The protected constructor keeps other classes outside the
	 * package and subclasses from making further instances.
	 */
	private static IAPListener _instance = null;	
	private final String TAG = "PPP-MMBillingPlugin-IAPListener";
	
	protected IAPListener() { }
	public static IAPListener getInstance() {
		if (_instance == null) {
			_instance = new IAPListener();
		}
		return _instance;
	}
	
	public void onAfterApply() {
		Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onAfterApply", "");
	}

	public void onAfterDownload() {
		Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onAfterDownload", "");
	}

	public void onBeforeApply() {
		Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onBeforeApply", "");
	}

	public void onBeforeDownload() {
		Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onBeforeDownload", "");
	}

	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
	    // Only code 100 sets the flag, and nothing here resets it. The JSON below is still sent
	    // for every code, so Unity also hears about failed inits.
	    if (code == 100) {
	    	PPPMMBillingState.isInitialized = true;
	    }
	    
	    // Both texts come from the SDK for the same code and are passed on unchanged as devReason
	    // and usrReason.
	    String devReason = Purchase.getReason(code);
	    String usrReason = Purchase.getDescription(code);
	    
	    //Generate a JSONObject with given parameters
	    JSONObject jsonObject = new JSONObject();
	    try {
			jsonObject.put("code", code);
			jsonObject.put("devReason", devReason);
			jsonObject.put("usrReason", usrReason);
			// Encode JSONObject to a Json String before sending to Unity
			String encodedParameter = jsonObject.toString();
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onInitFinish", encodedParameter);
		} catch (JSONException e) {
			Log.d(TAG, "onInitFinish() - JSonException occurred.");
		}
	}

	public void onBillingFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "billing finish, status code = " + code);
	    
	    String devReason = Purchase.getReason(code);
	    String usrReason = Purchase.getDescription(code);
	    
	    // These defaults mean the JSON always carries all seven keys. With a null orderInfo, Unity
	    // gets leftDay, orderID, payCode and tradeID as empty strings.
	    String leftDay = "";
	    String orderID = "";
	    String payCode = "";
	    String tradeID = "";
	    
	    // Grab LeftDay, OrderId, etc. information from orderInfo when it is present.
	    if (orderInfo != null) {
		    // Each value is read by its SDK key, and the keys differ in case ("OrderId",
		    // "Paycode", "TradeID"). A null, empty or whitespace-only value becomes "". Any other
		    // value is kept untrimmed, so "  " becomes "" but " 7 " stays " 7 ".
		    leftDay = (String)orderInfo.get("LeftDay");
		    if ((leftDay == null) || (leftDay.trim().length() == 0)) leftDay = "";
		    orderID = (String)orderInfo.get("OrderId");
		    if ((orderID == null) || (orderID.trim().length() == 0)) orderID = "";
		    payCode = (String)orderInfo.get("Paycode");
		    if ((payCode == null) || (payCode.trim().length() == 0)) payCode = "";
		    tradeID = (String)orderInfo.get("TradeID");
		    if ((tradeID == null) || (tradeID.trim().length() == 0)) tradeID = "";	    	
	    }
	    
	    //Generate a JSONObject with given parameters
	    JSONObject jsonObject = new JSONObject();
	    try {
			jsonObject.put("code", code);
			jsonObject.put("devReason", devReason);
			jsonObject.put("usrReason", usrReason);
			jsonObject.put("leftDay", leftDay);
			jsonObject.put("orderID", orderID);
			jsonObject.put("payCode", payCode);
			jsonObject.put("tradeID", tradeID);
			// Encode JSONObject to a Json String before sending to Unity
			String encodedParameter = jsonObject.toString();
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onBillingFinish", encodedParameter);
		} catch (JSONException e) {
			Log.d(TAG, "onBillingFinish() - JSonException occurred.");
		}
	}

	/**
	 * Builds the same seven-key JSON as onBillingFinish but sends it to onQueryFinish. On a
	 * JSONException it also prints the stack trace.
	 */
	public void onQueryFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "license finish, status code = " + code);

	    String devReason = Purchase.getReason(code);
	    String usrReason = Purchase.getDescription(code);
	    String leftDay = "";
	    String orderID = "";
	    String payCode = "";
	    String tradeID = "";
	    
	    if (orderInfo != null) {
		    leftDay = (String)orderInfo.get("LeftDay");
		    if ((leftDay == null) || (leftDay.trim().length() == 0)) leftDay = "";
		    orderID = (String)orderInfo.get("OrderId");
		    if ((orderID == null) || (orderID.trim().length() == 0)) orderID = "";
		    payCode = (String)orderInfo.get("Paycode");
		    if ((payCode == null) || (payCode.trim().length() == 0)) payCode = "";
		    tradeID = (String)orderInfo.get("TradeID");
		    if ((tradeID == null) || (tradeID.trim().length() == 0)) tradeID = "";	    	
	    }
	    
	    //Generate a JSONObject with given parameters
	    JSONObject jsonObject = new JSONObject();
	    try {
	    	jsonObject.put("code", code);
	    	jsonObject.put("devReason", devReason);
	    	jsonObject.put("usrReason", usrReason);
	    	jsonObject.put("leftDay", leftDay);
	    	jsonObject.put("orderID", orderID);
	    	jsonObject.put("payCode", payCode);
	    	jsonObject.put("tradeID", tradeID);
			// Encode JSONObject to a Json String before sending to Unity
			String encodedParameter = jsonObject.toString();
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MMBillingEventManager", "onQueryFinish", encodedParameter);
		} catch (JSONException e) {
			Log.d(TAG, "onQueryFinish() - JSonException occurred.");
			e.printStackTrace();
		}
	}
}
