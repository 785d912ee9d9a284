/*
 * Handles the server's reply to a payment check upload and forwards verified purchases to
 * analytics. uploadFinished parses the reply as JSON and requires status 200 and a "response"
 * object. It then builds a PaymentCheck and stops if the purchase is reported server-to-server or
 * was validated before. Otherwise each product becomes a purchase event, or a trial or
 * subscription event, sent through AnalyticsImpl. Exceptions are logged and not rethrown.
 */
package games.my.mrgs.analytics.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.analytics.internal.events.SubscriptionEvent
import games.my.mrgs.analytics.internal.events.TrialEvent
import games.my.mrgs.internal.MRGSTransferManager
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class PaymentCheckHandler : MRGSTransferManager.MRGSTransferManagerDelegate {

    override fun uploadFailed(path: MRGSMap?, checksum: String?, extraAttributes: MRGSMap?) {
        // do nothing
    }

    /**
     * The path argument is parsed as the JSON reply body, and a null value ends the call.
     */
    override fun uploadFinished(path: String?, extraAttributes: MRGSMap?) {
        path ?: return

        val json = try {
            JSONObject(path)
        } catch (e: Exception) {
            MRGSLog.d("MRGSAnalytics - payment handler error: $e")
            return
        }

        // optInt yields 0 when "status" is missing or not numeric, so such replies stop here
        // silently, like any non-200 status.
        if (json.optInt("status") != 200) {
            return
        }

        val response = json.optJSONObject("response")

        if (response == null) {
            MRGSLog.d("MRGSAnalytics trackPurchase failed, cause: response is null.")
            return
        }

        try {
            val paymentCheck = PaymentCheck(response)

            // The server-to-server check runs before the repeat-validation check, so an S2S
            // purchase is skipped with this message even on its first validation.
            if (paymentCheck.shouldSendToAppsflyer.not()) {
                MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.")
                return
            }

            // If it's second validation, skip it
            if (paymentCheck.isFirstClientValidation.not()) {
                MRGSLog.d("MRGSAnalytics trackPurchase was sent before: $paymentCheck")
                return
            }

            MRGSLog.d("MRGSAnalytics trackPurchase: $paymentCheck")

            if (paymentCheck.isSubscription) {
                trackSubscription(paymentCheck)
            } else {
                trackPurchase(paymentCheck)
            }
        } catch (error: Exception) {
            MRGSLog.error("MRGSAnalytics trackPurchase failed, cause: ${error.message}", error)
        }
    }

    private fun trackPurchase(paymentCheck: PaymentCheck) {
        val analytics = MRGSAnalytics.getInstance()

        // If the analytics instance is not AnalyticsImpl, nothing is tracked or logged. Each
        // product gets one event, and all of them share the check's transactionId. Test purchases
        // go out with price 0.0 but keep their currency and quantity.
        if (analytics is AnalyticsImpl) {
            paymentCheck.products.forEach { product ->
                analytics.trackPurchase(
                    productId = product.productId,
                    transactionId = paymentCheck.transactionId,
                    currency = product.currency,
                    quantity = product.quantity,
                    price = if (paymentCheck.isTestPurchase) 0.0 else product.price,
                )
            }
        }
    }

    private fun trackSubscription(paymentCheck: PaymentCheck) {
        val analytics = MRGSAnalytics.getInstance()
        val transactionId = paymentCheck.transactionId
        val platform = "google"

        if (analytics is AnalyticsImpl) {
            paymentCheck.products.forEach {
                // The try sits inside the loop, so a product whose event fails is logged and the
                // remaining products are still tracked.
                try {
                    if (paymentCheck.isTrialPeriod) {
                        val trialEvent = TrialEvent.newEvent(platform, transactionId, it)
                        analytics.trackTrial(trialEvent)
                    } else {
                        // Status is true only for PaymentStatus.OK, and every other status is
                        // reported as false.
                        val status = paymentCheck.paymentStatus == PaymentCheck.PaymentStatus.OK
                        val isTest = paymentCheck.isTestPurchase
                        val subEvent = SubscriptionEvent.newEvent(platform, transactionId, it, status, isTest)
                        analytics.trackSubscription(subEvent)
                    }
                } catch (err: Exception) {
                    MRGSLog.d("MRGSAnalytics trackSubscription failed: $err")
                }
            }
        }
    }
}
