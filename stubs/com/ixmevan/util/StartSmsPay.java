/*
 * Stand-in for the carriers' SMS billing, which is not rebuilt here. It logs what it is asked
 * under the tag "StartSmsPay", answers unpaid and tells the game so.
 */
package com.ixmevan.util;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class StartSmsPay {
	public static final String TAG = "StartSmsPay";

	public StartSmsPay(Activity activity) {
	}

	public void startPay(String feeId, String price, boolean showDialog) {
		Log.i(TAG, "startPay feeId=" + feeId + " price=" + price);
		Cocos2dxHelper.onPayFailed("PAYMENT_FAILED");
	}
}
