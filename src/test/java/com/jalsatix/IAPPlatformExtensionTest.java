/*
 * Checks in-app purchases against StandInStore, a billing client whose products, payment choice
 * and owned purchases the tests set and reset. run sends a command, drains the main looper and
 * returns the direct answer followed by each late result sent to the engine under the command's
 * prefix. count tallies the log entries under a tag that start with given text, which shows how
 * often the store was queried and how often the Facebook SDK logged a purchase. A purchase ends
 * cancelled unless setPaying(true) was called.
 */
package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.StandInStore;
import com.sellevan.battle.Launch;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPPlatformExtensionTest {
	private ActivityController<com.sellevan.battle.Activity> controller;
	private com.sellevan.battle.Activity activity;

	@Before
	public void start() {
		controller = Launch.game();
		activity = controller.get();
		// Launching connects the billing client through queued tasks, so the looper is drained
		// before the engine is cleared.
		shadowOf(Looper.getMainLooper()).idle();
		Engine.clear();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		// Products, the paying choice and owned purchases live in static state, so they are reset
		// after each test.
		StandInStore.reset();
		Engine.clear();
	}

	/** The command's answer, then each of its late results that reached the engine. */
	private List<String> run(String command, String data) throws Exception {
		Engine.clear();
		List<String> out = new ArrayList<>();
		out.add(activity.processPlatformExtension(command, data));
		shadowOf(Looper.getMainLooper()).idle();
		// Only lines for this command are kept. For iap_purchase, for example, "native
		// PlatformExtension.nativeResponse iap_purchase {...}" yields just the JSON.
		String prefix = "native PlatformExtension.nativeResponse " + command + " ";
		for (String line : Engine.lines()) {
			if (line.startsWith(prefix))
				out.add(line.substring(prefix.length()));
		}
		return out;
	}

	private static int count(String tag, String start) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			n += item.msg.startsWith(start) ? 1 : 0;
		return n;
	}

	@Test
	public void queryKeepsDetailsAndUnpaidPurchaseEndsCancelled() throws Exception {
		StandInStore.addProduct("q_gems", "Gems", "100 gems", 4990000, "USD");
		// q_none is not sold, so the success answer lists one product rather than two.
		List<String> query = run("iap_query_products", "{\"type\":\"inapp\",\"skus\":[\"q_gems\",\"q_none\"]}");
		assertEquals("progress", query.get(0));
		JSONObject answer = new JSONObject(query.get(1));
		assertEquals("success", answer.getString("status"));
		assertEquals(1, answer.getJSONArray("products").length());
		JSONObject product = answer.getJSONArray("products").getJSONObject(0);
		assertEquals("q_gems", product.getString("sku"));
		// Prices are in micros: 4990000 is 4.99 in the currency.
		assertEquals(4990000, product.getLong("price_amount_micros"));
		assertEquals("USD", product.getString("currency"));

		// the kept details open the flow without a second query; the store doesn't pay
		assertEquals(List.of("progress", "{\"status\":\"cancelled\"}"), run("iap_purchase", "{\"sku\":\"q_gems\"}"));
		// A single query in total shows that the purchase reused the details kept from
		// iap_query_products.
		assertEquals(1, count("BillingClient", "queryProductDetailsAsync"));
		assertTrue(StandInStore.owned().isEmpty());
	}

	@Test
	public void purchaseOfAProductNotQueriedAsksTheStoreFirst() throws Exception {
		StandInStore.addProduct("u_gems", "Gems", "100 gems", 990000, "EUR");
		assertEquals(List.of("progress", "{\"status\":\"cancelled\"}"), run("iap_purchase", "{\"sku\":\"u_gems\"}"));
		// a product the store doesn't sell opens no flow and ends unpaid
		assertEquals(List.of("progress", "{\"status\":\"cancelled\",\"sku\":\"u_none\",\"code\":4}"),
				run("iap_purchase", "{\"sku\":\"u_none\"}"));
		// An empty sku list and an unknown token both fail directly, with no late result.
		assertEquals(List.of("failed"), run("iap_query_products", "{\"type\":\"inapp\",\"skus\":[]}"));
		assertEquals(List.of("failed"), run("iap_consume", "{\"token\":\"nope\",\"valid\":true}"));
		assertEquals(0, count("FacebookSdk", "logPurchase"));
		assertTrue(StandInStore.owned().isEmpty());
	}

	@Test
	public void paidPurchasesAreConsumedAndValidOnesLoggedOnce() throws Exception {
		StandInStore.setPaying(true);
		StandInStore.addProduct("p_gems", "Gems", "100 gems", 4990000, "USD");
		StandInStore.addProduct("p_coins", "Coins", "50 coins", 1990000, "USD");
		run("iap_query_products", "{\"type\":\"inapp\",\"skus\":[\"p_gems\",\"p_coins\"]}");

		JSONObject paid = new JSONObject(run("iap_purchase", "{\"sku\":\"p_gems\"}").get(1));
		assertEquals("success", paid.getString("status"));
		String token = paid.getString("token");
		String consume = "{\"token\":\"" + token + "\",\"valid\":true}";
		assertEquals("success", new JSONObject(run("iap_consume", consume).get(1)).getString("status"));
		// The logged amount is the price converted from micros, 4990000 to 4.99, in the product's
		// currency.
		assertEquals(1, count("FacebookSdk", "logPurchase 4.99 USD"));
		// a second consumption of the same purchase neither consumes nor logs it again
		assertEquals(List.of("failed"), run("iap_consume", consume));

		String coins = new JSONObject(run("iap_purchase", "{\"sku\":\"p_coins\"}").get(1)).getString("token");
		// A purchase marked not valid is still consumed but not logged, which is why the
		// logPurchase count stays at 1.
		assertEquals("success", new JSONObject(run("iap_consume", "{\"token\":\"" + coins + "\",\"valid\":false}").get(1)).getString("status"));
		assertEquals(1, count("FacebookSdk", "logPurchase"));
		assertTrue(StandInStore.owned().isEmpty());

		// Bought and left unconsumed, then the game starts again: its new extension knows no details
		// when the store hands the purchase over at connection.
		StandInStore.addProduct("h_gems", "Gems", "10 gems", 990000, "USD");
		run("iap_purchase", "{\"sku\":\"h_gems\"}");
		Engine.clear();
		// A second extension instance, created by the activity as on a fresh start, receives the
		// owned purchase when it connects and knows no product details.
		com.sellevan.common.IAPPlatformExtension restarted = new com.sellevan.common.IAPPlatformExtension();
		restarted.onActivityCreated(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject owned = new JSONObject(Engine.await("native PlatformExtension.nativeResponse iap_purchase ", 0)
				.substring("native PlatformExtension.nativeResponse iap_purchase ".length()));
		assertEquals("h_gems", owned.getString("sku"));
		assertNull(restarted.getProductDetails("h_gems"));
		assertEquals("progress", restarted.process(activity, "iap_consume", "{\"token\":\"" + owned.getString("token") + "\",\"valid\":true}"));
		// No log exists yet when the call answers. It appears, priced 0.99 USD, only after the
		// looper runs, so the price comes from work queued after the call rather than from kept
		// details.
		assertEquals(0, count("FacebookSdk", "logPurchase 0.99 USD"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count("FacebookSdk", "logPurchase 0.99 USD"));
		assertTrue(StandInStore.owned().isEmpty());
		// Disconnects the extra extension, which the activity's controller does not destroy.
		restarted.onActivityDestroyed(activity);
	}
}
