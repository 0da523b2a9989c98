/*
 * Checks the pay-choice dialog's three exits, each shown over a freshly launched AppActivity for
 * the pay point "fee1 x gold 6": close or Back reports a failed payment to the game, phone pay
 * starts SMS billing, and other pay goes to AppSdk's recharge.
 */
package com.ixmevan.xiyou;

import static com.ixmevan.xiyou.AppActivityTest.idle;
import static com.ixmevan.xiyou.AppActivityTest.launch;
import static com.ixmevan.xiyou.AppActivityTest.logsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelix.AppSdk;
import com.ixmevan.util.StartSmsPay;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectPayDialogTest {
	private SelectPayDialog show() {
		SelectPayDialog dialog = new SelectPayDialog(launch());
		dialog.setPayPointParams("fee1 x gold 6".split(" "));
		dialog.show();
		idle();
		return dialog;
	}

	@Test
	public void closeAndBackReportAFailedPayment() {
		SelectPayDialog dialog = show();
		dialog.findViewById(R.id.close).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(logsOf(Cocos2dxHelper.TAG).contains("onPayFailed: "));

		dialog = show();
		dialog.onBackPressed();
		idle();
		assertFalse(dialog.isShowing());
		// Both shows happen in one test, so the game log holds two empty onPayFailed messages, one
		// from close and one from Back.
		assertEquals(2, logsOf(Cocos2dxHelper.TAG).stream().filter("onPayFailed: "::equals).count());
	}

	@Test
	public void phonePayStartsTheSmsPayInHundredths() {
		SelectPayDialog dialog = show();
		dialog.findViewById(R.id.phone_pay).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The amount 6 reaches StartSmsPay as the price 600, a hundredfold.
		assertTrue(logsOf(StartSmsPay.TAG).contains("startPay feeId=fee1 price=600"));
		List<String> game = logsOf(Cocos2dxHelper.TAG);
		assertTrue(game.contains("onPayFailed: PAYMENT_FAILED"));
		// The failure comes only from StartSmsPay's answer; on this path the dialog itself sends
		// no empty onPayFailed.
		assertFalse(game.contains("onPayFailed: "));
	}

	@Test
	public void otherPayGoesToThePaymentSdk() {
		SelectPayDialog dialog = show();
		dialog.findViewById(R.id.other_pay).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(logsOf(AppSdk.TAG).contains("recharge feeId=fee1 amount=6 name=gold"));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
	}
}
