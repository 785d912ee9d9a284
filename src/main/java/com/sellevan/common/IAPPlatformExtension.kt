/*
 * Logs validated in-app purchases with their price to the Facebook app-events logger and to
 * m_activity's create_FlurryApi, then lets the base class finish consumption. A purchase whose
 * product details are not cached yet is parked in m_pending_purchase_stat, and a product query is
 * started. on_query_products_complete then replays the parked purchases whose details have
 * arrived. onActivityCreated must run first, since every path uses m_activity.
 */
package com.sellevan.common

import android.os.Bundle

import com.DRATATIA.Log
import com.android.billingclient.api.Purchase
import com.facebook.appevents.AppEventsLogger
import com.jalsatix.Activity

import java.math.BigDecimal
import java.util.Currency

import org.json.JSONObject

class IAPPlatformExtension : com.jalsatix.IAPPlatformExtension() {
    private val TAG: String = "iap-mrgs"
    internal lateinit var m_activity: GPActivity
    /**
     * Holds purchases waiting for product details, and every access locks on the set itself.
     * Because it is a set, adding an equal purchase twice keeps one.
     */
    private var m_pending_purchase_stat: MutableSet<Purchase> = HashSet<Purchase>()

    /**
     * Throws IllegalStateException when the product has no one-time offer; both callers catch it.
     */
    fun add_valid_purchase (purchase: Purchase) {
        val sku = getPurchaseProductId(purchase)
        Log.i(TAG, "addPurchase sku: $sku")
        val skuDetails = getProductDetails(sku)
        if (skuDetails == null) {
            Log.i(TAG, "not found productDetails, request from store")
            synchronized(m_pending_purchase_stat) {
                m_pending_purchase_stat.add(purchase)
            }
            val skus = ArrayList<String>()
            skus.add(sku)
            on_query_products("inapp", skus)
            return
        }
        val oneTimePurchaseDetails = skuDetails.oneTimePurchaseOfferDetails
        if (oneTimePurchaseDetails == null) {
            throw IllegalStateException("One-time purchase offer details not found for product: $sku")
        }
        val logger: AppEventsLogger = AppEventsLogger.newLogger(activity)
        // The price in micros is divided by one million, so 990000 micros logs 0.99 in the
        // product's currency.
        logger.logPurchase(
            BigDecimal.valueOf(oneTimePurchaseDetails.priceAmountMicros / 1E6),
            Currency.getInstance(
                oneTimePurchaseDetails.priceCurrencyCode
            )
        )
        m_activity.create_FlurryApi().logPayment(purchase, skuDetails, oneTimePurchaseDetails)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        m_activity = activity as GPActivity
    }

    override fun on_consume_purchase(purchase: Purchase, sku_data: JSONObject) {
        try {
            // Only a product marked valid is logged; an absent flag counts as invalid.
            if (sku_data.optBoolean("valid", false)) {
                try {
                    add_valid_purchase(purchase)
                } catch (e: Exception) {
                    Log.e(TAG, "is exception raises during add_valid_purchase.logPayment: " + e)
                }
            } else {
                Log.i(
                    TAG,
                    "dnt sendPaymentInfo for invalid payment, sku: " + getPurchaseProductId(
                        purchase
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "is exception raises during sendPaymentInfo: " + e)
            m_activity.onError(e)
        }
        // Runs after the logging attempt even when that logging threw, since every exception above
        // is caught.
        super.on_consume_purchase(purchase, sku_data)
    }

    override fun on_query_products_complete() {
        try {
            // The purchases whose details are known now are taken out of the set under the lock,
            // then logged outside it.
            val _pending_purchase_stat: MutableSet<Purchase> =
                HashSet<Purchase>()
            synchronized(m_pending_purchase_stat) {
                for (purchase in m_pending_purchase_stat) {
                    // A product still unknown after the query stays pending, without a new query.
                    if (getProductDetails(getPurchaseProductId(purchase)) != null)
                        _pending_purchase_stat.add(purchase)
                }
                m_pending_purchase_stat.removeAll(_pending_purchase_stat)
            }
            for (purchase in _pending_purchase_stat) {
                // One purchase that fails to log doesn't keep the others from being logged.
                try {
                    add_valid_purchase(purchase)
                } catch (e: Exception) {
                    Log.e(TAG, "" + e)
                    m_activity.onError(e)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "" + e)
            m_activity.onError(e)
        }
    }
}
