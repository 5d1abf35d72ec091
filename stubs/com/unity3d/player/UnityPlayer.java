/*
 * Stand-in for Unity's player class, which only a Unity build carries. It holds the game's
 * activity and logs, under the tag "Unity", each message that Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;
	private static final String TAG = "Unity";

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		// Logs only; Unity instead calls methodName on objectName.
		Log.d(TAG, objectName + "." + methodName + "(" + message + ")");
	}
}
