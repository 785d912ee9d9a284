package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's ProductDetails: a product the store sells, with its
 * one-time price. Only the store (StandInStore) makes them, as only the real store does.
 */
public final class ProductDetails {
	private final String m_id;
	private final String m_type;
	private final String m_title;
	private final String m_description;
	private final OneTimePurchaseOfferDetails m_offer;

	ProductDetails(String id, String type, String title, String description, OneTimePurchaseOfferDetails offer) {
		m_id = id;
		m_type = type;
		m_title = title;
		m_description = description;
		m_offer = offer;
	}

	public String getProductId() {
		return m_id;
	}

	public String getProductType() {
		return m_type;
	}

	public String getTitle() {
		return m_title;
	}

	public String getDescription() {
		return m_description;
	}

	/**
	 * The price of an "inapp" product; null for a subscription.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return m_offer;
	}

	@Override
	public String toString() {
		return "ProductDetails{productId='" + m_id + "', productType='" + m_type + "'}";
	}

	public static final class OneTimePurchaseOfferDetails {
		private final String m_formatted;
		private final long m_micros;
		private final String m_currency;

		OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
			m_formatted = formattedPrice;
			m_micros = priceAmountMicros;
			m_currency = priceCurrencyCode;
		}

		public String getFormattedPrice() {
			return m_formatted;
		}

		public long getPriceAmountMicros() {
			return m_micros;
		}

		public String getPriceCurrencyCode() {
			return m_currency;
		}
	}
}
