package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError: why a graph request failed.
 */
public final class FacebookRequestError {
	private final int m_errorCode;
	private final String m_errorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		m_errorCode = errorCode;
		m_errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: errorCode: " + m_errorCode + ", errorMessage: " + m_errorMessage + "}";
	}
}
