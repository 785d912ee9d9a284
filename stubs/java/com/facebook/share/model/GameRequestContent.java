package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's GameRequestContent: a game request (invite), made by its Builder.
 */
public final class GameRequestContent {
	/**
	 * Only APP_NON_USERS exists here; the SDK's Filters also has APP_USERS.
	 */
	public enum Filters {
		APP_NON_USERS
	}

	private final String m_message;
	private final String m_title;
	private final Filters m_filters;

	private GameRequestContent(Builder builder) {
		m_message = builder.m_message;
		m_title = builder.m_title;
		m_filters = builder.m_filters;
	}

	@Override
	public String toString() {
		return "{GameRequestContent message:" + m_message + " title:" + m_title + " filters:" + m_filters + "}";
	}

	public static final class Builder {
		private String m_message;
		private String m_title;
		private Filters m_filters;

		public Builder setMessage(String message) {
			m_message = message;
			return this;
		}

		public Builder setTitle(String title) {
			m_title = title;
			return this;
		}

		public Builder setFilters(Filters filters) {
			m_filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
