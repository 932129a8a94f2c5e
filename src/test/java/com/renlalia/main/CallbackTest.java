/*
 * Checks requests whose answers come back through MainActivity's callbacks: a screenshot consent
 * returned as an activity result, live permission checks, and permission requests whose results
 * reach the game. Each test starts from the activity that StartedGame creates, and lastMessage
 * reads the newest UnitySendMessage call.
 */
package com.renlalia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 8, 15 and 22: requests whose answers come back through the activity's callbacks. */
public class CallbackTest extends StartedGame {
	@Test
	public void screenShotAsksConsentAndRefusalSendsUserCancel() {
		nativeManager.ScreenShot("shot", "Camera", "OnShot");
		// Robolectric records the activity started for result instead of running it, so the test
		// can answer it with the same request code.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10100, request.requestCode);
		// receiveResult goes through MainActivity.onActivityResult into CallbackEventManager, so
		// the cancel text has to come from a registered CallbackEvent, addressed to the object and
		// method given to ScreenShot.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Camera.OnShot:User cancel.", lastMessage());
	}

	@Test
	public void permissionCheckFollowsGrants() {
		// Both permissions read as denied before the grant and as granted after it, so each check
		// reflects the permission state at the time of the call.
		assertEquals(PackageManager.PERMISSION_DENIED, nativeManager.CheckPermission(Manifest.permission.CAMERA));
		assertEquals(PackageManager.PERMISSION_DENIED, nativeManager.CheckNotificationPermission(Manifest.permission.POST_NOTIFICATIONS));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
		assertEquals(PackageManager.PERMISSION_GRANTED, nativeManager.CheckPermission(Manifest.permission.CAMERA));
		assertEquals(PackageManager.PERMISSION_GRANTED, nativeManager.CheckNotificationPermission(Manifest.permission.POST_NOTIFICATIONS));
	}

	@Test
	public void permissionResultReachesTheGameAsJson() {
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
		nativeManager.requestPermission(permissions, "Perms", "OnResult");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(permissions, request.requestedPermissions);
		// Calling the activity directly plays the system's answer. The expected JSON keeps the
		// request order, carries PackageManager's values (0 for granted, -1 for denied), and sets
		// show to false for both.
		activity.onRequestPermissionsResult(request.requestCode, permissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("Perms.OnResult:[{\"permission\":\"android.permission.CAMERA\",\"show\":false,\"result\":0},"
				+ "{\"permission\":\"android.permission.RECORD_AUDIO\",\"show\":false,\"result\":-1}]", lastMessage());
	}

	@Test
	public void notificationPermissionIsRequested() {
		nativeManager.requestNotificationPermission(new String[] {Manifest.permission.POST_NOTIFICATIONS});
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
		// The test pins the notification request code at 10000, so changing that code in
		// NativeManager breaks this check.
		assertEquals(10000, request.requestCode);
	}
}
