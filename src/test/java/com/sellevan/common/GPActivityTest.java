/*
 * Robolectric tests of the Google Play and Firebase calls on the game activity: event logging from
 * JSON, the analytics user id, the GDPR-triggered analytics and id look-ups, and in-app review.
 * Each test launches its own activity through start(). tearDown destroys that activity if one was
 * launched, deletes the store package that one test installs, and clears the Engine and the log.
 * Background look-ups are awaited with settleUntil, which sleeps and idles the main looper in
 * turns.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GPActivityTest {
	private ActivityController<Activity> controller;

	private Activity start() {
		controller = Launch.game();
		return controller.get();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.android.vending");
		Engine.clear();
		ShadowLog.clear();
	}

	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Lets the background look-ups finish and post their results, until done or 10 s. */
	private static void settleUntil(Supplier<Boolean> done) throws InterruptedException {
		// At most 1000 rounds of 10 ms; on timeout it simply returns, and the asserts after it
		// report the failure.
		for (int i = 0; i < 1000 && !done.get(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void firebaseEventCarriesTheJsonsPlainValues() {
		Activity activity = start();
		// Only plain values are kept: numbers, including one beyond int range, booleans and
		// strings, while the nested object, the array and the null are dropped.
		activity.sendFirebaseEvent("level_up", "{\"level\":3,\"big\":3000000000,\"won\":true,\"ratio\":0.5,"
				+ "\"hero\":\"x\",\"nested\":{},\"list\":[1],\"none\":null}");
		// Unparsable JSON logs no event at all, only a JSONException under the tag "fb".
		activity.sendFirebaseEvent("bad", "{");
		List<String> events = logged("FirebaseAnalytics");
		assertEquals(1, events.size());
		String event = events.get(0);
		assertTrue(event, event.startsWith("logEvent level_up {") && event.endsWith("}"));
		assertEquals(new HashSet<>(Arrays.asList("level=3", "big=3000000000", "won=true", "ratio=0.5", "hero=x")),
				new HashSet<>(Arrays.asList(event.substring(19, event.length() - 1).split(", "))));
		assertTrue(logged("fb").get(0).startsWith("org.json.JSONException"));
	}

	@Test
	public void registerFirebaseUserSetsTheAnalyticsUserId() {
		start().registerFirebaseUser("u1");
		assertEquals(Arrays.asList("setUserId u1"), logged("FirebaseAnalytics"));
	}

	@Test
	public void gdprStartsAnalyticsAndTheIdLookups() throws Exception {
		final Activity activity = start();
		// Until GDPR is accepted, both ids answer "pending".
		assertEquals("pending", activity.getAdId());
		assertEquals("pending", activity.getFirebaseAppInstanceId());

		// Accepting turns on analytics collection and starts both id look-ups in the background.
		activity.reportGDPRAccepted(true);
		assertTrue(logged("FirebaseAnalytics").contains("setAnalyticsCollectionEnabled true"));
		settleUntil(() -> !"pending".equals(activity.getAdId()) && !"pending".equals(activity.getFirebaseAppInstanceId()));
		String adId = activity.getAdId();
		assertNotNull(adId);
		// The ad id must be in UUID form, and the instance id must be 32 hex digits.
		assertTrue(adId, adId.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		assertTrue(activity.getFirebaseAppInstanceId().matches("[0-9a-f]{32}"));

		// A user who deleted the advertising id gets zeros from Play services: the game gets null.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.ads.identifier", 0)
				.edit().putString("advertising_id", "00000000-0000-0000-0000-000000000000").commit();
		// Accepting again repeats the look-up, which now reads the zeroed id.
		activity.reportGDPRAccepted(true);
		settleUntil(() -> activity.getAdId() == null);
		assertNull(activity.getAdId());
	}

	@Test
	public void showAppReviewLaunchesTheFlow() throws Exception {
		assertTrue(start().showAppReview(77));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("review").contains("launchReviewFlow complete success"));
		// The flow completes, and no failure line arrives within 200 ms.
		assertNull(Engine.await("native GPActivity.onShowAppReviewFailed", 200));
	}

	@Test
	public void reviewFailureReachesTheEngine() throws Exception {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		// The store package is installed but disabled, which makes the review fail.
		store.applicationInfo.enabled = false;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);

		// showAppReview still answers true; the failure only arrives later, through the engine,
		// with the caller's id 77.
		assertTrue(start().showAppReview(77));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("native GPActivity.onShowAppReviewFailed 77", Engine.await("native GPActivity.onShowAppReviewFailed", 5000));
	}
}
