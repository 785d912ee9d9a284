package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's QueryPurchasesParams: the product type to list.
 */
public final class QueryPurchasesParams {
	private final String m_type;

	private QueryPurchasesParams(String type) {
		m_type = type;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	String getProductType() {
		return m_type;
	}

	public static class Builder {
		private String m_type;

		private Builder() {
		}

		public Builder setProductType(String productType) {
			m_type = productType;
			return this;
		}

		public QueryPurchasesParams build() {
			if (m_type == null)
				throw new IllegalArgumentException("Product type must be set");
			return new QueryPurchasesParams(m_type);
		}
	}
}
