package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's BillingClientStateListener: the setup callback.
 */
public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
