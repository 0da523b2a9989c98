/*
 * Bridges a Cocos2d-x game to Android services: it sets screen orientation from native flags,
 * checks connectivity in debug builds, and routes payment and exit requests from game code to the
 * UI thread. Game code calls the static pay() or exit(), which post messages to a static Handler
 * built in onCreate. That Handler runs doPay or quitGame on the main thread. doPay validates the
 * amount and hands the request to AppSdk.recharge, whose callback reports success or failure back
 * through Cocos2dxHelper. onCreate must have run before any static entry point is called, since
 * those depend on the handler and the cached IP address.
 */
package com.ixmevan.xiyou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixmevan.util.StartSmsPay;
import com.ixmevan.xiyou.wxapi.WXShareUtil;
import com.elmelix.AppSdk;
import com.elmelix.OnRecharge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
	private static String TAG_NAME = "xiyouApp";
	// sms pay
	private StartSmsPay mSmsPay = null;
	/**
	 * Returned by getLocalIpAddress; holds this placeholder until onCreate replaces it with the
	 * Wi-Fi address.
	 */
	static String hostIPAdress = "0.0.0.0";
	private static Handler handler;
	/**
	 * Message codes dispatched by the handler in initHandler; values only need to be distinct.
	 */
	private final static int MSG_PAY_ID = 1001;
	private final static int MSG_PRODUCT_NOT_FOUND = 1002;
	private final static int MSG_EXIT_GAME = 1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	String gameId = "1";
    	AppSdk.init(this,gameId );
    	Toast.makeText(this, "初始化成功", Toast.LENGTH_SHORT).show();
		if (nativeIsLandScape()) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// In debug builds the screen stays on, and with no Wi-Fi or Ethernet link the user is
		// offered the Wi-Fi settings.
		if (nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// 无网络连接，提示用户设置网络
				if (!isNetworkConnected()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Warning");
					builder.setMessage("Please open WIFI for debuging...");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Choosing OK opens settings and then terminates the process,
									// so the game restarts once the network is fixed; Cancel just
									// dismisses and startup continues.
									startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
									finish();
									System.exit(0);
								}
							});
					builder.setNegativeButton("Cancel", null);
					builder.setCancelable(true);
					builder.show();
				}
		}
		// The handler is created here, inside onCreate on the main thread, so the no-argument
		// Handler binds to the main Looper and later messages run UI work there.
		hostIPAdress = getHostIpAddress();
		initHandler();
		initSDKConfig();
		//为了微信分享做的初始化
		WXShareUtil.initWXApi(this,R.drawable.icon);
	}
	
	private void initSDKConfig(){
		mSmsPay = new StartSmsPay(this);
	}

	/**
	 * Only Wi-Fi, plus Ethernet where the platform defines it, counts as connected; a mobile-data
	 * link returns false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			List<Integer> availableNetworkTypes = new ArrayList<Integer>();
			availableNetworkTypes.add(ConnectivityManager.TYPE_WIFI);
			try {
				// Ethernet's type constant is read by reflection; when the field is absent, only
				// Wi-Fi is accepted.
				Field field = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
				int type = field.getInt(null);
				availableNetworkTypes.add(type);
			} catch (NoSuchFieldException e) {}
			catch (IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}
			
			if(ni != null && availableNetworkTypes.contains(ni.getType())) {
				return true;
			}
		} 
		return false;
	}

	public String getHostIpAddress() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "."
				+ ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF));
	}

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	/**
	 * Throws if called before initHandler has assigned the static handler; exit() passes a null
	 * Bundle.
	 */
	public static synchronized void sendMsgToHandler(int type, Bundle b) {
		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.setData(b);
		msg.sendToTarget();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_PAY_ID:
					Bundle b = msg.getData();
					doPay(b.getStringArray("point"));
					break;

				case MSG_PRODUCT_NOT_FOUND:
					Toast.makeText(AppActivity.this, "没有找到此产品ID", Toast.LENGTH_LONG)
							.show();
					break;
				case MSG_EXIT_GAME:
					Log.i(TAG_NAME, "onExitGameEvent");
					quitGame();
					break;
				}

				// Unknown codes fall through the switch and are only passed to the base handler.
				super.handleMessage(msg);
			}
		};
	}

	public static void exit() {
		sendMsgToHandler(MSG_EXIT_GAME, null);
	}

	private void quitGame(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		builder.setTitle("退出游戏");
		builder.setMessage("亲，您确定要退出游戏吗？");
		
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				// Runs only on the confirm button; the cancel listener does nothing, so the game
				// keeps running.
				Cocos2dxHelper.exitGame();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog dialog=builder.create();
		dialog.show();	
	}
	
	/**
	 * Expects space-separated fields: index 0 is the fee id, 2 is passed to recharge, and 3 is the
	 * integer amount. For example, "p1 x item 6" has four fields and charges 6. With fewer than
	 * four fields, nothing is posted.
	 */
	public static void pay(String str) {

		Log.e(TAG_NAME, str);
		String[] strarray = str.split(" ");
		Cocos2dxHelper.logInfo("pay:" + str);
		if (strarray.length < 4) {
			Log.e(TAG_NAME, "支付参数有误");
			Cocos2dxHelper
					.logError("pay:strarray.length < 4 length=" + strarray.length);
			return;
		}

		Bundle b = new Bundle();
		b.putStringArray("point", strarray);
		sendMsgToHandler(MSG_PAY_ID, b);
	}

	/**
	 * Validates the amount before recharge, which parses the same field again and relies on this
	 * check to avoid throwing.
	 */
	private void doPay(String[] strarray) {
		Cocos2dxHelper.logInfo("doPay begin");
		int productAmount = 0;

		try {
			// On a parse failure the payment is logged and dropped, as short input is in pay().
			productAmount = Integer.parseInt(strarray[3]);
		} catch (NumberFormatException nfe) {
			Cocos2dxHelper.logError("doPay parse productAmount to int failed!");
			Log.e(TAG_NAME, "parse productAmount to int failed!" + strarray);
			return;
		}
		Log.d(TAG_NAME, "no sim card!");
		Cocos2dxHelper.logInfo("doPay no sim card or bigAmount pay, productAmount=" + productAmount);
		payByLk(strarray);
	}

	public void payByPhone(String[] strarray) {
		Log.e(TAG_NAME, strarray[0]);
		Cocos2dxHelper.logInfo("payByPhone begin");
		int price = Integer.parseInt(strarray[3]);
		// The price is scaled by 100 and passed as a string, so a field value of "6" becomes
		// "600".
		mSmsPay.startPay(strarray[0], price * 100 + "", true);
	}

	public void payByLk(String[] strarray){
		Cocos2dxHelper.logInfo("payByLk begin");
		AppSdk.recharge(this, strarray[0], Integer.parseInt(strarray[3]), strarray[2],new OnRecharge(){
			@Override
			public void onRecharge(String feeId, boolean result, String msg) {
				 String resultMsg = "feeId=" + feeId + " result=" + result + " msg=" + msg;
		          Log.i("onRecharge", resultMsg); 
		          Cocos2dxHelper.logInfo("payByLk onRecharge:" + resultMsg);
		         // Any false result is reported to the game as PAYMENT_CANCELED, whatever msg
		         // says.
		         if (result)
		         {
		        	 Toast.makeText(AppActivity.this, "支付成功", Toast.LENGTH_LONG).show();
		        	 Cocos2dxHelper.onPaySuccess("");
		         }
		         else
		         {
		        	 Toast.makeText(AppActivity.this, "支付已取消", Toast.LENGTH_LONG).show();
		        	 Cocos2dxHelper.onPayFailed("PAYMENT_CANCELED");
		         }
			}			
		});
	}

	private static native boolean nativeIsLandScape();

	private static native boolean nativeIsDebug();
}
