package io.didomi.sdk.events;

/**
 * Stand-in for the Didomi consent SDK's HidePreferencesEvent: given to EventListener when the
 * preferences screen was closed.
 */
public class HidePreferencesEvent {
}
