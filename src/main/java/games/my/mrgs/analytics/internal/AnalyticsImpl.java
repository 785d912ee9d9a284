/*
 * Implements the analytics facade on top of one AppsFlyer wrapper. init configures the wrapper
 * from setup params and start opens its session. Each purchase method turns one store's data into
 * a single logPurchase call with product id, transaction id, currency, quantity and revenue. The
 * store parsers read fixed key names from a map or a JSON string, skip the purchase when a
 * required key is absent, and convert micro-unit prices where the store supplies them.
 * Subscription and trial events go straight to the AppsFlyer library with the wrapper's context,
 * while total-session tracking is posted to the UI thread.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.analytics.internal.events.SubscriptionEvent;
import games.my.mrgs.analytics.internal.events.TrialEvent;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AnalyticsImpl extends MRGSAnalytics {

    private static final String TAG = "MRGSAnalytics";

    /**
     * One wrapper is shared by every method here; init, start and the track methods use its
     * platform flag, session and context.
     */
    private final AppsFlyerImpl appsFlyer = new AppsFlyerImpl();

    /**
     * Reads orderId from a purchase receipt JSON; a null map, a missing key or any parse exception
     * all yield an empty string, so callers always get a non-null id.
     */
    @NonNull
    private String getGoogleOrderId(@Nullable final String jsonData) {
        String orderId = "";
        try {
            final MRGSMap map = MRGSJson.mapWithString(jsonData);
            if (map != null) {
                orderId = map.get("orderId", "");
            }
        } catch (Exception ignored) {
        }
        return orderId;
    }

    /**
     * Same fallback as above: a missing transaction_id or a failing lookup gives an empty string
     * instead of an exception.
     */
    @NonNull
    private String getTransactionId(@NonNull final MRGSMap params) {
        try {
            return params.get("transaction_id", "");
        } catch (Exception ignored) {
        }
        return "";
    }

    @NonNull
    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    /**
     * Returns false, after recording an integration problem, when the params are null or the
     * wrapper's initialize throws a RuntimeException; the platform flag is assigned before
     * initialize runs.
     */
    public boolean init(@NonNull final Context context, @NonNull final MRGServiceParams serviceParams,
                     @Nullable final MRGSAppsFlyerParams appsFlyerParams) {
        if (appsFlyerParams == null) {
            MRGSIntegrationCheck.getInstance().addProblems(TAG, "AppsFlyerParams is null");
            MRGSLog.error(TAG + " initialisation failed, cause: AppsFlyerParams is null");
            return false;
        }
        final boolean isHuaweiPlatform = serviceParams.getPlatform() == MRGSPlatform.HUAWEI;
        appsFlyer.huawei = isHuaweiPlatform;
        try {
            appsFlyer.initialize(context, appsFlyerParams, serviceParams.isUserAnonymizationEnabled());
        } catch (RuntimeException e) {
            MRGSIntegrationCheck.getInstance().addProblems(TAG, "init error: " + e);
            MRGSLog.error(TAG + " init error", e);
            return false;
        }
        return true;
    }

    @Override
    public void sendEvent(@NonNull final String eventName, @Nullable final Map<String, Object> params) {
        appsFlyer.sendEvent(eventName, params);
    }

    /**
     * @hide
     */
    public void start(@NonNull final Activity activity) {
        // Guarded so repeated app starts neither start a session before init nor open a second one
        // while a session already exists.
        if (appsFlyer.isInitialized() && appsFlyer.session == null) {
            appsFlyer.startSession(activity);
        }
    }

    /**
     * @hide
     */
    public void trackAmazonPurchase(@NonNull final MRGSMap params) {
        final Object productId = params.get("productIdentifier");
        final Object price = params.get("price_amount");
        final Object currencyCode = params.get("price_currency_code");
        final Object type = params.get("type");
        // Quantity defaults to 1 when the map lacks it.
        final int quantity = params.get("quantity", 1);
        // Product id, price and type must all be present; unlike the other stores, currency is
        // optional here.
        if (productId != null && price != null && type != null) {
            final String id = productId.toString();
            final String transactionId = getTransactionId(params);
            // Prices on this path are read as whole currency units, e.g. "4.99" becomes 4.99, with
            // no micro-unit division.
            final double revenue = Double.parseDouble(price.toString());
            String currency = currencyCode == null ? null : currencyCode.toString();
            // A null or empty currency code falls back to USD.
            if (!MRGSStringUtils.isNotEmpty(currency)) {
                currency = "USD";
            }
            appsFlyer.logPurchase(id, transactionId, currency, quantity, revenue);
        }
    }

    /**
     * @hide
     */
    public void trackHuaweiPurchase(@NonNull final MRGSMap params, final boolean crossPromoUser) {
        final Object productId = params.get("productId");
        final Object priceMicros = params.get("price_amount_micros");
        final Object currencyCode = params.get("price_currency_code");
        final Object type = params.get("type");
        final Object discountPrice = params.get("discount_price");
        final int quantity = params.get("quantity", 1);

        if (productId != null && priceMicros != null && currencyCode != null && type != null) {
            final String id = productId.toString();
            final String transactionId = getTransactionId(params);
            // Micro-units to units: 4990000 * 1e-6 = 4.99.
            final double price = Double.valueOf(priceMicros.toString()) * 1e-6;
            final double discount = Double.valueOf(discountPrice.toString());
            final String currency = currencyCode.toString();
            // Revenue rule: cross-promo users report 0; otherwise a discount of 0 means no
            // discount and the full price is used, e.g. price 4.99 with discount 2.5 reports 2.5.
            final double revenue =
                    crossPromoUser ? 0 : discount == 0 ? price : discount;
            appsFlyer.logPurchase(id, transactionId, currency, quantity, revenue);
        }
    }

    /**
     * @hide
     */
    public void trackPurchase(
            final String productJson,
            final String receiptJson,
            final int quantity,
            final double discountPrice,
            final boolean crossPromoUser
    ) {
        // A product JSON that does not parse to a map drops the purchase.
        final MRGSMap map = MRGSJson.mapWithString(productJson);
        if (map == null) return;

        final Object productId = map.get("productId");
        final Object priceMicros = map.get("price_amount_micros");
        final Object currencyCode = map.get("price_currency_code");
        final Object type = map.get("type");

        if (productId != null && priceMicros != null && currencyCode != null && type != null) {
            final String itemId = productId.toString();
            // Here the transaction id comes from the receipt's orderId rather than from the
            // product map.
            final String transactionId = getGoogleOrderId(receiptJson);
            final double price = Double.valueOf(priceMicros.toString()) * 1e-6;
            final String itemCurrency = currencyCode.toString();
            // Same revenue rule as the store-map methods, but the discount is passed in by the
            // caller instead of read from the map.
            final double revenue = crossPromoUser ? 0 : discountPrice == 0 ? price : discountPrice;
            appsFlyer.logPurchase(itemId, transactionId, itemCurrency, quantity, revenue);
        }
    }

    /**
     * @hide
     */
    public void trackPurchase(@Nullable final String productId,
                              @Nullable final String transactionId,
                              @Nullable final String currency,
                              final int quantity,
                              final double revenue) {
        // A missing product id, transaction id or currency drops the purchase; quantity and
        // revenue are passed on as given.
        if (productId == null || transactionId == null || currency == null) {
            return;
        }
        appsFlyer.logPurchase(productId, transactionId, currency, quantity, revenue);
    }

    /**
     * @hide
     */
    public void trackSamsungPurchase(@NonNull final MRGSMap params, final boolean crossPromoUser) {
        final Object productId = params.get("productId");
        final Object priceMicros = params.get("price_amount_micros");
        final Object currencyCode = params.get("price_currency_code");
        final Object type = params.get("type");
        // The discount comes from discount_price, the same key the Huawei path reads.
        final Object crossPromoPrice = params.get("discount_price");
        final int quantity = params.get("quantity", 1);

        if (productId != null && priceMicros != null && currencyCode != null && type != null) {
            final String id = productId.toString();
            final String transactionId = getTransactionId(params);
            final double price = Double.valueOf(priceMicros.toString()) * 1e-6;
            final double discountPrice = Double.valueOf(crossPromoPrice.toString());
            final String currency = currencyCode.toString();
            final double revenue =
                    crossPromoUser ? 0 : discountPrice == 0 ? price : discountPrice;
            appsFlyer.logPurchase(id, transactionId, currency, quantity, revenue);
        }
    }

    /**
     * @hide
     */
    public void trackSubscription(@NonNull final SubscriptionEvent event) {
        // Logged with the library directly under af_subscribe, not through the wrapper's
        // sendEvent; the event object supplies the parameter map.
        AppsFlyerLib.getInstance().logEvent(appsFlyer.context, "af_subscribe", event.toMap());
        appsFlyer.log("sendSubscription  " + event);
    }

    /**
     * @hide
     */
    public void trackTotalSession() {
        // Posted to the UI thread, so the wrapper's trackTotalSession runs there whatever thread
        // the caller is on.
        MRGSThreadUtil.runOnUiThread(appsFlyer::trackTotalSession);
    }

    /**
     * @hide
     */
    public void trackTrial(@NonNull final TrialEvent event) {
        // Same direct path as subscriptions, under the af_start_trial event name.
        AppsFlyerLib.getInstance().logEvent(appsFlyer.context, "af_start_trial", event.toMap());
        appsFlyer.log("sendTrial  " + event);
    }
}
