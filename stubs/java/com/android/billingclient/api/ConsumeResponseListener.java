package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's ConsumeResponseListener: the end of a consumption.
 */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
