/*
 * Holds one process-wide WeChat API handle: initWXApi creates it for APP_ID, registers the app
 * with WeChat, and stores the share thumbnail's resource id.
 */
package com.ixmevan.xiyou.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareUtil {
	/** The game's WeChat app id, from the WeChat Open Platform: set it here. */
	public static final String APP_ID = "wx_app_id_not_set";
	/**
	 * Null until initWXApi runs; a later call replaces it.
	 */
	private static IWXAPI api;
	// the thumbnail shown with what the game shares
	private static int thumbResId;

	public static void initWXApi(Context context, int thumbId) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		thumbResId = thumbId;
	}
}
