/*
 * Bridges string-named requests to Google Play Games: sign-in, current player, friends, scores,
 * achievements and the built-in leaderboard and achievement screens. process dispatches on the
 * method name and answers "progress" for login and friends, whose final result is pushed later
 * through nativeResponse under the same method name. Sign-in checks silently first, may fall back
 * to an interactive sign-in, and on success loads the player into m_player. Every score,
 * achievement and screen call refuses to act while m_player is null. onActivityCreated must run
 * before any request, since it sets m_activity and initializes the SDK.
 */
package com.jalsatix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.DRATATIA.Log;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class GPSPlatformExtension extends PlatformExtension {

	private static final String TAG = "GPGS";

	// Request codes for activities started for a result:
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Each request code is offset from RC_SIGN_IN so all five are distinct, e.g.
	 * REQUEST_RESOLVE_PLAYER = 9001 + 4 = 9005.
	 */
	private static final int REQUEST_LEADERBOARD = RC_SIGN_IN + 1;
	private static final int REQUEST_ACHIEVEMENTS = RC_SIGN_IN + 2;
	private static final int REQUEST_RESOLVE_FRIENDS = RC_SIGN_IN + 3;
	private static final int REQUEST_RESOLVE_PLAYER = RC_SIGN_IN + 4;

	/**
	 * Used as the context for every Play Games client and for starting result activities; stays
	 * null until onActivityCreated runs.
	 */
	private Activity m_activity = null;
	/**
	 * Non-null only after a successful player load, and cleared by stop; the send and show methods
	 * treat null as not signed in.
	 */
	private Player m_player = null;

	public boolean is_available() {
		return true;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		m_activity = activity;
		// The SDK is initialized with the application context before any PlayGames client is
		// requested.
		PlayGamesSdk.initialize(m_activity.getApplicationContext());

	}

	@Override
	public String process(Activity activity, String method_name, String arg) {
		// "progress" only means the check was started; the real outcome arrives through
		// nativeResponse("GPSLogin", ...). The argument "force_ui" allows an interactive sign-in
		// when the silent check fails.
		if (method_name.equals("GPSLogin")) {
			if (sign_in(arg.equals("force_ui"))) {
				return "progress";
			} else {
				return "failed";
			}
		} else if (method_name.equals("GPSGetPlayer")) {
			// Yields null when no player is loaded, the same value given for unknown method names.
			return get_player();
		} else if (method_name.equals("GPSSendScores")) {
			if (send_scores(arg)) {
				return "success";
			} else {
				return "failed";
			}
		} else if (method_name.equals("GPSSendAchievements")) {
			if (send_achievements(arg)) {
				return "success";
			} else {
				return "failed";
			}
		} else if (method_name.equals("GPSSendAchievementsUnlock")) {
			if (send_unlock_achievements(arg)) {
				return "success";
			} else {
				return "failed";
			}
		} else if (method_name.equals("GPSSendAchievementSteps")) {
			if (send_step_achievements(arg)) {
				return "success";
			} else {
				return "failed";
			}
		} else if (method_name.equals("GPSLogout")) {
			logout();
			return "success";
		} else if (method_name.equals("GPSGetFriends")) {
			if (!get_friends()) {
				return "failed";
			} else {
				return "progress";
			}
		} else if (method_name.equals("GPSShowUI")) {
			show_ui(arg);
			return "success";
		}
		return null;
	}

	public void stop()
	{
		m_player = null;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// signin
	public boolean sign_in(final boolean forceUi) {
		// The boolean only reports whether the asynchronous check could be started; an exception
		// while getting the client makes process answer "failed" at once.
		try {
			final GamesSignInClient signInClient = PlayGames.getGamesSignInClient(m_activity);
			Task<AuthenticationResult> task = signInClient.isAuthenticated();
			task.addOnCompleteListener(completed -> onSignInComplete(forceUi, signInClient, completed));

		} catch (Exception e) {
			Log.e(TAG, "sign_in failed: " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * A task that already succeeded is processed now and its result returned; otherwise the
	 * outcome is awaited and reported by onHandleSignInResultComplete, so true here only means
	 * pending.
	 */
	private boolean handleSignInResult(@NotNull Task<AuthenticationResult> task) {
		if (task.isSuccessful())
			return processFinishedTask(task);
		else
			task.addOnCompleteListener(completed -> onHandleSignInResultComplete(completed));
		return true;
	}

	private boolean processFinishedTask(@NotNull Task<AuthenticationResult> task) {
		try {
			// getResult(ApiException.class) rethrows a task failure caused by an ApiException as
			// that checked type, so its status code can be logged.
			AuthenticationResult result = task.getResult(ApiException.class);
			if(result != null && result.isAuthenticated()) {
				// successfully signed in
				load_player();
				return true;
			} else {
				Log.e(TAG, "sign_in failed");
			}
		} catch (ApiException e) {
			Status st = e.getStatus();
			Log.e(TAG, "signIn failed: " +st.getStatusCode());
		}
		return false;
	}

	/**
	 * Handles the silent isAuthenticated check; an already authenticated player goes straight to
	 * load_player, which reports the result.
	 */
	private void onSignInComplete(boolean forceUi, GamesSignInClient signInClient, Task<AuthenticationResult> task) {
		// If the silent check fails and forceUi is false, the caller's "progress" is followed by
		// "failed".
		if(task.isSuccessful() && task.getResult().isAuthenticated())
		{
			// already signed in
			load_player();
		}
		else if (forceUi) 
		{
			Log.i(TAG, "signIn");
			// signIn runs the interactive flow; false from handleSignInResult means the task had
			// already finished without authentication, so failure is reported here, otherwise its
			// listener reports it.
			Task<AuthenticationResult> signInTask = signInClient.signIn();
			if (!handleSignInResult(signInTask))
				PlatformExtension.nativeResponse("GPSLogin", "failed");
		}
		else
			PlatformExtension.nativeResponse("GPSLogin", "failed");
	}

	/**
	 * Only failure is reported here; success is reported by load_player once the player has
	 * loaded.
	 */
	private void onHandleSignInResultComplete(Task<AuthenticationResult> task) {
		if(!processFinishedTask(task))
			PlatformExtension.nativeResponse("GPSLogin", "failed");
	}

	public void logout() {
		// Play Games v2 has no sign-out; only the cached player is forgotten.
		Log.w(TAG, "logOut not supported!");
		// After this, get_player returns null and every send and show call fails until the next
		// login.
		stop();
	}

	/**
	 * Stores the loaded player and sends the final "GPSLogin" result; each handled outcome sends
	 * exactly one response.
	 */
	private void process_load_player(Task<Player> task) {
		try {
			m_player = task.getResult(ApiException.class);
			if(m_player == null)
			{
				PlatformExtension.nativeResponse("GPSLogin", "failed");
			}
			else
			{
				PlatformExtension.nativeResponse("GPSLogin", "success");
			}

		} catch (ResolvableApiException resolvable) {
			Log.e(TAG, "signIn failed, resolvable: " + resolvable.toString());
			try
			{
				// A resolvable error starts the system resolution activity with
				// REQUEST_RESOLVE_PLAYER, yet login is still reported as failed, so the caller
				// must log in again after resolving.
				resolvable.getStatus().startResolutionForResult(m_activity, REQUEST_RESOLVE_PLAYER);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
			PlatformExtension.nativeResponse("GPSLogin", "failed");

		} catch (ApiException e) {
			Status s = e.getStatus();
			Log.e(TAG, "signIn failed: " + s.getStatusCode() + "/" + s.getStatusCode());
			PlatformExtension.nativeResponse("GPSLogin", "failed");
		}
	}

	/**
	 * The current player loads asynchronously and process_load_player receives the completed task;
	 * if getting the client throws, failure is reported at once.
	 */
	private void load_player() {
		try {
			Log.i(TAG, "load_player");
			final PlayersClient playersClient = PlayGames.getPlayersClient(m_activity);
			playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
				@Override
				public void onComplete(@NotNull Task<Player> task) {
					process_load_player(task);
				}
			});
		} catch(Exception e) {
			Log.e(TAG, "signIn failed: " + e.toString());
			PlatformExtension.nativeResponse("GPSLogin", "failed");
		}
	}

	/**
	 * Builds an object with "id" and "name", plus "avatar" as a URI string only when the player
	 * has an icon.
	 */
	public String get_player() {
		try {
			if (m_player == null) {
				return null;
			}
			JSONObject ret = new JSONObject();
			ret.put("id", m_player.getPlayerId());
			ret.put("name", m_player.getDisplayName());

			if (m_player.hasIconImage()) {
				Uri uri = m_player.getIconImageUri();
				ret.put("avatar", uri.toString());
			}

			return ret.toString();

		} catch (Exception e) {
			Log.e(TAG, "get_player() failed! " + e.toString());
		}
		return null;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// friends
	public boolean get_friends() {
		try {
			Log.i(TAG, "get_friends");
			final PlayersClient playersClient = PlayGames.getPlayersClient(m_activity);
			// Requests a page of up to 100 friends; false lets cached data be used instead of
			// forcing a reload.
			Task<AnnotatedData<PlayerBuffer>> task = playersClient.loadFriends(100, false);
			// An already successful task is processed synchronously, so the friends list is pushed
			// before process returns "progress"; otherwise the listener pushes it afterwards.
			if(task.isSuccessful()) {
				process_load_friends(task);
				return true;
			}
			task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<PlayerBuffer>>() {
				@Override
				public void onComplete(@NotNull Task<AnnotatedData<PlayerBuffer>> task) {
					process_load_friends(task);
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "get_friends() failed! " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Converts the friend buffer into a JSON array of objects with name, id and optional avatar,
	 * and pushes it as the "GPSGetFriends" response; each caught error pushes "[]" instead, so the
	 * caller receives an array.
	 */
	private void process_load_friends(Task<AnnotatedData<PlayerBuffer>> task) {
		try {
			final PlayerBuffer playerBuffer = task.getResult(ApiException.class).get();

			JSONArray ret = new JSONArray();
			int count = playerBuffer.getCount();
			Log.i(TAG, "process_load_friends: "	+ count);
			for (int i = 0; i < count; i++) {
				Player player = playerBuffer.get(i);

				JSONObject jPlayer = new JSONObject();
				jPlayer.put("name", player.getDisplayName());
				jPlayer.put("id", player.getPlayerId());

				if (player.hasIconImage()) {
					Uri uri = player.getIconImageUri();
					jPlayer.put("avatar", uri.toString());
				}

				ret.put(jPlayer);

			}
			// All players are copied into JSON first, because entries of a released data buffer
			// can no longer be read.
			playerBuffer.release();
			PlatformExtension.nativeResponse("GPSGetFriends", ret.toString());
		} catch (ResolvableApiException resolvable) {
			Log.e(TAG, "process_load_friends() failed, resolvable");
			try
			{
				// The resolution activity is started, but an empty list is pushed now; the friends
				// request has to be repeated afterwards.
				resolvable.getStatus().startResolutionForResult(m_activity, REQUEST_RESOLVE_FRIENDS);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
			PlatformExtension.nativeResponse("GPSGetFriends", "[]");
		} catch (Exception e) {
			Log.e(TAG, "process_load_friends() failed! " + e.toString());
			PlatformExtension.nativeResponse("GPSGetFriends", "[]");
		}
	}

	///////////////////////////////////////////////////////////////////
	// achievements & leaderboards

	public boolean send_scores(String json) {
		try {
			if (m_player == null) {
				return false;
			}
			final LeaderboardsClient leaderboardsClient =
					PlayGames.getLeaderboardsClient(m_activity);
			// Input maps leaderboard IDs to scores, e.g. {"board1": 1200} submits 1200 to board1;
			// a non-numeric value throws and returns false, while scores already submitted for
			// earlier keys stay sent.
			JSONObject j_data = new JSONObject(json);
			Iterator<String> j_key_it = j_data.keys();
			while (j_key_it.hasNext()) {
				String key = j_key_it.next();
				long score = j_data.getLong(key);
				Log.i(TAG, "send_scores : " + key + "->" + score);
				// submitScore returns nothing, so true means the submissions were issued, not
				// confirmed.
				leaderboardsClient.submitScore(key, score);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "send_scores() failed! " + e.toString());
		}
		return false;
	}

	public boolean send_achievements(String json) {
		try {
			if (m_player == null) {
				return false;
			}
			AchievementsClient client = PlayGames.getAchievementsClient(m_activity);
			JSONObject j_data = new JSONObject(json);
			Iterator<String> j_key_it = j_data.keys();
			while (j_key_it.hasNext()) {
				String key = j_key_it.next();
				long progress = j_data.getLong(key);
				// Values act as percent progress: only keys at 100 or more are unlocked, e.g.
				// {"a":100,"b":40} unlocks only a, and lower values are not recorded anywhere.
				if (progress >= 100) {
					Log.i(TAG, "send_achievements : " + key);
					client.unlock(key);
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "send_scores() failed! " + e.toString());
		}
		return false;
	}

	/**
	 * Unlocks every key of the JSON object regardless of its value.
	 */
	public boolean send_unlock_achievements(String json) {
		try {
			if(m_player == null)
			{
				return false;
			}
			AchievementsClient client = PlayGames.getAchievementsClient(m_activity);
			JSONObject j_data = new JSONObject(json);
			Iterator<String> j_key_it = j_data.keys();
			while(j_key_it.hasNext())
			{
				String key = j_key_it.next();
				Log.i(TAG, "unlock achievement: " +key);
				client.unlock(key);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "send_unlock_achievements failed " + e);
		}
		return false;
	}

	public boolean send_step_achievements(String json) {
		try {
			if(m_player == null)
			{
				return false;
			}
			AchievementsClient client = PlayGames.getAchievementsClient(m_activity);
			JSONObject j_data = new JSONObject(json);
			Iterator<String> j_key_it = j_data.keys();
			while(j_key_it.hasNext())
			{
				String key = j_key_it.next();
				// Values are step counts for incremental achievements; setSteps sets the count
				// instead of adding to it, and a non-integer value throws and returns false.
				int steps = j_data.getInt(key);
				Log.i(TAG, "set steps: " +key + " = " + steps);
				client.setSteps(key, steps);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "send_step_achievements failed " + e);
		}
		return false;
	}

	/**
	 * Opens the built-in screen for "leaderboards" or "achievements"; any other type, or no loaded
	 * player, shows nothing, while process still answers "success".
	 */
	public void show_ui(final String type) {
		try {
			if (m_player == null) {
				Log.e(TAG, "show_ui() failed! not connected");
				return;
			}
			if (type.equals("leaderboards")) {
				final LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(m_activity);
				Task<Intent> task = leaderboardsClient.getAllLeaderboardsIntent();
				process_ui(task, REQUEST_LEADERBOARD);
			} else if (type.equals("achievements")) {
				AchievementsClient achievementsClient = PlayGames.getAchievementsClient(m_activity);
				Task<Intent> task = achievementsClient.getAchievementsIntent();
				process_ui(task, REQUEST_ACHIEVEMENTS);
			}
		} catch (Exception e) {
			Log.e(TAG, "show_ui() failed! " + e.toString());
		}
	}

	/**
	 * Starts the screen now if the intent task already succeeded, otherwise when it completes,
	 * with both paths going through show_ui(Task, int).
	 */
	public void process_ui(Task<Intent> task, final int code)
	{
		if(task.isSuccessful())
		{
			show_ui(task, code);
		}
		else
		{
			task.addOnCompleteListener(new OnCompleteListener<Intent>() {
				@Override
				public void onComplete(@NonNull Task<Intent> task) {
					show_ui(task, code);
				}
			});
		}
	}

	public void show_ui(Task<Intent> task, int code) {
		try {
			// A failed task throws ApiException here and is only logged; the request code
			// identifies the screen in the activity's result callback.
			final Intent ui_intent = task.getResult(ApiException.class);
			if (ui_intent != null) {
				m_activity.startActivityForResult(ui_intent, code);
			}
		} catch(ApiException exception) {
			Log.e(TAG, "failed getResult for show_ui"+ exception.toString());
		}
	}
}
