package com.kakao.ad.tracker;

import com.kakao.ad.common.json.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao ad tracker: it keeps each event that it is sent instead of sending it.
 */
public class KakaoAdTracker {
	private static final KakaoAdTracker instance = new KakaoAdTracker();
	public final List<Purchase> sentEvents = new ArrayList<Purchase>();

	public static KakaoAdTracker getInstance() {
		return instance;
	}

	public void sendEvent(Purchase purchase) {
		sentEvents.add(purchase);
	}
}
