package io.didomi.sdk.exceptions;

/**
 * Stand-in for the Didomi consent SDK's DidomiNotReadyException: thrown by the members that need
 * the SDK to be ready when they are called before it is.
 */
public class DidomiNotReadyException extends Exception {
	public DidomiNotReadyException() {
		super("Didomi SDK is not ready. Call this method after the onReady event has been triggered.");
	}
}
