package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppLinkData: the deferred app link fetch is logged and finds
 * no deferred link (the handler gets null, on a background thread as the SDK's does).
 */
public final class AppLinkData {
	private static final String TAG = "FacebookSdk";

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	private final Uri m_targetUri;

	private AppLinkData(Uri targetUri) {
		m_targetUri = targetUri;
	}

	public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
		if (context == null)
			throw new IllegalArgumentException("Argument 'context' cannot be null");
		if (completionHandler == null)
			throw new IllegalArgumentException("Argument 'completionHandler' cannot be null");
		Log.i(TAG, "fetchDeferredAppLinkData");
		new Thread(new Runnable() {
			public void run() {
				Log.i(TAG, "fetchDeferredAppLinkData: no deferred app link");
				completionHandler.onDeferredAppLinkDataFetched(null);
			}
		}, "FacebookSdk").start();
	}

	public Uri getTargetUri() {
		return m_targetUri;
	}
}
