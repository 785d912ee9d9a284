/*
 * Answers billing calls from StandInStore instead of a store service, posting each answer to the
 * main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing Library's BillingClient (the Billing 7 API): a client of the store
 * that StandInStore keeps. A connection is set up at once; every answer comes on the main thread,
 * as the library's do; a client not connected (or ended) answers SERVICE_DISCONNECTED.
 */
public class BillingClient {
	private static final String TAG = "BillingClient";

	private final Context m_context;
	private final PurchasesUpdatedListener m_listener;
	private final Handler m_main = new Handler(Looper.getMainLooper());
	private volatile boolean m_connected = false;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		m_context = context;
		m_listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public void startConnection(final BillingClientStateListener listener) {
		Log.i(TAG, "startConnection");
		// No service is bound: unlike the library, whose setup can fail, every call reports OK on
		// the next main-looper turn.
		m_main.post(() -> {
			m_connected = true;
			listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
		});
	}

	public void endConnection() {
		Log.i(TAG, "endConnection");
		m_connected = false;
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params,
			final ProductDetailsResponseListener listener) {
		Log.i(TAG, "queryProductDetailsAsync " + params.getProductList().size() + " product(s)");
		if (!m_connected) {
			m_main.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
			return;
		}
		final List<ProductDetails> found = StandInStore.find(params.getProductList());
		final BillingResult result = found.isEmpty()
				? result(BillingResponseCode.ITEM_UNAVAILABLE, "No product details found.")
				: result(BillingResponseCode.OK, "");
		m_main.post(() -> listener.onProductDetailsResponse(result, found));
	}

	/**
	 * Starts the purchase flow of the first product; its end reaches the PurchasesUpdatedListener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!m_connected)
			return disconnected();
		final ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
		Log.i(TAG, "launchBillingFlow " + details.getProductId());
		// Unlike the library, no purchase screen is started here; StandInStore.buy decides the
		// outcome that the listener receives.
		m_main.post(() -> {
			List<Purchase> bought = new ArrayList<>();
			BillingResult end = StandInStore.buy(m_context.getPackageName(), details, bought);
			Log.i(TAG, "purchase flow ended: " + end);
			m_listener.onPurchasesUpdated(end, bought.isEmpty() ? null : bought);
		});
		return result(BillingResponseCode.OK, "");
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
		Log.i(TAG, "queryPurchasesAsync " + params.getProductType());
		if (!m_connected) {
			m_main.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
			return;
		}
		final List<Purchase> owned = StandInStore.owned(params.getProductType());
		m_main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		Log.i(TAG, "consumeAsync " + params.getPurchaseToken());
		if (!m_connected) {
			m_main.post(() -> listener.onConsumeResponse(disconnected(), params.getPurchaseToken()));
			return;
		}
		m_main.post(() -> {
			BillingResult result = StandInStore.consume(params.getPurchaseToken())
					? result(BillingResponseCode.OK, "")
					: result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
			listener.onConsumeResponse(result, params.getPurchaseToken());
		});
	}

	private static BillingResult result(int code, String message) {
		return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
	}

	private static BillingResult disconnected() {
		return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
	}

	public static final class Builder {
		private final Context m_context;
		private PurchasesUpdatedListener m_listener;
		private boolean m_pending;

		private Builder(Context context) {
			m_context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			m_listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			m_pending = true;
			return this;
		}

		public BillingClient build() {
			if (m_context == null)
				throw new IllegalArgumentException("Please provide a valid Context.");
			if (m_listener == null)
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			if (!m_pending)
				throw new IllegalArgumentException("Support for pending purchases must be enabled.");
			return new BillingClient(m_context, m_listener);
		}
	}

	public @interface ProductType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	public @interface BillingResponseCode {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_UNAVAILABLE = 4;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}
}
