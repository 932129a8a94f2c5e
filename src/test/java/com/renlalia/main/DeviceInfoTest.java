/*
 * Checks values that the game reads off its package and device: a fingerprint built from
 * certificate and library digests, the debuggable flag, the language tag, the Android ID, display
 * size, soft keys and system UI flags. Each test first changes Robolectric's shadow package,
 * settings or display, then reads through NativeManager, so every result has to follow the changed
 * state.
 */
package com.renlalia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** Jobs 1, 2, 5, 7, 17 and 20: what the game reads off the app and the device. */
public class DeviceInfoTest extends StartedGame {
	@Test
	public void fingerprintIsSigningCertAndLibraryDigests() throws Exception {
		byte[] cert = {0x30, 0x0a, 0x01, (byte) 0xff, 0x42};
		// Robolectric's mutable package info lets the test plant a single signing certificate. The
		// bytes are arbitrary.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.signatures = new Signature[] {new Signature(cert)};
		File nativeDir = Files.createTempDirectory("lib").toFile();
		File arm = new File(nativeDir, "arm64");
		arm.mkdir();
		// 3000 bytes with a non-zero last byte, so a digest taken over only part of the file would
		// not equal md5(lib).
		byte[] lib = new byte[3000];
		lib[2999] = 7;
		Files.write(new File(arm, "libil2cpp.so").toPath(), lib);
		// libil2cpp.so sits one folder below nativeLibraryDir, under arm64, which is where the
		// fingerprint has to find it.
		activity.getApplicationInfo().nativeLibraryDir = nativeDir.getPath();

		// AssemblyChecking runs before Setup. The expected fingerprint is the certificate MD5 and
		// the library MD5 joined by a hyphen, each as 32 lowercase hex digits.
		nativeManager.AssemblyChecking();
		assertEquals(md5(cert) + "-" + md5(lib), nativeManager.Setup(false));
		assertEquals(md5(cert), nativeManager.GetSignature());
	}

	@Test
	public void unsignedAppLeavesSignatureEmpty() {
		// With no signature the certificate part is empty, so the fingerprint starts with the
		// hyphen and GetSignature gives "".
		assertTrue(nativeManager.Setup(false).startsWith("-"));
		assertEquals("", nativeManager.GetSignature());
	}

	@Test
	public void debuggableFollowsTheManifestFlag() {
		assertFalse(nativeManager.IsDebuggable());
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(nativeManager.IsDebuggable());
	}

	@Test
	public void systemLanguageJoinsLanguageAndCountryWithHyphen() {
		// Locale.KOREA has language ko and country KR, which gives ko-KR.
		Locale.setDefault(Locale.KOREA);
		assertEquals("ko-KR", nativeManager.GetSystemLanguage());
	}

	@Test
	public void androidIdIsTheSecureSetting() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", nativeManager.GetAndroidID());
	}

	@Test
	public void displaySizeIsTheRealSizeAndSoftKeysTheDifference() {
		// Before the real size is set, no soft keys are reported. Once the real height is 2400,
		// hasSoftKeys turns true.
		assertFalse(NativeManager.hasSoftKeys(activity.getWindowManager()));
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setRealWidth(1080);
		display.setRealHeight(2400);
		assertEquals(1080, nativeManager.GetDisplayWidth());
		assertEquals(2400, nativeManager.GetDisplayHeight());
		assertTrue(NativeManager.hasSoftKeys(activity.getWindowManager()));
	}

	@Test
	public void systemUiIsHiddenImmersiveAndShownWithLayoutFlagsKept() {
		View view = activity.getWindow().getDecorView();
		NativeManager.hideSystemUI(view);
		// Hiding sets the sticky immersive bit. Showing then leaves only the three layout flags,
		// so the content keeps its full-screen layout while the bars come back.
		assertNotEquals(0, view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		NativeManager.showSystemUI(view);
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
				view.getSystemUiVisibility());
	}
}
