/*
 * Declares only part of the library's interface: there is no consent status or form availability
 * query.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for UMP's ConsentInformation: the app's consent state (see UserMessagingPlatform).
 */
public interface ConsentInformation {
	void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
		OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
		OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener);

	boolean canRequestAds();

	PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

	void reset();

	enum PrivacyOptionsRequirementStatus {
		UNKNOWN, NOT_REQUIRED, REQUIRED
	}

	interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}
}
