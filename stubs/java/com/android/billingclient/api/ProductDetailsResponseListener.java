package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing Library's ProductDetailsResponseListener (the Billing 7 form, with
 * the list of found products).
 */
public interface ProductDetailsResponseListener {
	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
