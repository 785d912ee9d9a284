/*
 * Feeds four friend records into GraphRequest.s_data, logs in through FBLogin, then checks that
 * FBGetFriends answers "pending" and later sends the engine a JSON array that keeps only records
 * with both id and name and takes the avatar from picture.data.url.
 */
package com.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.login.LoginManager;
import com.sellevan.battle.Launch;

import engine.Engine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FBGetFriends' parser, fed through the Graph stand-in's list (which only tests fill). */
@RunWith(RobolectricTestRunner.class)
public class FriendsParserTest {
	@After
	public void tearDown() {
		// s_data is static, so it is emptied from the front and the session logged out to keep
		// later tests from seeing this one.
		while (GraphRequest.s_data.length() > 0)
			GraphRequest.s_data.remove(0);
		LoginManager.getInstance().logOut();
		Engine.clear();
	}

	@Test
	public void friendsWithoutIdOrNameAreSkippedAndTheAvatarIsThePicturesUrl() throws Exception {
		GraphRequest.s_data.put(new JSONObject("{\"id\":\"1\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"https://example.test/a.png\"}}}"));
		GraphRequest.s_data.put(new JSONObject("{\"id\":\"2\",\"name\":\"Bob\",\"picture\":{}}"));
		// This record lacks an id and the next one lacks a name, so only Ann and Bob should come
		// back.
		GraphRequest.s_data.put(new JSONObject("{\"name\":\"No id\"}"));
		GraphRequest.s_data.put(new JSONObject("{\"id\":\"4\"}"));
		com.sellevan.battle.Activity activity = Launch.game().get();
		activity.processPlatformExtension("FBLogin", "force_ui");
		// Runs the login's work posted to the main looper, then clears the engine so only the
		// friends answer is left to find.
		shadowOf(Looper.getMainLooper()).idle();
		Engine.clear();

		assertEquals("pending", activity.processPlatformExtension("FBGetFriends", ""));
		shadowOf(Looper.getMainLooper()).idle();
		String line = Engine.await("native PlatformExtension.nativeResponse FBGetFriends ", 1000);
		JSONArray friends = new JSONArray(line.substring("native PlatformExtension.nativeResponse FBGetFriends ".length()));
		assertEquals(2, friends.length());
		assertEquals("Ann", friends.getJSONObject(0).getString("name"));
		assertEquals("https://example.test/a.png", friends.getJSONObject(0).getString("avatar"));
		assertEquals("2", friends.getJSONObject(1).getString("id"));
		// Bob's picture has no data.url, so no avatar key is written for him.
		assertEquals(false, friends.getJSONObject(1).has("avatar"));
	}
}
