/*
 * Holds only debug settings; the library's builder also takes an under-age-of-consent tag.
 */
package com.google.android.ump;

/**
 * Stand-in for UMP's ConsentRequestParameters: the parameters of a consent information update.
 */
public class ConsentRequestParameters {
	private final ConsentDebugSettings m_debug_settings;

	private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
		m_debug_settings = debugSettings;
	}

	public static class Builder {
		private ConsentDebugSettings m_debug_settings;

		public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
			m_debug_settings = debugSettings;
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters(m_debug_settings);
		}
	}
}
