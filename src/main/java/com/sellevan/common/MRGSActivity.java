/*
 * Activity base that calls ensureLoadLibrary before the base onCreate and logs lifecycle and GDPR
 * calls; reportGDPRAccepted posts startWithGDPRAccepted to the UI thread, where it only logs
 * unless a subclass overrides it.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.DRATATIA.Log;

public abstract class MRGSActivity extends BaseActivity {
	private final String TAG = "No MRGSActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ensureLoadLibrary();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	public void reportGDPRAccepted(boolean accepted) {
		Log.i(TAG, "gameGDPRAccepted");
		syncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				startWithGDPRAccepted(true);
			}
		});
	}

	public void startWithGDPRAccepted(boolean accepted) {
		Log.i(TAG, "startWithGDPRAccepted");
	}
}
