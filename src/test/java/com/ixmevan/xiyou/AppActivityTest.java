/*
 * Drives AppActivity under Robolectric and checks what reaches the player and the game: toasts and
 * alert dialogs through the shadows, and calls into AppSdk and Cocos2dxHelper through the messages
 * they log. Each test launches a fresh activity, calls its static pay, exit or getLocalIpAddress
 * entry point, then idles the main looper so posted work runs before the asserts.
 * SelectPayDialogTest reuses the static helpers, and the After hook resets AppSdk's static paid
 * answer.
 */
package com.ixmevan.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.WindowManager;

import com.elmelix.AppSdk;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/** AppActivity whose native side says debug. */
	@Implements(AppActivity.class)
	public static class ShadowDebugAppActivity extends ShadowActivity {
		@Implementation
		protected static boolean nativeIsDebug() {
			return true;
		}
	}

	/**
	 * Collects only the message texts for one tag. Logs build up over a whole test, so later
	 * checks also see earlier calls.
	 */
	static List<String> logsOf(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static AppActivity launch() {
		// setup takes the activity from creation to visible. The idle that follows lets work it
		// posted to the main thread, such as its start toast, run.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void answerUnpaid() {
		// paid is a static field, so without this reset a paid answer would carry into the next
		// test.
		AppSdk.setPaidForTest(false);
	}

	@Test
	public void startInitialisesPaymentAndShowsToast() {
		AppActivity activity = launch();
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(logsOf(AppSdk.TAG).contains("init gameId=1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void payReportsTheSdkAnswerToPlayerAndGame() {
		launch();
		// The input is space-separated fields: fee1 becomes feeId, gold the name and 6 the amount,
		// as the next check shows.
		AppActivity.pay("fee1 x gold 6");
		idle();
		assertTrue(logsOf(AppSdk.TAG).contains("recharge feeId=fee1 amount=6 name=gold"));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		List<String> game = logsOf(Cocos2dxHelper.TAG);
		assertTrue(game.contains("onPayFailed: PAYMENT_CANCELED"));
		assertTrue(game.contains("logInfo: payByLk onRecharge:feeId=fee1 result=false msg=unpaid (stand-in)"));

		// From here on AppSdk answers paid, so the same flow ends in the success toast and an
		// onPaySuccess with an empty message.
		AppSdk.setPaidForTest(true);
		AppActivity.pay("fee2 x gem 12");
		idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(logsOf(Cocos2dxHelper.TAG).contains("onPaySuccess: "));
	}

	@Test
	public void payDropsShortInputAndNonIntegerAmounts() {
		launch();
		AppActivity.pay("fee1 x 6");
		AppActivity.pay("fee1 x gold abc");
		idle();
		// Neither call reached recharge: the only AppSdk log is the init one, and the only toast
		// is the start toast. The first call has only three fields, and the second has a
		// non-integer amount.
		assertEquals(1, logsOf(AppSdk.TAG).size());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void exitAsksThenCancelKeepsPlayingAndConfirmFinishes() {
		AppActivity activity = launch();
		AppActivity.exit();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
		assertEquals("亲，您确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// Cancel only closes the dialog; the activity keeps running and the game gets no exitGame.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(logsOf(Cocos2dxHelper.TAG).contains("exitGame"));

		AppActivity.exit();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(logsOf(Cocos2dxHelper.TAG).contains("exitGame"));
	}

	@Test
	public void localIpAddressIsTheWifiAddress() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The Wi-Fi info is set before launch, and getLocalIpAddress then returns its address in
		// dotted form.
		WifiInfo info = ShadowWifiInfo.newInstance();
		// made up, never called
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {127, 10, 20, 30}));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		launch();
		assertEquals("127.10.20.30", AppActivity.getLocalIpAddress());
	}

	@Test
	@Config(shadows = ShadowDebugAppActivity.class)
	public void debugStartWithoutWifiWarns() {
		AppActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		// A debug start without Wi-Fi both shows the warning and sets FLAG_KEEP_SCREEN_ON on the
		// window.
		assertNotEquals(0, activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(shadows = ShadowDebugAppActivity.class)
	public void debugStartWithWifiDoesNotWarn() {
		Context context = RuntimeEnvironment.getApplication();
		// Making a connected Wi-Fi network active before launch is enough to skip the warning in a
		// debug start.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
