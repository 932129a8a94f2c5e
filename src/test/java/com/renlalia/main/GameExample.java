/*
 * Plays one session against MainActivity the way the game's scripts would: it reads the language
 * and a host's addresses, reads a coupon from the clipboard, answers a quit dialog with Yes, and
 * grants a camera request. It asserts nothing, so results appear only as printed lines, including
 * each UnitySendMessage the game receives.
 */
package com.renlalia.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: Android (Robolectric) starts MainActivity, then this plays the game's scripts.
 * Run it with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void playTheGame() {
		// setupActivity runs the activity through onCreate and onResume, so the clipboard field
		// and UnityPlayer.currentActivity are set before any NativeManager call.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		NativeManager nativeManager = NativeManager.Instance();

		System.out.println("GetSystemLanguage() = " + nativeManager.GetSystemLanguage());
		System.out.println("GetHostAddress(localhost) = " + nativeManager.GetHostAddress("localhost"));

		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("code", "COUPON-42"));
		System.out.println("getTextFromClipboard() = " + nativeManager.getTextFromClipboard());

		nativeManager.showDialog("Popup", "OnAnswer", "Quit", "Quit the game?", "No", "Yes", true);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Yes is the positive button, which sends 1 as ScreenTest checks. Idling the main looper
		// runs the posted answer, so it is printed before the permission step starts.
		shadowOf(Looper.getMainLooper()).idle();

		String[] permissions = {Manifest.permission.CAMERA};
		nativeManager.requestPermission(permissions, "Perms", "OnResult");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The result goes straight to the activity, which passes it through CallbackEventManager,
		// so the grant is printed as the Perms.OnResult JSON.
		activity.onRequestPermissionsResult(request.requestCode, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
	}
}
