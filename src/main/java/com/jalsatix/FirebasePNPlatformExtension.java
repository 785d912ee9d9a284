/*
 * Answers the "PNGetToken" request from the native side with a JSON status string, and pushes the
 * token later when it only arrives asynchronously. When Play services are unavailable the answer
 * is "failed"; otherwise get_pn_token returns the cached token as "success", or "pending" while a
 * fetch runs.
 */
package com.jalsatix;

import com.DRATATIA.Log;

import org.json.JSONObject;

public class FirebasePNPlatformExtension extends PlatformExtension {

	static final String TAG = "PN";

	public static void send_token(String token) {
		try {
			JSONObject ret = new JSONObject();
			ret.put("status", "success");
			ret.put("token", token);

			nativeResponse("PNGetToken", ret.toString());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public String get_pn_token(Activity activity)
	{
		try {
			String token = SBFirebaseMessangingService.getPNToken(activity);
			// Null means getPNToken has just started a fetch; a successful fetch later reaches the
			// native side through send_token under the same "PNGetToken" name.
			if(token == null)
			{
				return "{\"status\":\"pending\"}";
			}
			else
			{
				JSONObject ret = new JSONObject();
				ret.put("status", "success");
				ret.put("token", token);
				return ret.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return "{\"status\":\"failed\"}";
	}

	@Override
	public String process(Activity activity, String methodName, String arg)
	{
		if(methodName.equals("PNGetToken"))
		{
			if(SBFirebaseMessangingService.isGooglePlayServicesAvailable(activity))
			{
				return get_pn_token(activity);
			}
			else
			{
				return "{\"status\":\"failed\"}";
			}
		}
		return null;
	}
}
