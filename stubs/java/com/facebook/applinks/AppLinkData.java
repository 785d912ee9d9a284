package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppLinkData: the deferred app link fetch is logged and finds
 * the link whose target is s_targetUri, which only tests set; without it the handler gets null.
 * The handler is called on a background thread as the SDK's is.
 */
public final class AppLinkData {
	private static final String TAG = "FacebookSdk";

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	static Uri s_targetUri;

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
		final Uri targetUri = s_targetUri;
		new Thread(new Runnable() {
			public void run() {
				Log.i(TAG, "fetchDeferredAppLinkData: " + (targetUri != null ? targetUri : "no deferred app link"));
				completionHandler.onDeferredAppLinkDataFetched(targetUri != null ? new AppLinkData(targetUri) : null);
			}
		}, "FacebookSdk").start();
	}

	public Uri getTargetUri() {
		return m_targetUri;
	}
}
