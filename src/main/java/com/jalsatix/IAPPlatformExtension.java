package com.jalsatix;

import android.os.Bundle;

import com.DRATATIA.Log;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play Billing bridge. Each command answers "progress" when it reached the store, and its result
 * comes later through nativeResponse under the command's name, as JSON with a "status":
 * - iap_query_products {"type":"inapp","skus":[ids]}: {"status":"success","products":[{"sku",
 *   "type","title","description","price","price_amount_micros","currency"}]} (the products the store
 *   knows; their details are kept) or {"status":"failed","code":n}.
 * - iap_purchase {"sku":id} (an "inapp" product whose details were not queried yet is looked up
 *   in the store first): {"status":"success","sku","token","order_id","purchase_json","signature"}
 *   for a paid purchase, {"status":"pending","sku"} for one not paid yet, {"status":"cancelled"}
 *   when the flow ended unpaid, {"status":"cancelled","sku","code":n} when the store sells no such
 *   product (no flow opens, nothing is paid), or {"status":"failed","code":n}.
 *   Paid purchases still owned when the store connects are sent the same way.
 * - iap_consume {"token":token,"valid":bool}, after the game's server checked a paid purchase
 *   ("failed" at once for a token this extension doesn't hold):
 *   {"status":"success"|"failed","token","code"}.
 */
public class IAPPlatformExtension extends PlatformExtension {

	private static final String TAG = "iap";

	/**
	 * Set in onActivityCreated, where the store connection is made.
	 */
	protected Activity activity = null;
	private BillingClient m_client = null;
	private final Map<String, ProductDetails> m_products = new ConcurrentHashMap<>();
	/**
	 * Paid purchases not yet consumed, by token; iap_consume takes them from here.
	 */
	private final Map<String, Purchase> m_purchases = new ConcurrentHashMap<>();

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		m_client = BillingClient.newBuilder(activity)
				.setListener((result, purchases) -> on_purchases_updated(result, purchases))
				.enablePendingPurchases()
				.build();
		m_client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				Log.i(TAG, "billing setup: " + result.getResponseCode());
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
					query_owned_purchases();
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.w(TAG, "billing service disconnected");
			}
		});
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (m_client != null)
			m_client.endConnection();
	}

	@Override
	public String process(Activity activity, String command, String data) throws Exception {
		if (command.equals("iap_query_products")) {
			JSONObject args = new JSONObject(data);
			JSONArray ids = args.getJSONArray("skus");
			List<String> skus = new ArrayList<>();
			for (int i = 0; i < ids.length(); i++)
				skus.add(ids.getString(i));
			if (skus.isEmpty())
				return "failed";
			on_query_products(args.optString("type", BillingClient.ProductType.INAPP), skus);
			return "progress";
		} else if (command.equals("iap_purchase")) {
			return purchase(activity, new JSONObject(data).getString("sku")) ? "progress" : "failed";
		} else if (command.equals("iap_consume")) {
			JSONObject sku_data = new JSONObject(data);
			// Taken out while it is consumed, so a second call for it fails instead of
			// consuming and logging it twice; a failed consumption puts it back.
			Purchase purchase = m_purchases.remove(sku_data.optString("token"));
			if (purchase == null)
				return "failed";
			on_consume_purchase(purchase, sku_data);
			return "progress";
		}
		return null;
	}

	public String getPurchaseProductId(Purchase purchase) {
		return purchase.getProducts().get(0);
	}

	/**
	 * The details kept from an earlier query, or null.
	 */
	public ProductDetails getProductDetails(String sku) {
		return m_products.get(sku);
	}

	/**
	 * Queries the store; the details found are kept, the answer goes to the engine under
	 * iap_query_products, and on_query_products_complete follows when any were found.
	 */
	public void on_query_products(String type, List<String> skus) {
		m_client.queryProductDetailsAsync(details_query(type, skus), (result, details) -> on_products(result, details));
	}

	private static QueryProductDetailsParams details_query(String type, List<String> skus) {
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (String sku : skus)
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
		return QueryProductDetailsParams.newBuilder().setProductList(products).build();
	}

	/**
	 * Called after a query that found products; subclasses finish work that waited for details.
	 */
	public void on_query_products_complete() {
	}

	/**
	 * Consumes the purchase in the store; the answer goes to the engine under iap_consume.
	 */
	public void on_consume_purchase(final Purchase purchase, JSONObject sku_data) {
		final String token = purchase.getPurchaseToken();
		m_client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, purchaseToken) -> {
			int code = result.getResponseCode();
			if (code != BillingClient.BillingResponseCode.OK)
				m_purchases.put(token, purchase);
			respond("iap_consume", json("status", code == BillingClient.BillingResponseCode.OK ? "success" : "failed",
					"token", token, "code", code));
		});
	}

	private void on_products(BillingResult result, List<ProductDetails> details) {
		int code = result.getResponseCode();
		// ITEM_UNAVAILABLE: the store knows none of them, an empty answer.
		if (code != BillingClient.BillingResponseCode.OK && code != BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
			respond("iap_query_products", json("status", "failed", "code", code));
			return;
		}
		JSONArray products = new JSONArray();
		for (ProductDetails product : details) {
			m_products.put(product.getProductId(), product);
			JSONObject item = json("sku", product.getProductId(), "type", product.getProductType(),
					"title", product.getTitle(), "description", product.getDescription());
			ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
			if (offer != null) {
				put(item, "price", offer.getFormattedPrice());
				put(item, "price_amount_micros", offer.getPriceAmountMicros());
				put(item, "currency", offer.getPriceCurrencyCode());
			}
			products.put(item);
		}
		respond("iap_query_products", json("status", "success", "products", products));
		// Not after an empty answer: no details came for the work that waits for them.
		if (!details.isEmpty())
			on_query_products_complete();
	}

	private boolean purchase(final Activity activity, final String sku) {
		ProductDetails details = getProductDetails(sku);
		if (details != null)
			return launch(activity, sku, details) == BillingClient.BillingResponseCode.OK;
		// Play Billing opens a flow only with the product's details: they are asked for first.
		Log.i(TAG, "purchase: no details for " + sku + ", asking the store");
		m_client.queryProductDetailsAsync(details_query(BillingClient.ProductType.INAPP, Collections.singletonList(sku)),
				(result, found) -> {
					int code = result.getResponseCode();
					if (found.isEmpty()) {
						boolean unknown = code == BillingClient.BillingResponseCode.OK || code == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
						respond("iap_purchase", json("status", unknown ? "cancelled" : "failed", "sku", sku, "code", code));
						return;
					}
					m_products.put(sku, found.get(0));
					int launched = launch(activity, sku, found.get(0));
					if (launched != BillingClient.BillingResponseCode.OK)
						respond("iap_purchase", json("status", "failed", "code", launched));
				});
		return true;
	}

	private int launch(Activity activity, String sku, ProductDetails details) {
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(Collections.singletonList(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
				.build();
		BillingResult result = m_client.launchBillingFlow(activity, params);
		Log.i(TAG, "purchase " + sku + ": " + result.getResponseCode());
		return result.getResponseCode();
	}

	private void on_purchases_updated(BillingResult result, List<Purchase> purchases) {
		int code = result.getResponseCode();
		if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases)
				on_purchase(purchase);
		} else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
			respond("iap_purchase", json("status", "cancelled"));
		} else {
			respond("iap_purchase", json("status", "failed", "code", code));
		}
	}

	/**
	 * Paid purchases left unconsumed (the game stopped before consuming them) go to the engine
	 * again, as if just bought.
	 */
	private void query_owned_purchases() {
		m_client.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				(result, purchases) -> {
					if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
						return;
					for (Purchase purchase : purchases)
						on_purchase(purchase);
				});
	}

	private void on_purchase(Purchase purchase) {
		String sku = getPurchaseProductId(purchase);
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			respond("iap_purchase", json("status", "pending", "sku", sku));
			return;
		}
		m_purchases.put(purchase.getPurchaseToken(), purchase);
		respond("iap_purchase", json("status", "success", "sku", sku, "token", purchase.getPurchaseToken(),
				"order_id", purchase.getOrderId(), "purchase_json", purchase.getOriginalJson(),
				"signature", purchase.getSignature()));
	}

	private static void respond(String command, JSONObject result) {
		Log.i(TAG, command + ": " + result);
		nativeResponse(command, result.toString());
	}

	private static JSONObject json(Object... pairs) {
		JSONObject ret = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			put(ret, (String) pairs[i], pairs[i + 1]);
		return ret;
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}
}
