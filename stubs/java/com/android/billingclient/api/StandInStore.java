package com.android.billingclient.api;

import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Not part of the Play Billing Library: the store behind the BillingClient stand-in, one per
 * process as the Play Store is one per device. It knows no products and does not pay (a purchase
 * flow ends USER_CANCELED, nothing is owned) until code among the tests gives it products with
 * addProduct and lets it pay with setPaying; the project's main code never uses this class.
 * A paid purchase is owned until it is consumed. Purchases are signed with SHA256withRSA, as Play
 * signs them, by a key made once per process; publicKey() is its public half.
 */
public final class StandInStore {
	private static final Map<String, ProductDetails> s_products = new LinkedHashMap<>();
	private static final Map<String, Purchase> s_owned = new LinkedHashMap<>();
	private static final Random s_random = new Random();
	private static boolean s_paying = false;
	private static KeyPair s_keys = null;

	private StandInStore() {
	}

	/**
	 * Lists a one-time ("inapp") product, priced in millionths of the currency unit.
	 */
	public static synchronized void addProduct(String productId, String title, String description,
			long priceAmountMicros, String priceCurrencyCode) {
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setCurrency(Currency.getInstance(priceCurrencyCode));
		String formatted = format.format(BigDecimal.valueOf(priceAmountMicros, 6));
		s_products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, title,
				description, new ProductDetails.OneTimePurchaseOfferDetails(formatted, priceAmountMicros,
						priceCurrencyCode)));
	}

	/**
	 * With true, a purchase flow of a listed product that is not owned ends paid.
	 */
	public static synchronized void setPaying(boolean paying) {
		s_paying = paying;
	}

	/**
	 * The purchases owned and not yet consumed.
	 */
	public static synchronized List<Purchase> owned() {
		return new ArrayList<>(s_owned.values());
	}

	public static synchronized PublicKey publicKey() {
		return keys().getPublic();
	}

	/**
	 * Back to the first state: no products, nothing owned, not paying.
	 */
	public static synchronized void reset() {
		s_products.clear();
		s_owned.clear();
		s_paying = false;
	}

	static synchronized List<ProductDetails> find(List<QueryProductDetailsParams.Product> products) {
		List<ProductDetails> found = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : products) {
			ProductDetails details = s_products.get(product.getProductId());
			if (details != null && details.getProductType().equals(product.getProductType()))
				found.add(details);
		}
		return found;
	}

	/**
	 * Ends a purchase flow of the product; a paid purchase is added to bought and owned.
	 */
	static synchronized BillingResult buy(String packageName, ProductDetails details, List<Purchase> bought) {
		String id = details.getProductId();
		if (!s_products.containsKey(id))
			return result(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available.");
		for (Purchase purchase : s_owned.values()) {
			if (purchase.getProducts().contains(id))
				return result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
		}
		if (!s_paying)
			return result(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", s_random.nextInt(10000),
					s_random.nextInt(10000), s_random.nextInt(10000), s_random.nextInt(100000)));
			json.put("packageName", packageName);
			json.put("productId", id);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("purchaseToken", UUID.randomUUID().toString());
			json.put("quantity", 1);
			json.put("acknowledged", false);
			String text = json.toString();
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(keys().getPrivate());
			signer.update(text.getBytes("UTF-8"));
			Purchase purchase = new Purchase(text, Base64.getEncoder().encodeToString(signer.sign()));
			s_owned.put(purchase.getPurchaseToken(), purchase);
			bought.add(purchase);
			return result(BillingClient.BillingResponseCode.OK, "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized List<Purchase> owned(String productType) {
		List<Purchase> owned = new ArrayList<>();
		for (Purchase purchase : s_owned.values()) {
			ProductDetails details = s_products.get(purchase.getProducts().get(0));
			if (details != null && details.getProductType().equals(productType))
				owned.add(purchase);
		}
		return owned;
	}

	static synchronized boolean consume(String token) {
		return s_owned.remove(token) != null;
	}

	private static KeyPair keys() {
		if (s_keys == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				s_keys = generator.generateKeyPair();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return s_keys;
	}

	private static BillingResult result(int code, String message) {
		return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
	}
}
