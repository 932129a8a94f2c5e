/*
 * Checks what the game puts on screen or starts: dialogs whose answers are sent to a game object,
 * toasts, a progress indicator, the Play Services error dialog and the app-details settings
 * screen. Dialog answers arrive only after the main looper runs, so those tests idle it before
 * they read lastMessage.
 */
package com.renlalia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4, 10, 11 and 16: what the game shows or starts on the screen. */
public class ScreenTest extends StartedGame {
	/**
	 * Opens a dialog with a fixed object, method, title and message, and returns the newest
	 * AlertDialog that Robolectric tracked, which is the one just opened.
	 */
	private AlertDialog showDialog(String button0, String button1, boolean cancelable) {
		nativeManager.showDialog("Popup", "OnAnswer", "Title", "Message", button0, button1, cancelable);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void dialogButtonsSendZeroForNegativeAndOneForPositive() {
		showDialog("No", "Yes", false).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's answer reaches the game only once the main looper runs its posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Popup.OnAnswer:0", lastMessage());
		showDialog("No", "Yes", false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Popup.OnAnswer:1", lastMessage());
	}

	@Test
	public void cancelSendsMinusOneOnlyWhenCancelable() {
		// A dialog built with cancelable false sends nothing when it is cancelled, so the message
		// list stays empty. With true, cancelling sends -1.
		showDialog("No", "Yes", false).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UnityPlayer.messages.isEmpty());
		showDialog("No", "Yes", true).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Popup.OnAnswer:-1", lastMessage());
	}

	@Test
	public void emptyLabelLeavesTheButtonOut() {
		// An empty label leaves the negative button hidden (GONE) while the positive one stays
		// visible.
		AlertDialog dialog = showDialog("", "OK", false);
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void toastShowsTheMessage() {
		nativeManager.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void indicatorIsAddedOnceThenRemoved() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		// The second call adds no second ProgressBar. One view is appended at the end of the
		// content frame, and HideIndicator removes it, which restores the child count.
		nativeManager.ShowIndicator();
		nativeManager.ShowIndicator();
		assertEquals(before + 1, content.getChildCount());
		assertTrue(content.getChildAt(before) instanceof ProgressBar);
		nativeManager.HideIndicator();
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void playServicesMissingShowsTheLibraryErrorDialog() {
		// In this environment the availability check reports false. Setup then shows the library's
		// error dialog once the looper runs.
		assertFalse(nativeManager.IsGooglePlayServices());
		nativeManager.SetupGooglePlayServices();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void appDetailsOpensThisPackagesSettings() {
		// The intent opens the app-details settings for this app's own package, given as a
		// package: URI.
		nativeManager.AppDetailsActivity();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.renlalia.main", intent.getDataString());
	}
}
