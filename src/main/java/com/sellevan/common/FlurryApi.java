package com.sellevan.common;

/**
 * Every method, including the constructor, has an empty body, so creating it, forwarding lifecycle
 * events or logging a purchase with its product and offer details does nothing.
 */
public class FlurryApi
{
    public FlurryApi(String key)
    {
    }

    public void onActivityCreate(GPActivity activity)
    {
    }

    public void onStart(GPActivity activity)
    {
    }

    public void onStop(GPActivity activity)
    {
    }

    public void logPayment(com.android.billingclient.api.Purchase _payment,
                           com.android.billingclient.api.ProductDetails _details,
                           com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails _offer_details)
    {
    }

}
