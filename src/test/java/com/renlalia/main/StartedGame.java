package com.renlalia.main;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The game as Android starts it: MainActivity created, then NativeManager called as the scripts call it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
	protected MainActivity activity;
	protected final NativeManager nativeManager = NativeManager.Instance();

	@Before
	public void startGame() {
		UnityPlayer.messages.clear();
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/** The last message sent to the game, as "gameObject.method:message". */
	protected static String lastMessage() {
		String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		return m[0] + "." + m[1] + ":" + m[2];
	}

	protected static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
