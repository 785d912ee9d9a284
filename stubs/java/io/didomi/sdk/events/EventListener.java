package io.didomi.sdk.events;

/**
 * Stand-in for the Didomi consent SDK's EventListener: subclass it and override the events to react
 * to; the others do nothing. The SDK calls them on the main thread.
 */
public class EventListener {
	/** The user's consent choices changed. */
	public void consentChanged(ConsentChangedEvent event) {
	}

	/** The consent notice was closed. */
	public void hideNotice(HideNoticeEvent event) {
	}

	/** The preferences screen was closed. */
	public void hidePreferences(HidePreferencesEvent event) {
	}
}
