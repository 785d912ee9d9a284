package io.didomi.sdk.functionalinterfaces;

/**
 * Stand-in for the Didomi consent SDK's DidomiCallable: the callback given to Didomi.onReady and
 * Didomi.onError.
 */
public interface DidomiCallable {
	void call() throws Exception;
}
