package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager. There is no session until an interactive login:
 * logInWithReadPermissions opens no screen; the user's login comes back, on the main thread,
 * through the callback manager that the login callback was registered with, under the SDK's login
 * request code (any activity result with that code does the same; RESULT_CANCELED cancels). It
 * signs in this install's local user (an id made once and kept) with the asked permissions: the
 * current access token is set, the profile is fetched (it arrives later, see Profile) and the
 * callback's onSuccess is called. logOut clears the token and the profile.
 */
public class LoginManager {
	private static final String TAG = "FacebookSdk";
	private static final String PREFERENCES = "com.facebook.loginManager";
	private static final String KEY_USER_ID = "local_user_id";
	private static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
	private static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
	private static volatile LoginManager s_instance;

	private CallbackManagerImpl m_callbackManager;

	LoginManager() {
	}

	public static LoginManager getInstance() {
		if (s_instance == null) {
			synchronized (LoginManager.class) {
				if (s_instance == null)
					s_instance = new LoginManager();
			}
		}
		return s_instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		if (!(callbackManager instanceof CallbackManagerImpl))
			throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
		CallbackManagerImpl manager = (CallbackManagerImpl) callbackManager;
		manager.registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
			public boolean onActivityResult(int resultCode, Intent data) {
				return LoginManager.this.onActivityResult(resultCode, data, callback);
			}
		});
		synchronized (this) {
			m_callbackManager = manager;
		}
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final ArrayList<String> asked = new ArrayList<>(permissions != null ? permissions : new ArrayList<String>());
		Log.i(TAG, "logInWithReadPermissions " + asked);
		final CallbackManagerImpl manager;
		synchronized (this) {
			manager = m_callbackManager;
		}
		if (manager == null) {
			Log.w(TAG, "no login callback registered: the login's result has nowhere to go");
			return;
		}
		final Intent data = new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, asked);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
			}
		});
	}

	public void logOut() {
		Log.i(TAG, "logOut");
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.i(TAG, "login cancelled");
			if (callback != null)
				callback.onCancel();
			return true;
		}
		if (resultCode != Activity.RESULT_OK) {
			if (callback != null)
				callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
			return true;
		}
		List<String> permissions = data != null ? data.getStringArrayListExtra(EXTRA_PERMISSIONS) : null;
		HashSet<String> granted = new HashSet<>();
		granted.add("public_profile");
		if (permissions != null)
			granted.addAll(permissions);
		AccessToken token = new AccessToken(UUID.randomUUID().toString(), localUserId(), granted);
		Log.i(TAG, "logged in " + token);
		AccessToken.setCurrentAccessToken(token);
		Profile.fetchProfileForCurrentAccessToken();
		if (callback != null)
			callback.onSuccess(new LoginResult(token, granted));
		return true;
	}

	private static synchronized String localUserId() {
		SharedPreferences preferences = FacebookSdk.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(KEY_USER_ID, null);
		if (id == null) {
			// Facebook user ids are decimal numbers; this one is made once for the install.
			long number = 100000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L;
			id = String.valueOf(number);
			preferences.edit().putString(KEY_USER_ID, id).apply();
		}
		return id;
	}
}
