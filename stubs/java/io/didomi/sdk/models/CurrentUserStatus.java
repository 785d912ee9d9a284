package io.didomi.sdk.models;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Didomi consent SDK's CurrentUserStatus: the user's choice for each purpose and
 * vendor of the notice, keyed by id.
 */
public class CurrentUserStatus {
	private final Map<String, PurposeStatus> m_purposes;
	private final Map<String, VendorStatus> m_vendors;

	public CurrentUserStatus(Map<String, PurposeStatus> purposes, Map<String, VendorStatus> vendors) {
		m_purposes = Collections.unmodifiableMap(purposes);
		m_vendors = Collections.unmodifiableMap(vendors);
	}

	public Map<String, PurposeStatus> getPurposes() {
		return m_purposes;
	}

	public Map<String, VendorStatus> getVendors() {
		return m_vendors;
	}

	/** Whether the user enabled one purpose. */
	public static class PurposeStatus {
		private final String m_id;
		private final boolean m_enabled;

		public PurposeStatus(String id, boolean enabled) {
			m_id = id;
			m_enabled = enabled;
		}

		public boolean getEnabled() {
			return m_enabled;
		}
	}

	/** Whether the user enabled one vendor. */
	public static class VendorStatus {
		private final String m_id;
		private final boolean m_enabled;

		public VendorStatus(String id, boolean enabled) {
			m_id = id;
			m_enabled = enabled;
		}

		public boolean getEnabled() {
			return m_enabled;
		}
	}
}
