package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing Library's Purchase: the store's purchase JSON and its signature,
 * read as the library reads them.
 */
public class Purchase {
	private final String m_json;
	private final String m_signature;
	private final JSONObject m_parsed;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		m_json = jsonPurchaseInfo;
		m_signature = signature;
		m_parsed = new JSONObject(jsonPurchaseInfo);
	}

	public List<String> getProducts() {
		List<String> products = new ArrayList<>();
		JSONArray ids = m_parsed.optJSONArray("productIds");
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++)
				products.add(ids.optString(i));
		} else if (m_parsed.has("productId")) {
			products.add(m_parsed.optString("productId"));
		}
		return products;
	}

	public String getPurchaseToken() {
		return m_parsed.optString("token", m_parsed.optString("purchaseToken"));
	}

	public String getOrderId() {
		return m_parsed.optString("orderId");
	}

	/**
	 * The JSON's purchaseState 4 is a pending purchase; any other is purchased.
	 */
	public int getPurchaseState() {
		return m_parsed.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
	}

	public String getOriginalJson() {
		return m_json;
	}

	public String getSignature() {
		return m_signature;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Purchase))
			return false;
		Purchase other = (Purchase) o;
		return m_json.equals(other.m_json) && Objects.equals(m_signature, other.m_signature);
	}

	@Override
	public int hashCode() {
		return m_json.hashCode();
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + m_json;
	}

	public @interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED = 1;
		int PENDING = 2;
	}
}
