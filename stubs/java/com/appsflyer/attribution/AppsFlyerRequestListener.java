package com.appsflyer.attribution;

import androidx.annotation.NonNull;

/**
 * Stand-in for the AppsFlyer Android SDK's AppsFlyerRequestListener: told how a request to the
 * AppsFlyer servers ended. The stand-in's requests always succeed.
 */
public interface AppsFlyerRequestListener {
	void onSuccess();

	void onError(int code, @NonNull String error);
}
