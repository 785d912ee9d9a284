package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's BillingResult: a response code and a debug message.
 */
public final class BillingResult {
	private final int m_code;
	private final String m_message;

	private BillingResult(int code, String message) {
		m_code = code;
		m_message = message;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public int getResponseCode() {
		return m_code;
	}

	public String getDebugMessage() {
		return m_message;
	}

	@Override
	public String toString() {
		return "Response Code: " + m_code + ", Debug Message: " + m_message;
	}

	public static class Builder {
		private int m_code = BillingClient.BillingResponseCode.OK;
		private String m_message = "";

		private Builder() {
		}

		public Builder setResponseCode(int code) {
			m_code = code;
			return this;
		}

		public Builder setDebugMessage(String message) {
			m_message = message;
			return this;
		}

		public BillingResult build() {
			return new BillingResult(m_code, m_message);
		}
	}
}
