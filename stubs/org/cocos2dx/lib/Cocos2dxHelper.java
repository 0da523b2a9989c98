/*
 * Stand-in for the Cocos2d-x engine's helper, which is not rebuilt here. What the game would
 * receive goes to the log under the tag "Cocos2dxHelper", where a run or a test reads it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	public static final String TAG = "Cocos2dxHelper";

	public static void onPaySuccess(String msg) {
		Log.i(TAG, "onPaySuccess: " + msg);
	}

	public static void onPayFailed(String msg) {
		Log.i(TAG, "onPayFailed: " + msg);
	}

	public static void exitGame() {
		Log.i(TAG, "exitGame");
	}

	public static void logInfo(String msg) {
		Log.i(TAG, "logInfo: " + msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, "logError: " + msg);
	}
}
