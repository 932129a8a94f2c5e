/*
 * Runs the game under Unity's player activity and forwards each lifecycle, activity-result and
 * permission-result callback to CallbackEventManager. Each override calls the superclass first, so
 * listeners run after the framework has done its own handling. onCreate also hands NativeManager
 * the system clipboard service.
 */
package com.renlalia.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: hands Android's callbacks to CallbackEventManager.
 */
public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This comes after super.onCreate, so the activity exists and is already
		// UnityPlayer.currentActivity when the service is looked up. NativeManager reads clipboard
		// text through this field, which ServicesTest's clipboard checks depend on.
		NativeManager.Instance().clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CallbackEventManager.Instance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CallbackEventManager.Instance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CallbackEventManager.Instance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CallbackEventManager.Instance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CallbackEventManager.Instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
