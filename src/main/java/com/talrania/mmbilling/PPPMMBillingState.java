/*
 * Holds one static flag shared by every plug-in class; starts false.
 */
package com.talrania.mmbilling;

/**
 * Set by IAPListener.onInitFinish on code 100; checked by every PPPMMBillingPlugin call.
 */
public class PPPMMBillingState {
	public static boolean isInitialized = false;
}
