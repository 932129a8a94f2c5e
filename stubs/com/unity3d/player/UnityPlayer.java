package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player: the activity that the game runs in, and the messages that the
 * game's objects would receive. Each message is printed and kept, as {gameObject, method, message}.
 */
public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
		messages.add(new String[] {gameObject, method, message});
	}
}
