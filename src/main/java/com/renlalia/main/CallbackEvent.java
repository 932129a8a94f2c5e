package com.renlalia.main;

import android.content.Intent;

/**
 * The activity callbacks that CallbackEventManager hands on.
 */
public interface CallbackEvent {
	void onResume();
	void onPause();
	void onDestroy();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
