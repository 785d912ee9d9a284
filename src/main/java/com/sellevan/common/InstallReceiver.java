/*
 * Stores the text extras of a received broadcast as one JSON object in the default
 * SharedPreferences under STORAGE_KEY, replacing any earlier copy. getData and clearData let other
 * code read that copy back or remove it.
 */
package com.sellevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallReceiver";
	public static final String STORAGE_KEY = TAG + "-data";

	@Override
	public void onReceive(Context context, android.content.Intent intent) {
		android.os.Bundle extras = intent.getExtras();
		Log.i(TAG, "onReceive");
		try {
			if (extras != null) {
				Log.i(TAG, "Extras:");
				for (String key : extras.keySet()) {
					Log.e(TAG, key + " -> " + extras.get(key));
				};
				org.json.JSONObject json = new org.json.JSONObject();
				for (String key : extras.keySet()) {
					try {
						// getCharSequence yields null for values of another type, so only text
						// extras reach the JSON; a JSONException on one key is swallowed and that
						// key is skipped.
						CharSequence data = extras.getCharSequence(key);
						if (data != null) {
							json = json.put(key, data);
						}
					} catch (org.json.JSONException ex) {
					}
				};
				android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(STORAGE_KEY, json.toString()).commit();
			}
			else {
				Log.e(TAG, "Extras are null");
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.toString());
		}
	}
	
	static public void clearData(Context context) {
		try {
			android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().remove(STORAGE_KEY).commit();
		} catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.toString());
		}
	}
	
	static public String getData(Context context) {
		try {
			// Returns an empty string both when nothing was stored and when reading fails.
			return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(STORAGE_KEY, "");
		} catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.toString());
		}
		return "";
	}
}
