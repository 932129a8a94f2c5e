/*
 * Checks memory size, DNS lookup, clipboard reading and purchase tracking through NativeManager,
 * against /proc/meminfo, the resolver, Android's clipboard and the tracker's list of sent events.
 */
package com.renlalia.main;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.tracker.KakaoAdTracker;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Jobs 6, 14, 19 and 21: memory, DNS, clipboard and purchase tracking. */
public class ServicesTest extends StartedGame {
	@Test
	public void totalMemoryIsMemTotalOfProcMeminfo() throws Exception {
		// The first line of /proc/meminfo is MemTotal. Its second whitespace-separated field is
		// the number in kB, which GetTotalMemory must return unchanged.
		String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
		assertEquals(first.split("\\s+")[1], String.valueOf(nativeManager.GetTotalMemory()));
	}

	@Test
	public void hostAddressesAsJsonOrEmptyArray() {
		// A name that resolves gives a JSON array of quoted addresses. A name under the reserved
		// .invalid domain does not resolve and gives [].
		assertTrue(nativeManager.GetHostAddress("localhost").contains("\"127.0.0.1\""));
		assertEquals("[]", nativeManager.GetHostAddress("no-such-host.invalid"));
	}

	@Test
	public void clipboardGivesPlainTextOnly() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Both an empty clipboard and an HTML clip give null. Only a plain-text clip returns its
		// text.
		assertNull(nativeManager.getTextFromClipboard());
		clipboard.setPrimaryClip(ClipData.newPlainText("code", "COUPON-42"));
		assertEquals("COUPON-42", nativeManager.getTextFromClipboard());
		clipboard.setPrimaryClip(ClipData.newHtmlText("page", "x", "<b>x</b>"));
		assertNull(nativeManager.getTextFromClipboard());
	}

	@Test
	public void purchaseSendsOneProductAndBadCurrencyNothing() {
		List<Purchase> sent = KakaoAdTracker.getInstance().sentEvents;
		sent.clear();
		// A code that Currency cannot parse, such as XYZ1, makes PurchaseEvent send nothing. With
		// KRW it sends one purchase holding one product, and the totals equal that product's
		// quantity 2 and price 1200.
		nativeManager.PurchaseEvent("{\"productid\":\"gem_100\",\"name\":\"Gems\",\"quantity\":2,\"price\":1200,\"tag\":\"shop\",\"currency\":\"XYZ1\"}");
		assertTrue(sent.isEmpty());
		nativeManager.PurchaseEvent("{\"productid\":\"gem_100\",\"name\":\"Gems\",\"quantity\":2,\"price\":1200,\"tag\":\"shop\",\"currency\":\"KRW\"}");
		Purchase purchase = sent.get(0);
		assertEquals("KRW", purchase.currency.getCurrencyCode());
		assertEquals("gem_100", purchase.products.get(0).id);
		assertEquals(1, purchase.products.size());
		assertEquals(2, purchase.total_quantity);
		assertEquals(1200, purchase.total_price, 0);
	}
}
