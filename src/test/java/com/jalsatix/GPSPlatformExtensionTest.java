/*
 * Checks the Play Games commands that the activity serves. GPSLogin, GPSGetFriends and GPSShowUI
 * run in the background or start screens; the others answer success or failed directly. The gps
 * helper runs a command and then drains the main looper, so late responses are already in
 * Engine.lines() when the test reads them. What reached the games service is read back from the
 * "PlayGames" log tag through service(). signIn is needed before any send, and teardown logs out
 * so the session does not carry over.
 */
package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GPSPlatformExtensionTest {
	private static final String RESPONSE = "native PlatformExtension.nativeResponse ";

	private ActivityController<com.sellevan.battle.Activity> controller;
	private com.sellevan.battle.Activity activity;

	@Before
	public void setUp() {
		controller = Launch.game();
		activity = controller.get();
		// Launching the activity itself writes engine lines and log entries, so both are cleared
		// before a test begins counting.
		Engine.clear();
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		// Logging out here keeps a session made in one test from being found by a plain "check" in
		// another.
		gps("GPSLogout", "");
		controller.pause().stop().destroy();
		Engine.clear();
	}

	private String gps(String command, String data) {
		// The direct answer is taken before the looper runs, so a command that completes later
		// still answers "progress" here.
		String answer = activity.processPlatformExtension(command, data);
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	private void signIn() throws Exception {
		// force_ui is the login that opens the sign-in and succeeds; a plain "check" fails when
		// there is no session yet.
		assertEquals("progress", gps("GPSLogin", "force_ui"));
		assertNotNull(Engine.await(RESPONSE + "GPSLogin success", 0));
		Engine.clear();
		ShadowLog.clear();
	}

	/** What reached the Play Games service (its log) since the last call. */
	private static List<String> service() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayGames"))
			calls.add(item.msg);
		// Clearing after each read means every call to service() sees only what reached the
		// service since the previous call.
		ShadowLog.clear();
		return calls;
	}

	@Test
	public void loginChecksSilentlyAndOpensTheSignInOnlyWithForceUi() throws Exception {
		assertEquals("progress", gps("GPSLogin", "check"));
		assertEquals(List.of(RESPONSE + "GPSLogin failed"), Engine.lines());
		Engine.clear();
		assertEquals("progress", gps("GPSLogin", "force_ui"));
		assertEquals(List.of(RESPONSE + "GPSLogin success"), Engine.lines());
		// the session now exists, so a plain check finds it
		Engine.clear();
		assertEquals("progress", gps("GPSLogin", "check"));
		assertEquals(List.of(RESPONSE + "GPSLogin success"), Engine.lines());
	}

	@Test
	public void getPlayerIsNullBeforeSignInThenTheLocalPlayer() throws Exception {
		assertNull(gps("GPSGetPlayer", ""));
		signIn();
		JSONObject player = new JSONObject(gps("GPSGetPlayer", ""));
		assertFalse(player.getString("id").isEmpty());
		assertFalse(player.getString("name").isEmpty());
		// the local player has no icon, so no avatar
		assertFalse(player.has("avatar"));
	}

	@Test
	public void sendScoresSubmitsEachBoardAndANonNumberFailsTheCall() throws Exception {
		signIn();
		assertEquals("success", gps("GPSSendScores", "{\"board\":1200,\"weekly\":5}"));
		// Each key of the JSON object becomes one submitScore call, with the key as the board and
		// the number as the score, in the order given.
		assertEquals(List.of("submitScore board 1200", "submitScore weekly 5"), service());
		assertEquals("failed", gps("GPSSendScores", "{\"board\":7,\"weekly\":\"x\"}"));
		// The boards are submitted in turn, so board 7 is already sent when "x" proves not to be a
		// number; the call then answers failed and weekly is never submitted.
		assertEquals(List.of("submitScore board 7"), service());
		assertEquals("failed", gps("GPSSendScores", "not json"));
	}

	@Test
	public void sendAchievementsUnlocksOnlyAt100OrMore() throws Exception {
		signIn();
		// Only a value of 100 or more unlocks: a1 at 100 and a3 at 250 unlock, while a2 at 40
		// sends nothing at all.
		assertEquals("success", gps("GPSSendAchievements", "{\"a1\":100,\"a2\":40,\"a3\":250}"));
		assertEquals(List.of("unlock a1", "unlock a3"), service());
	}

	@Test
	public void sendAchievementsUnlockUnlocksEveryKey() throws Exception {
		signIn();
		// Here the values are ignored, even 0 and a string; every key is unlocked.
		assertEquals("success", gps("GPSSendAchievementsUnlock", "{\"a3\":0,\"a5\":\"any\"}"));
		assertEquals(List.of("unlock a3", "unlock a5"), service());
	}

	@Test
	public void sendAchievementStepsSetsSteps() throws Exception {
		signIn();
		assertEquals("success", gps("GPSSendAchievementSteps", "{\"a4\":3}"));
		assertEquals(List.of("setSteps a4 3"), service());
	}

	@Test
	public void logoutForgetsThePlayer() throws Exception {
		signIn();
		assertEquals("success", gps("GPSLogout", ""));
		assertNull(gps("GPSGetPlayer", ""));
		// After logout the player is gone, so a send fails just as it does before any sign-in.
		assertEquals("failed", gps("GPSSendScores", "{\"board\":1}"));
	}

	@Test
	public void getFriendsFollowsAsAListAndAFailureAsAnEmptyOne() throws Exception {
		// before sign-in the service fails the load
		assertEquals("progress", gps("GPSGetFriends", ""));
		// A failed load still answers the engine, with an empty array rather than an error.
		assertEquals(List.of(RESPONSE + "GPSGetFriends []"), Engine.lines());
		// The first number in the service log is how many friends were asked for, 100.
		assertEquals(List.of("loadFriends 100: not signed in"), service());
		signIn();
		assertEquals("progress", gps("GPSGetFriends", ""));
		assertEquals(List.of(RESPONSE + "GPSGetFriends []"), Engine.lines());
		assertEquals(List.of("loadFriends 100: 0 friends"), service());
	}

	@Test
	public void showUIStartsTheScreenForAResult() throws Exception {
		signIn();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals("success", gps("GPSShowUI", "leaderboards"));
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started.intent.getAction());
		// Leaderboards use request code 9002 and achievements 9003; activity results come back to
		// the activity under these codes.
		assertEquals(9002, started.requestCode);
		assertEquals("success", gps("GPSShowUI", "achievements"));
		started = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
		assertEquals(9003, started.requestCode);
		// An unknown screen name still answers success but starts no activity.
		assertEquals("success", gps("GPSShowUI", "other"));
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void everySendAndShowRefusesBeforeSignIn() throws Exception {
		assertEquals("failed", gps("GPSSendScores", "{\"board\":10}"));
		assertEquals("failed", gps("GPSSendAchievements", "{\"a1\":100}"));
		assertEquals("failed", gps("GPSSendAchievementsUnlock", "{\"a3\":0}"));
		assertEquals("failed", gps("GPSSendAchievementSteps", "{\"a4\":3}"));
		// GPSShowUI answers success even without a session, but the next line shows it starts
		// nothing.
		assertEquals("success", gps("GPSShowUI", "leaderboards"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(List.of(), service());
		assertEquals(List.of(), Engine.lines());
	}
}
