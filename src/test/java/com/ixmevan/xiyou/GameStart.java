/*
 * Runs the game's activity from the console: main hands the class to JUnit so Robolectric can
 * supply the Android runtime, and play echoes every log line while reading commands from standard
 * input. After each command, showScreen idles the main looper and prints any new toast and the
 * alert dialog still shown, so the output follows each input line.
 */
package com.ixmevan.xiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches AppActivity under Robolectric, prints the log, then plays the game's part
 * from standard input, one call a line: "pay <fields>", "exit", "ip", "ok", "cancel", "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static void main(String[] args) {
		// Going through JUnitCore lets the RunWith runner set up Robolectric. The exit status is 0
		// only if play finished without a failure.
		Result result = JUnitCore.runClasses(GameStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// Sends every android.util.Log line, including what AppSdk and Cocos2dxHelper log, to the
		// console.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(AppActivity.class).setup();
		int toasts = showScreen(0);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Input ends at end of stream or at a line that trims to quit.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			line = line.trim();
			System.out.println("> " + line);
			if (line.startsWith("pay ")) {
				// Passes the text after "pay " unparsed: "pay fee1 x gold 6" hands pay the string
				// "fee1 x gold 6".
				AppActivity.pay(line.substring(4));
			} else if (line.equals("exit")) {
				AppActivity.exit();
			} else if (line.equals("ip")) {
				System.out.println("ip: " + AppActivity.getLocalIpAddress());
			} else if (line.equals("ok") || line.equals("cancel")) {
				AlertDialog dialog = shownDialog();
				if (dialog != null) {
					dialog.getButton(line.equals("ok") ? AlertDialog.BUTTON_POSITIVE
							: AlertDialog.BUTTON_NEGATIVE).performClick();
				} else {
					System.out.println("no dialog is shown");
				}
			} else {
				System.out.println("unknown call: " + line);
			}
			toasts = showScreen(toasts);
		}
	}

	/** Runs the main looper and prints a new toast and the shown dialog; gives the toast count. */
	private static int showScreen(int toastsSeen) {
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing against the previous count keeps the latest toast from being printed again
		// after a command that showed none.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = shownDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		return ShadowToast.shownToastCount();
	}

	/** The latest dialog if it is an AlertDialog still shown, else null. */
	private static AlertDialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}
}
