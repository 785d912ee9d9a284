package com.appsflyer;

/**
 * Stand-in for the AppsFlyer Android SDK's AppsFlyerConsent: the user's GDPR/DMA consent, handed to
 * AppsFlyerLib.setConsentData.
 */
public class AppsFlyerConsent {
	final Boolean isUserSubjectToGDPR;
	final Boolean hasConsentForDataUsage;
	final Boolean hasConsentForAdsPersonalization;
	final Boolean hasConsentForAdStorage;

	public AppsFlyerConsent(Boolean isUserSubjectToGDPR, Boolean hasConsentForDataUsage,
			Boolean hasConsentForAdsPersonalization, Boolean hasConsentForAdStorage) {
		this.isUserSubjectToGDPR = isUserSubjectToGDPR;
		this.hasConsentForDataUsage = hasConsentForDataUsage;
		this.hasConsentForAdsPersonalization = hasConsentForAdsPersonalization;
		this.hasConsentForAdStorage = hasConsentForAdStorage;
	}
}
