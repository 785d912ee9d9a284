/*
 * Checks that each appsflyer_* command reaches the AppsFlyer SDK with the right arguments, read
 * from what the SDK logs under the "AppsFlyer" tag. Every command answers null, so results are
 * checked only in the log. Launch start is held until a customer user id is known. Log events and
 * ad revenue are built from JSON, with defaults for absent ad fields and no SDK call when the JSON
 * cannot be used. Consent needs all four flags. Teardown resets the customer id settings that the
 * SDK keeps between tests.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerPlatformExtensionTest {
	private ActivityController<Activity> controller;
	private Activity activity;

	private void start() {
		controller = Launch.game();
		activity = controller.get();
		// Launch logs its own entries, so they are cleared before a test looks at any.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		// the SDK keeps its customer id settings for the process
		AppsFlyerLib.getInstance().setCustomerUserId(null);
		// With waiting left on, the next test's start would stay held even when the game never
		// asks for a user id.
		AppsFlyerLib.getInstance().waitForCustomerUserId(false);
		ShadowLog.clear();
	}

	/** Runs a command as the engine does; every answer is null. Returns what the SDK logged. */
	private List<String> run(String command, String data) throws Exception {
		ShadowLog.clear();
		assertNull(activity.processPlatformExtension(command, data));
		shadowOf(Looper.getMainLooper()).idle();
		return GPActivityTest.logged("AppsFlyer");
	}

	/**
	 * Only presence is checked, not order, and other lines may be logged as well.
	 */
	private static void assertLogged(List<String> logged, String... lines) {
		for (String line : lines)
			assertTrue(line + " in " + logged, logged.contains(line));
	}

	@Test
	public void initWaitsForAUserIdOrStartsWithIt() throws Exception {
		start();
		// With an empty id the SDK is told to wait, so the launch is held rather than sent.
		assertLogged(run("appsflyer_init", ""), "init devKey=YOUR_APPSFLYER_DEV_KEY", "waitForCustomerUserId true",
				"start: CustomerUserId not set, launch held until setCustomerIdAndLogSession");
		// Setting the id releases the held launch, which is then sent with that id.
		assertLogged(run("appsflyer_set_customer_id_and_log_session", "u2"),
				"start: launch sent devKey=YOUR_APPSFLYER_DEV_KEY customerUserId=u2",
				"AppsFlyerLib Launch sent successfully, got 200 response code from server");
		// An id given to init is set before start, so the launch goes out at once.
		assertLogged(run("appsflyer_init", "u1"), "setCustomerUserId u1",
				"start: launch sent devKey=YOUR_APPSFLYER_DEV_KEY customerUserId=u1");
	}

	@Test
	public void settingsReachTheSdk() throws Exception {
		start();
		assertLogged(run("appsflyer_set_customer_id", "u1"), "setCustomerUserId u1");
		assertLogged(run("appsflyer_set_currency_code", "EUR"), "setCurrencyCode EUR");
		// The prefix is empty, and only the host is set.
		assertLogged(run("appsflyer_set_host", "example.test"), "setHost prefix= host=example.test");
	}

	@Test
	public void logEventPassesEveryParamAndBadJsonOnlyLogs() throws Exception {
		start();
		// Every param reaches the event map with its JSON type kept: 3 as a number and true as a
		// boolean.
		assertLogged(run("appsflyer_log_event", "{\"event\":\"purchase\",\"params\":{\"sku\":\"gems\",\"n\":3,\"f\":true}}"),
				"logEvent purchase {f=true, n=3, sku=gems}", "AppsFlyerLib event sent successfully: purchase");
		// Malformed JSON, a missing params object and a missing event name are all treated as
		// invalid JSON: each is only logged, and no event is sent.
		for (String bad : Arrays.asList("{bad", "{\"event\":\"purchase\"}", "{\"params\":{}}")) {
			List<String> logged = run("appsflyer_log_event", bad);
			assertTrue(logged.contains("AppsFlyerLib event invalid JSON: " + bad));
			assertTrue(logged.toString(), logged.stream().noneMatch(line -> line.startsWith("logEvent")));
		}
	}

	@Test
	public void adRevenueMapsTheFieldsWithDefaults() throws Exception {
		start();
		// ad_source becomes the monetization network and ad_platform the mediation network, while
		// ad_format, ad_unit_name, ad_country and ad_place go to ad_type, ad_unit, country and
		// placement.
		assertLogged(run("appsflyer_log_ad_revenue", "{\"params\":{\"ad_platform\":\"ironSource\",\"ad_source\":\"net\","
				+ "\"currency\":\"USD\",\"value\":0.02,\"ad_country\":\"DE\",\"ad_unit_name\":\"u\",\"ad_format\":\"banner\","
				+ "\"ad_place\":\"shop\"}}"),
				"logAdRevenue monetizationNetwork=net mediationNetwork=IRONSOURCE currency=USD revenue=0.02"
				+ " {ad_type=banner, ad_unit=u, country=DE, placement=shop}");
		// Absent fields become empty strings and a revenue of 0.0, and an unknown or absent
		// platform falls back to DIRECT_MONETIZATION_NETWORK.
		assertLogged(run("appsflyer_log_ad_revenue", "{\"params\":{}}"),
				"logAdRevenue monetizationNetwork= mediationNetwork=DIRECT_MONETIZATION_NETWORK currency= revenue=0.0"
				+ " {ad_type=, ad_unit=, country=, placement=}");
		// Without a params object no revenue is logged at all.
		assertTrue(run("appsflyer_log_ad_revenue", "{}").stream().noneMatch(line -> line.startsWith("logAdRevenue")));
	}

	@Test
	public void mediationNetworkIsFoundByName() throws Exception {
		start();
		// The match ignores case and underscores, and MAX is taken as APPLOVIN_MAX, while a name
		// with no match, such as admob, falls back to the direct network.
		String[][] names = { { "MAX", "APPLOVIN_MAX" }, { "ApplovinMax", "APPLOVIN_MAX" }, { "applovin_max", "APPLOVIN_MAX" },
				{ "IRONSOURCE", "IRONSOURCE" }, { "admob", "DIRECT_MONETIZATION_NETWORK" } };
		for (String[] name : names) {
			List<String> logged = run("appsflyer_log_ad_revenue", "{\"params\":{\"ad_platform\":\"" + name[0] + "\"}}");
			assertTrue(name[0] + " " + logged, logged.stream().anyMatch(line -> line.contains(" mediationNetwork=" + name[1] + " ")));
		}
	}

	@Test
	public void consentNeedsAllFourFlags() throws Exception {
		start();
		String flags = "\"isUserUnderGDPR\":true,\"hasConsentForDataUsage\":false,\"hasConsentForAdsPersonalization\":true";
		assertLogged(run("appsflyer_update_consent", "{\"event\":\"consent\"," + flags + ",\"hasConsentForAdStorage\":false}"),
				"setConsentData isUserSubjectToGDPR=true hasConsentForDataUsage=false"
				+ " hasConsentForAdsPersonalization=true hasConsentForAdStorage=false");
		// When hasConsentForAdStorage is missing, the lookup throws and the exception is logged,
		// so no consent is set.
		List<String> logged = run("appsflyer_update_consent", "{\"event\":\"consent\"," + flags + "}");
		assertTrue(logged.contains("org.json.JSONException: No value for hasConsentForAdStorage"));
		assertTrue(logged.stream().noneMatch(line -> line.startsWith("setConsentData")));
	}
}
