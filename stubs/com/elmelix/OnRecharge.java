/*
 * Stand-in for the payment SDK's callback, which is not rebuilt here (see AppSdk).
 */
package com.elmelix;

public interface OnRecharge {
	void onRecharge(String feeId, boolean result, String msg);
}
