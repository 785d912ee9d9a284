package io.didomi.sdk.events;

/**
 * Stand-in for the Didomi consent SDK's ConsentChangedEvent: given to EventListener when the
 * user's consent choices changed.
 */
public class ConsentChangedEvent {
}
