package io.didomi.sdk;

/**
 * Stand-in for the Didomi consent SDK's Vendor: one partner of the notice that the user is asked to
 * consent to.
 */
public class Vendor {
	private final String m_id;
	final String name;

	Vendor(String id, String name) {
		m_id = id;
		this.name = name;
	}

	public String getId() {
		return m_id;
	}
}
