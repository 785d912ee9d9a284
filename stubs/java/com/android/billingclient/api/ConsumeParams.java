package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's ConsumeParams: the token of the purchase to consume.
 */
public final class ConsumeParams {
	private final String m_token;

	private ConsumeParams(String token) {
		m_token = token;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getPurchaseToken() {
		return m_token;
	}

	public static final class Builder {
		private String m_token;

		private Builder() {
		}

		public Builder setPurchaseToken(String purchaseToken) {
			m_token = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			if (m_token == null)
				throw new IllegalArgumentException("Purchase token must be set");
			return new ConsumeParams(m_token);
		}
	}
}
