package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' AdvertisingIdClient: logs each call (tag "AdvertisingIdClient");
 * the advertising id is made once per install and kept in the app's private preferences, and
 * limit-ad-tracking is off. As in the library, it may not be called on the main thread.
 */
public class AdvertisingIdClient {
	private static final String TAG = "AdvertisingIdClient";
	private static final String PREFS = "com.google.android.gms.ads.identifier";
	private static final String KEY_ID = "advertising_id";

	/** Includes both the advertising ID as well as the limit ad tracking setting. */
	public static final class Info {
		private final String m_id;
		private final boolean m_limit_ad_tracking;

		public Info(String advertisingId, boolean limitAdTrackingEnabled) {
			m_id = advertisingId;
			m_limit_ad_tracking = limitAdTrackingEnabled;
		}

		public String getId() {
			return m_id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return m_limit_ad_tracking;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException,
			GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		Context app = context.getApplicationContext();
		String id;
		synchronized (AdvertisingIdClient.class) {
			SharedPreferences prefs = (app != null ? app : context)
					.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = prefs.getString(KEY_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_ID, id).commit();
			}
		}
		Log.i(TAG, "getAdvertisingIdInfo " + id + ", limitAdTracking=false");
		return new Info(id, false);
	}
}
