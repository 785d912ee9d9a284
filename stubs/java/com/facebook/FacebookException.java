package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: the error an SDK call or callback reports.
 */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
