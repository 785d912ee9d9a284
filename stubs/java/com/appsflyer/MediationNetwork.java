package com.appsflyer;

/**
 * Stand-in for the AppsFlyer Android SDK's MediationNetwork: the mediation network an ad revenue
 * impression came through (only the constants the project uses).
 */
public enum MediationNetwork {
	IRONSOURCE,
	APPLOVIN_MAX,
	DIRECT_MONETIZATION_NETWORK
}
