package com.appsflyer;

import androidx.annotation.NonNull;

/**
 * Stand-in for the AppsFlyer Android SDK's AFAdRevenueData: the required details of one ad revenue
 * impression, handed to AppsFlyerLib.logAdRevenue.
 */
public class AFAdRevenueData {
	final String monetizationNetwork;
	final MediationNetwork mediationNetwork;
	final String currencyIso4217Code;
	final double revenue;

	public AFAdRevenueData(@NonNull String monetizationNetwork, @NonNull MediationNetwork mediationNetwork,
			@NonNull String currencyIso4217Code, double revenue) {
		this.monetizationNetwork = monetizationNetwork;
		this.mediationNetwork = mediationNetwork;
		this.currencyIso4217Code = currencyIso4217Code;
		this.revenue = revenue;
	}
}
