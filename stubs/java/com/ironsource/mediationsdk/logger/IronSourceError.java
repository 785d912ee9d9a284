package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ironSource SDK's IronSourceError: an error code and message.
 */
public class IronSourceError {
	private final int m_error_code;
	private final String m_error_message;

	public IronSourceError(int errorCode, String errorMessage) {
		m_error_code = errorCode;
		m_error_message = errorMessage;
	}

	public int getErrorCode() {
		return m_error_code;
	}

	public String getErrorMessage() {
		return m_error_message;
	}

	@Override
	public String toString() {
		return "errorCode:" + m_error_code + ", errorMessage:" + m_error_message;
	}
}
