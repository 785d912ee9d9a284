/*
 * Checks the JSON that GPSGetFriends sends to the engine for the friends placed in PlayersClient's
 * static list. The test signs in with force_ui first, then asks for friends, runs the looper and
 * parses the array that follows the response prefix. Each entry carries an id and a name, and it
 * carries an avatar only when the player was given an icon URI. Teardown empties the list and logs
 * out so that neither the friends nor the session reach another test.
 */
package com.google.android.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sellevan.battle.Launch;

import engine.Engine;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GPSGetFriends' entries, fed through the Play Games stand-in's friends (which only tests fill). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private static final String RESPONSE = "native PlatformExtension.nativeResponse ";

	private com.sellevan.battle.Activity activity;

	@After
	public void tearDown() {
		PlayersClient.s_friends.clear();
		// The sign-in made by the test would otherwise still hold when the next test runs
		// GPSLogin.
		activity.processPlatformExtension("GPSLogout", "");
		Engine.clear();
	}

	@Test
	public void eachFriendIsAnEntryWithTheAvatarOnlyWhenThePlayerHasAnIcon() throws Exception {
		PlayersClient.s_friends.add(new PlayerEntity("g1", "Ann", Uri.parse("content://example.test/ann.png")));
		// Bob has a null icon, so his entry must lack the avatar key checked at the end.
		PlayersClient.s_friends.add(new PlayerEntity("g2", "Bob", null));
		activity = Launch.game().get();
		assertEquals("progress", activity.processPlatformExtension("GPSLogin", "force_ui"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(Engine.await(RESPONSE + "GPSLogin success", 0));

		assertEquals("progress", activity.processPlatformExtension("GPSGetFriends", ""));
		shadowOf(Looper.getMainLooper()).idle();
		String line = Engine.await(RESPONSE + "GPSGetFriends ", 0);
		// The friends array is everything after "GPSGetFriends " in the engine line, so the prefix
		// length is cut off before parsing.
		JSONArray friends = new JSONArray(line.substring((RESPONSE + "GPSGetFriends ").length()));
		assertEquals(2, friends.length());
		assertEquals("g1", friends.getJSONObject(0).getString("id"));
		assertEquals("Ann", friends.getJSONObject(0).getString("name"));
		assertEquals("content://example.test/ann.png", friends.getJSONObject(0).getString("avatar"));
		assertEquals("Bob", friends.getJSONObject(1).getString("name"));
		assertFalse(friends.getJSONObject(1).has("avatar"));
	}
}
