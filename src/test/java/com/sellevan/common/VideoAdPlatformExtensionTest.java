/*
 * Drives the rewarded video ad bridge through processPlatformExtension, whose commands here answer
 * 'success', 'failed' or null. It checks what the bridge reports to the engine as nativeResponse
 * lines and what it logs for the ironSource and consent classes. Ad tests call setUpAds first,
 * because setup finishes in the background and readiness must be polled. stop() empties the
 * placement cappings and clears the ad state, so neither a capping nor an unreported reward
 * reaches the next test.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.sellevan.battle.Launch;

import engine.Engine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoAdPlatformExtensionTest {
	/**
	 * Prefix of each line sent to the engine; the command name follows it, then a space and the
	 * data.
	 */
	private static final String SENT = "native PlatformExtension.nativeResponse ";
	private ActivityController<com.sellevan.battle.Activity> controller;
	private com.sellevan.battle.Activity activity;

	@Before
	public void start() {
		controller = Launch.game();
		activity = controller.get();
		Engine.clear();
	}

	@After
	public void stop() throws Exception {
		cappings().clear();
		process("clear_video_ad", "");
		controller.pause().stop().destroy();
		Engine.clear();
	}

	/** The ironSource stand-in's dashboard capping (package-private there). */
	@SuppressWarnings("unchecked")
	private static Map<String, Integer> cappings() throws Exception {
		// The field is looked up by name through reflection, so renaming it breaks this lookup at
		// run time, not at compile time.
		Field field = IronSource.class.getDeclaredField("s_placement_cappings");
		field.setAccessible(true);
		return (Map<String, Integer>) field.get(null);
	}

	private String process(String command, String data) {
		return activity.processPlatformExtension(command, data);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached the engine: the command, with the data of events and readiness. */
	private static List<String> sent() {
		List<String> out = new ArrayList<>();
		for (String line : Engine.lines()) {
			if (!line.startsWith(SENT))
				continue;
			// Splitting at the first space only keeps JSON data that contains spaces whole in
			// parts[1].
			String[] parts = line.substring(SENT.length()).split(" ", 2);
			// Events and readiness keep their short data; every other command is reduced to its
			// name.
			boolean short_data = parts[0].equals("video_ad_event") || parts[0].equals("video_ad_ready");
			out.add(short_data ? parts[0] + " " + parts[1] : parts[0]);
		}
		return out;
	}

	private static String data(String command) throws Exception {
		// Cuts the prefix and command off the matched line, leaving only that command's data.
		return Engine.await(SENT + command + " ", 0).substring((SENT + command + " ").length());
	}

	private static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			n += item.msg.startsWith(text) ? 1 : 0;
		return n;
	}

	private void setUpAds() throws Exception {
		assertEquals("success", process("video_ad_setup", "u1"));
		// not ready until the background setup has finished
		assertNull(process("is_video_ad_ready", ""));
		long end = System.currentTimeMillis() + 5000;
		// Idling the main looper lets callbacks posted there run; after five seconds the loop
		// gives up and the next assertion reports the failure.
		while (!"success".equals(process("is_video_ad_ready", "")) && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		assertEquals("success", process("is_video_ad_ready", ""));
	}

	@Test
	public void setupShowRewardAndCheck() throws Exception {
		setUpAds();
		Engine.clear();
		assertEquals("success", process("show_video_ad2", "{\"placement\":\"DefaultRewardedVideo\",\"slot\":2}"));
		idle();
		// Readiness goes false when the ad opens and back to true after it closes, and the reward
		// is sent before the close event.
		assertEquals(List.of("video_ad_event video_did_open", "video_ad_impression", "video_ad_ready false",
				"video_ad_reward2", "video_ad_event video_did_close", "video_ad_ready true", "video_ad_info"), sent());
		JSONObject reward = new JSONObject(data("video_ad_reward2"));
		assertEquals(2, reward.getInt("slot"));
		assertEquals("DefaultRewardedVideo", reward.getString("placementName"));
		assertEquals("Virtual Item", reward.getString("rewardName"));
		assertEquals(1, reward.getInt("rewardAmount"));

		Engine.clear();
		assertEquals("success", process("check_video_ad", ""));
		// check_video_ad sends the kept reward again exactly once; the next check sends nothing.
		assertEquals(reward.toString(), data("video_ad_reward2"));
		Engine.clear();
		process("check_video_ad", "");
		assertEquals(List.of(), sent());
	}

	@Test
	public void consentIsGatheredAndReset() throws Exception {
		assertEquals("success", process("video_ad_reset_consent", ""));
		assertNull(process("video_ad_can_request_ads", ""));
		assertEquals("success", process("video_ad_gather_consent", ""));
		idle();
		assertEquals(1, count("UserMessagingPlatform", "loadAndShowConsentFormIfRequired"));
		assertEquals("success", process("video_ad_can_request_ads", ""));
		assertEquals("success", process("video_ad_consent_used", ""));
		assertNull(process("video_ad_is_privacy_options_required", ""));
		assertEquals("success", process("video_ad_present_privacy_options_form", ""));
		idle();
		assertEquals(1, count("UserMessagingPlatform", "showPrivacyOptionsForm"));
		assertEquals("success", process("video_ad_reset_consent", ""));
		assertNull(process("video_ad_can_request_ads", ""));
	}

	@Test
	public void cappedPlacementIsNotShownAndRewardNeedsARequest() throws Exception {
		setUpAds();
		// A capping of 0 makes this placement unavailable while the other stays ready.
		cappings().put("Capped", 0);
		assertNull(process("is_video_ad_ready", "Capped"));
		assertEquals("success", process("is_video_ad_ready", "DefaultRewardedVideo"));
		Engine.clear();
		assertNull(process("show_video_ad2", "{\"placement\":\"Capped\"}"));
		idle();
		assertEquals(List.of(), sent());

		assertEquals("success", process("show_video_ad2", "{\"placement\":\"DefaultRewardedVideo\"}"));
		// Clearing right after the show, before the looper runs the callbacks, still lets the
		// close arrive but leaves no reward to report.
		process("clear_video_ad", "");
		idle();
		process("check_video_ad", "");
		assertTrue(sent().contains("video_ad_event video_did_close"));
		assertFalse(sent().contains("video_ad_reward2"));
	}

	@Test
	public void segmentAndMetadataReachTheSdk() {
		assertEquals("success", process("is_set_segment", "{\"segment_name\":\"whales\",\"custom_params\":"
				+ "{\"k1\":\"1\",\"k2\":\"2\",\"k3\":\"3\",\"k4\":\"4\",\"k5\":\"5\",\"k6\":\"6\",\"k7\":\"7\"}}"));
		// Seven custom params go in but only k1 to k5 reach setSegment, and no 'more than' warning
		// is logged.
		assertEquals(1, count("IronSource", "setSegment: segmentName=whales customs={k1=1, k2=2, k3=3, k4=4, k5=5}"));
		assertEquals(0, count("IronSource", "setCustom: more than"));
		// A segment without custom_params fails before setSegment is called, so the count stays at
		// one.
		assertEquals("failed", process("is_set_segment", "{\"segment_name\":\"x\"}"));
		assertEquals(1, count("IronSource", "setSegment"));

		assertEquals("success", process("is_set_metadata", "{\"is_child_directed\":false,\"age\":12,\"tags\":{\"a\":1}}"));
		assertEquals(1, count("IronSource", "setMetaData: is_child_directed = false"));
		assertEquals(1, count("IronSource", "setMetaData: age = 12"));
		// A nested object reaches the SDK as its JSON text.
		assertEquals(1, count("IronSource", "setMetaData: tags = {\"a\":1}"));
		assertEquals("failed", process("is_set_metadata", "not json"));
	}

	@Test
	public void revenueIsRoundedToMicros() throws Exception {
		// Built directly, outside the activity, so the listener methods can be called with chosen
		// revenue values.
		VideoAdPlatformExtension ads = new VideoAdPlatformExtension("key");
		ads.onAdAvailable(new AdInfo(new ImpressionData(new JSONObject("{\"adNetwork\":\"n\",\"revenue\":0.0123456}"))));
		ads.onImpressionSuccess(new ImpressionData(new JSONObject("{\"adNetwork\":\"n\",\"revenue\":0.0000014}")));
		// Revenue is turned into micros and rounded: 0.0123456 gives 12345.6, rounded to 12346,
		// and 0.0000014 gives 1.4, rounded to 1.
		assertEquals(12346, new JSONObject(data("video_ad_info")).getInt("value_micros"));
		assertEquals(1, new JSONObject(data("video_ad_impression")).getInt("value_micros"));
	}
}
