/*
 * Static entry points that Unity calls to drive the purchase SDK. init fetches the Purchase and
 * IAPListener singletons, sets the app id and key, and posts SDK initialisation to the activity's
 * UI thread. The outcome comes back through IAPListener.onInitFinish, which sets
 * PPPMMBillingState.isInitialized on success. The order, query, timeout and cache methods do
 * nothing until that flag is set. Results reach Unity only through the listener callbacks, never
 * as return values.
 */
package com.talrania.mmbilling;

import android.util.Log;

import mm.purchasesdk.Purchase;

public class PPPMMBillingPlugin { 
	/**
	 * Shared by every static method and assigned only in init, so init must run before any other
	 * call here.
	 */
	protected static Purchase purchase = null;
	protected static IAPListener listener = null;
	private static final String TAG = "PPP-MMBillingPlugin";
	
	public static void init (final String appid, final String appkey) {
		// Once the flag is true, later calls do nothing. While it is still false, for example
		// before the callback arrives or after a failed init, each call repeats the whole setup
		// and posts another init.
		if (!PPPMMBillingState.isInitialized) {
			Log.d(TAG, "Getting IAPListener...");
			listener = IAPListener.getInstance();
			
			Log.d(TAG, "Getting Purchase...");
			purchase = Purchase.getInstance();
			
			// A failure here is only logged, and initialisation is still posted below.
			try {
				purchase.setAppInfo(appid, appkey);
			} catch (Exception e) {
				Log.d(TAG, "Exception occurred in PPPMMBillingPlugin.Init()");
				e.printStackTrace();
			}
			
			Log.d(TAG, "Init Purchase..." + Unity3DUtils.getActivity().toString());
			// Posting means init returns before the SDK starts initialising. An exception inside
			// run is printed only and never reaches the caller.
			Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
		        public void run() {
		        	try {
		        		purchase.init(Unity3DUtils.getActivity(), listener);
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        }
		     });
		}
	}
	
	/**
	 * If init has not yet succeeded, the request is dropped without any callback. Otherwise it
	 * runs later on the UI thread, and the result arrives through IAPListener.onBillingFinish.
	 */
	public static void order (final String paycode) {
		Log.d(TAG, "Purchase.order:"+paycode);
		if (PPPMMBillingState.isInitialized) {
			Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 try {
			    		 purchase.order(Unity3DUtils.getActivity(), paycode, listener);
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			     }
			});
		}
	}
	
	public static void order (final String paycode, final int count) {
		Log.d(TAG, "Purchase.order:"+paycode + ",count:" + Integer.toString(count));
		if (PPPMMBillingState.isInitialized) {
			Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 try {
			    		 purchase.order(Unity3DUtils.getActivity(), paycode, count, listener);
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			     }
			});
		}
	}	
	
	/**
	 * isRepeatable is passed through to the SDK and only adds ",AutoRenew" to the log line.
	 */
	public static void order (final String paycode, final int count, final boolean isRepeatable) {
		Log.d(TAG, "Purchase.order:" + paycode + ",count:" + Integer.toString(count) 
				+ (isRepeatable ? ",AutoRenew" : ""));
		if (PPPMMBillingState.isInitialized) {
			Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 try {
			    		 purchase.order(Unity3DUtils.getActivity(), paycode, count, isRepeatable, listener);
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			     }
			});
		}		
	}
	
	public static void query (final String paycode) {
		Log.d(TAG, "Purchase.query:" + paycode);
		if (PPPMMBillingState.isInitialized) {
			Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 try {
			    		 purchase.query(Unity3DUtils.getActivity(), paycode, listener);
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			     }
			});
		}		
	}
	
	/**
	 * orderID is logged under the label tradeId and passed to the SDK after the paycode.
	 */
	public static void query (final String paycode, final String orderID) {
		Log.d(TAG, "Purchase.query:" + paycode + ",tradeId:" + orderID);
		if (PPPMMBillingState.isInitialized) {
			Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 try {
			    		 purchase.query(Unity3DUtils.getActivity(), paycode, orderID, listener);
			    	 } catch (Exception e) {
			    		 e.printStackTrace();
			    	 }
			     }
			});		
		}
	}
	
	/**
	 * Unlike the other calls, this one does not check the init flag. It reads purchase directly on
	 * the calling thread.
	 */
	public static String getSDKVersion () {
		return purchase.getSDKVersion(Unity3DUtils.getActivity());
	}
	
	/**
	 * Applied immediately on the calling thread rather than posted, and ignored until init has
	 * succeeded.
	 */
	public static void setTimeout (final int timeoutConnect, final int timeoutTransaction) {
		if (PPPMMBillingState.isInitialized) {
			purchase.setTimeout(timeoutConnect, timeoutTransaction);
		}
	}
	
	public static void enableCache (final boolean isEnableCache) {
		if (PPPMMBillingState.isInitialized) {
			purchase.enableCache(isEnableCache);
		}
	}
	
	public static void clearCache () {
		if (PPPMMBillingState.isInitialized) {
			purchase.clearCache(Unity3DUtils.getActivity());
		}
	}
}
