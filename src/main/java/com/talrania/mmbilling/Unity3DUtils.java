/*
 * Passes straight through to UnityPlayer's static message call and current activity, so
 * getActivity returns whatever that field holds at call time.
 */
package com.talrania.mmbilling;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's bridge to Unity's player: the game's activity and messages to Unity objects.
 */
public class Unity3DUtils {
	public static void UnitySendMessage(String objectName, String methodName, String message) {
		UnityPlayer.UnitySendMessage(objectName, methodName, message);
	}

	public static Activity getActivity() {
		return UnityPlayer.currentActivity;
	}
}
