package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent: a link to share, made by its Builder.
 */
public final class ShareLinkContent {
	private final Uri m_contentUrl;

	private ShareLinkContent(Builder builder) {
		m_contentUrl = builder.m_contentUrl;
	}

	@Override
	public String toString() {
		return "{ShareLinkContent contentUrl:" + m_contentUrl + "}";
	}

	public static final class Builder {
		private Uri m_contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			m_contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
