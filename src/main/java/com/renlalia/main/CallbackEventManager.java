/*
 * Keeps one process-wide list of CallbackEvent listeners and passes each activity callback to them
 * in the order they were registered. MainActivity calls into the shared instance after the
 * framework has handled each callback.
 */
package com.renlalia.main;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's callbacks to every registered CallbackEvent.
 */
public class CallbackEventManager {
	/**
	 * Created eagerly with the class, so Instance() returns the same object on every call and
	 * never returns null.
	 */
	private static final CallbackEventManager mInstance = new CallbackEventManager();
	public static CallbackEventManager Instance() {
		return mInstance;
	}

	/**
	 * Listeners are never removed and register does not check for duplicates, so a listener
	 * registered twice receives each callback twice.
	 */
	private final List<CallbackEvent> mEvents = new ArrayList<CallbackEvent>();

	public void register(CallbackEvent event) {
		mEvents.add(event);
	}

	public void onResume() {
		for (CallbackEvent event : mEvents)
			event.onResume();
	}

	public void onPause() {
		for (CallbackEvent event : mEvents)
			event.onPause();
	}

	public void onDestroy() {
		for (CallbackEvent event : mEvents)
			event.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (CallbackEvent event : mEvents)
			event.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (CallbackEvent event : mEvents)
			event.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
