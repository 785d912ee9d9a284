package io.didomi.sdk;

/**
 * Stand-in for the Didomi consent SDK's Purpose: one purpose of the notice that the user is asked
 * to consent to.
 */
public class Purpose {
	private final String m_id;
	final String name;

	Purpose(String id, String name) {
		m_id = id;
		this.name = name;
	}

	public String getId() {
		return m_id;
	}
}
