/*
 * Stand-in for the payment SDK, a billing service that is not rebuilt here. It logs what it is
 * asked under the tag "AppSdk" and answers unpaid; only a test's own call to setPaidForTest
 * makes it answer paid.
 */
package com.elmelix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppSdk {
	public static final String TAG = "AppSdk";
	private static boolean paid = false;

	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void init(Context context, String gameId) {
		Log.i(TAG, "init gameId=" + gameId);
	}

	public static void recharge(Activity activity, String feeId, int amount, String name,
			OnRecharge callback) {
		Log.i(TAG, "recharge feeId=" + feeId + " amount=" + amount + " name=" + name);
		callback.onRecharge(feeId, paid, paid ? "paid" : "unpaid (stand-in)");
	}
}
