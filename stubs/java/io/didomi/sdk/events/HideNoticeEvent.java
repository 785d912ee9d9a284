package io.didomi.sdk.events;

/**
 * Stand-in for the Didomi consent SDK's HideNoticeEvent: given to EventListener when the consent
 * notice was closed.
 */
public class HideNoticeEvent {
}
