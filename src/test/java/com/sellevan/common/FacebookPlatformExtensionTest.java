/*
 * Robolectric tests of the Facebook extension, driven by FB* commands through
 * processPlatformExtension. Calls answer "pending", "success" or "failed", or JSON for
 * FBGetPlayer; results that come later reach the engine as "native
 * PlatformExtension.nativeResponse <command> <result>" lines. The fb helper idles the main looper
 * after each call so posted callbacks have run, while tests that need the in-between state call
 * the activity directly and step the looper one task at a time. tearDown logs out, because the
 * current access token is held statically and would otherwise carry into the next test.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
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
public class FacebookPlatformExtensionTest {
	private static final String RESPONSE = "native PlatformExtension.nativeResponse ";

	private ActivityController<com.sellevan.battle.Activity> controller;
	private com.sellevan.battle.Activity activity;

	@Before
	public void setUp() {
		controller = Launch.game();
		activity = controller.get();
		// Cleared after launch, so lines and logs written during startup do not count in any
		// assert.
		Engine.clear();
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		fb("FBLogout", "");
		// One test destroys the activity itself, so destroying it again here is skipped.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
		Engine.clear();
	}

	private String fb(String command, String data) {
		String answer = activity.processPlatformExtension(command, data);
		idle();
		return answer;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logIn() {
		// Logs in with the forced login UI, then clears the lines and logs so the calling test
		// sees only its own.
		assertEquals("pending", fb("FBLogin", "force_ui"));
		Engine.clear();
		ShadowLog.clear();
	}

	/** The messages logged under the tag (the SDK stand-in logs as FacebookSdk, the extension as FBApi). */
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void loginOpensTheLoginAndSuccessFollowsTheProfile() throws Exception {
		assertEquals("pending", fb("FBLogin", "force_ui"));
		// pending is sent at once, and success follows once the profile has arrived.
		assertEquals(List.of(RESPONSE + "FBLogin pending", RESPONSE + "FBLogin success"), Engine.lines());
		// an existing token answers success whatever the type
		assertEquals("success", fb("FBLogin", "silent"));
	}

	@Test
	public void loginReadsJsonOrAPlainTypeWithDefaultPermissions() throws Exception {
		// With no session a silent login fails; malformed JSON, JSON without a type, and even a
		// valid object after a leading space all fail without reaching the SDK log.
		assertEquals("failed", fb("FBLogin", "silent"));
		assertEquals("failed", fb("FBLogin", "{bad"));
		assertEquals("failed", fb("FBLogin", "{\"permissions\":[\"email\"]}"));
		assertEquals("failed", fb("FBLogin", " {\"type\":\"force_ui\"}"));
		assertEquals(List.of(), log("FacebookSdk"));
		assertEquals("pending", fb("FBLogin", "force_ui"));
		// A plain type uses the default permissions public_profile and user_friends; a JSON
		// permissions list replaces them, as the second login shows.
		assertEquals("logInWithReadPermissions [public_profile, user_friends]", log("FacebookSdk").get(0));
		// Logging out between the two logins means the second starts with no token.
		fb("FBLogout", "");
		ShadowLog.clear();
		assertEquals("pending", fb("FBLogin", "{\"type\":\"force_ui\",\"permissions\":[\"email\"]}"));
		assertEquals("logInWithReadPermissions [email]", log("FacebookSdk").get(0));
	}

	@Test
	public void theProfileArrivingAfterLoginTurnsPendingIntoSuccess() throws Exception {
		assertEquals("pending", activity.processPlatformExtension("FBLogin", "force_ui"));
		// the login comes back; the profile is still being fetched
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(List.of(RESPONSE + "FBLogin pending"), Engine.lines());
		// FBGetPlayer fails until the profile arrives; after the idle the profile is present and
		// success is sent.
		assertEquals("failed", activity.processPlatformExtension("FBGetPlayer", ""));
		idle();
		assertEquals(List.of(RESPONSE + "FBLogin pending", RESPONSE + "FBLogin success"), Engine.lines());
		// a later login with the profile present succeeds at once
		Engine.clear();
		// The same result code that completed the first login now succeeds straight away, because
		// the profile is already present.
		activity.onActivityResult(64206, android.app.Activity.RESULT_OK, null);
		assertEquals(List.of(RESPONSE + "FBLogin success"), Engine.lines());
	}

	@Test
	public void getPlayerAnswersTheProfileOnlyWithASession() throws Exception {
		assertEquals("failed", fb("FBGetPlayer", ""));
		logIn();
		// The player's id is the token's user id, and the avatar URL is built from that id with a
		// 128 by 128 size.
		JSONObject player = new JSONObject(fb("FBGetPlayer", ""));
		String id = AccessToken.getCurrentAccessToken().getUserId();
		assertEquals(id, player.getString("id"));
		assertTrue(player.getString("name").length() > 0);
		assertEquals("https://graph.facebook.com/" + id + "/picture?height=128&width=128", player.getString("avatar"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		logIn();
		// Logout answers success, after which both FBGetPlayer and a silent login fail.
		assertEquals("success", fb("FBLogout", ""));
		assertEquals("failed", fb("FBGetPlayer", ""));
		assertEquals("failed", fb("FBLogin", "silent"));
	}

	@Test
	public void getFriendsFollowsAfterPendingAndFailsWithoutASession() throws Exception {
		assertEquals("failed", fb("FBGetFriends", ""));
		logIn();
		// With a session, friends answers pending and then sends the list, which is empty here.
		assertEquals("pending", fb("FBGetFriends", ""));
		assertEquals(List.of(RESPONSE + "FBGetFriends []"), Engine.lines());
	}

	@Test
	public void inviteFriendsNeedsMessageAndTitle() throws Exception {
		// Without a title the call still answers success, but nothing is shown; with both fields
		// the request dialog opens, filtered to people who don't use the app, and a numbered
		// success is logged.
		assertEquals("success", fb("FBInviteFriends", "{\"message\":\"Join\"}"));
		assertEquals(List.of(), log("FacebookSdk"));
		assertEquals("success", fb("FBInviteFriends", "{\"message\":\"Join\",\"title\":\"Play\"}"));
		assertEquals(List.of("GameRequestDialog show {GameRequestContent message:Join title:Play filters:APP_NON_USERS}"), log("FacebookSdk"));
		assertTrue(log("FBApi").get(log("FBApi").size() - 1).matches("invite success: \\d+"));
	}

	@Test
	public void shareURLSharesTheLink() throws Exception {
		assertEquals("success", fb("FBShareURL", "https://example.test/x"));
		assertEquals(List.of("ShareDialog show {ShareLinkContent contentUrl:https://example.test/x}"), log("FacebookSdk"));
		// The share result is logged with a null postId.
		assertTrue(log("FBApi").contains("share success: {Sharer.Result postId:null}"));

		// a game started again shares from its own activity, whose results reach the callback
		controller.pause().stop().destroy();
		controller = Launch.game();
		activity = controller.get();
		assertEquals("success", fb("FBShareURL", "https://example.test/y"));
		// The share request code comes from the SDK's request code offset; a cancelled result logs
		// "share cancel".
		activity.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), android.app.Activity.RESULT_CANCELED, null);
		assertTrue(log("FBApi").contains("share cancel"));
	}

	@Test
	public void fetchAppLinkIsPendingAndSendsNothingWithoutALink() throws Exception {
		assertEquals("pending", fb("FBFetchAppLink", ""));
		// When there is no app link, no response line arrives within 300 ms.
		assertNull(Engine.await(RESPONSE + "FBFetchAppLink", 300));
	}

	@Test
	public void activityResultsReachTheLoginCallback() throws Exception {
		activity.onActivityResult(64206, android.app.Activity.RESULT_CANCELED, null);
		activity.onActivityResult(64206, 5, null);
		// A cancelled login result is sent as "cancel", and an unexpected result code such as 5 is
		// sent as "failed".
		assertEquals(List.of(RESPONSE + "FBLogin cancel", RESPONSE + "FBLogin failed"), Engine.lines());
	}

	@Test
	public void destroyLetsGoOfTheProfileTracker() throws Exception {
		assertEquals("pending", activity.processPlatformExtension("FBLogin", "force_ui"));
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Destroying the activity after the login but before the profile arrives means no success
		// line is ever sent.
		controller.pause().stop().destroy();
		idle();
		assertEquals(List.of(RESPONSE + "FBLogin pending"), Engine.lines());
	}
}
