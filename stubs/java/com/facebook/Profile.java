package com.facebook;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's Profile: the signed-in user's basic profile. There is none until
 * a login; fetchProfileForCurrentAccessToken (which LoginManager calls after a login) answers the
 * "me" request from this device, later on the main thread: the token's user id, and the device's
 * name as the user's name. Changes reach the ProfileTrackers.
 */
public final class Profile {
	private static final String TAG = "FacebookSdk";
	private static volatile Profile s_current;

	private final String m_id;
	private final String m_firstName;
	private final String m_middleName;
	private final String m_lastName;
	private final String m_name;
	private final Uri m_linkUri;

	public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
		if (id == null || id.isEmpty())
			throw new IllegalArgumentException("Argument 'id' cannot be null or empty");
		m_id = id;
		m_firstName = firstName;
		m_middleName = middleName;
		m_lastName = lastName;
		m_name = name;
		m_linkUri = linkUri;
	}

	public static Profile getCurrentProfile() {
		return s_current;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old;
		synchronized (Profile.class) {
			old = s_current;
			s_current = profile;
		}
		if (old != profile)
			ProfileTracker.profileChanged(old, profile);
	}

	public static void fetchProfileForCurrentAccessToken() {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null)
			return;
		Log.i(TAG, "GraphRequest GET me for " + accessToken.getUserId());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The token may have changed (logout, another login) before the answer came.
				if (AccessToken.getCurrentAccessToken() != accessToken)
					return;
				setCurrentProfile(new Profile(accessToken.getUserId(), null, null, null, deviceName(), null));
			}
		});
	}

	private static String deviceName() {
		String name = null;
		try {
			name = Settings.Global.getString(FacebookSdk.getApplicationContext().getContentResolver(), Settings.Global.DEVICE_NAME);
		} catch (RuntimeException e) {
			Log.w(TAG, "no device name: " + e);
		}
		return name != null && !name.isEmpty() ? name : Build.MODEL;
	}

	public String getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/").buildUpon()
				.appendPath(m_id)
				.appendPath("picture")
				.appendQueryParameter("height", String.valueOf(height))
				.appendQueryParameter("width", String.valueOf(width))
				.build();
	}

	@Override
	public String toString() {
		return "{Profile id:" + m_id + " name:" + m_name + "}";
	}
}
