package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: its Result, the outcome of a share.
 */
public interface Sharer {
	final class Result {
		private final String m_postId;

		public Result(String postId) {
			m_postId = postId;
		}

		@Override
		public String toString() {
			return "{Sharer.Result postId:" + m_postId + "}";
		}
	}
}
