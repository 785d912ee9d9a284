package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: initialisation, which keeps the application's
 * context for the rest of the SDK.
 */
public final class FacebookSdk {
	private static final String TAG = "FacebookSdk";
	private static volatile Context s_context;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context applicationContext) {
		if (s_context != null)
			return;
		s_context = applicationContext.getApplicationContext();
		Log.i(TAG, "sdkInitialize");
	}

	public static boolean isInitialized() {
		return s_context != null;
	}

	public static Context getApplicationContext() {
		Context context = s_context;
		if (context == null)
			throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
		return context;
	}
}
