/*
 * Fetches, caches and refreshes the Firebase Cloud Messaging registration token in private
 * SharedPreferences under the key "PNToken". getPNToken returns a cached token at once, or starts
 * an asynchronous fetch and returns null; a successful fetch stores the token and forwards it
 * through FirebasePNPlatformExtension.send_token. onNewToken, called by Firebase when the token
 * changes, only updates the cache, so the new value is seen on the next getPNToken call.
 */
package com.jalsatix;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.DRATATIA.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class SBFirebaseMessangingService extends FirebaseMessagingService{

	private static final String TAG = "SBFirebaseMessangingService";

	public static String getPNToken(final Context context)
	{
		// The same preferences file "_" and key "PNToken" are used in all three places that read
		// or write the token; renaming one breaks the cache.
		SharedPreferences key_value = context.getSharedPreferences("_", Context.MODE_PRIVATE);
		String currentToken = key_value.getString("PNToken", null);
		// Once a token is cached it is not fetched again here; only onNewToken replaces it.
		if (currentToken != null) {
			return currentToken;
		}

		// If the key does not exist, you can fetch the token from Firebase
		// and then store the value in SharedPreferences as new token for next time
		FirebaseMessaging.getInstance().getToken()
			.addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(@NonNull Task<String> task) {
					if (!task.isSuccessful()) {
						// On failure nothing is stored or sent, so no response follows the earlier
						// "pending", and a later call starts a new fetch.
						Log.w(TAG, "Fetching FCM registration token failed: " + task.getException());
						return;
					}

					// Get new FCM registration token
					String token = task.getResult();
					SharedPreferences key_value = context.getSharedPreferences("_", Context.MODE_PRIVATE);
					// The token is stored before it is forwarded, so the next getPNToken call
					// returns it directly.
					key_value.edit().putString("PNToken",token).apply();
					Log.d(TAG, "Received token");
					onTokenReceived(context, token);
				}
			});
			// Null means the fetch is still running; each call made before it finishes starts its
			// own fetch.
			return null;
	}

	public static boolean isGooglePlayServicesAvailable(final Context context)
	{
		try
		{
		    final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		    // Checked against the version the client library requires, so an installed but
		    // outdated Play services also counts as unavailable.
		    final int result = apiAvailability.isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		    if (result == ConnectionResult.SUCCESS) {
		        return true;
		    } else {
		        return false;
		    }
		} catch (final Exception e) {
		    return false;
		}
	}

	private static void onTokenReceived(final Context context, @NonNull final String token)
 	{
 		FirebasePNPlatformExtension.send_token(token);
	}

	@Override
	public void onNewToken(@NonNull final String token) {
		com.jalsatix.Activity.ensureLoadLibraryForContext(getApplicationContext());
		Log.d(TAG, "Refreshed token");
		// The refreshed token is only cached, not forwarded to the native side.
		SharedPreferences key_value = getSharedPreferences("_", Context.MODE_PRIVATE);
		key_value.edit().putString("PNToken", token).apply();
	}
}
