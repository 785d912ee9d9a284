/*
 * Thin static wrappers that each forward their arguments to one platform or library call, covering
 * WebView settings, video audio focus, view focus, configuration color mode, StrictMode, text font
 * variations, date formatting and notification channels. The class holds no state, so the methods
 * can be called in any order.
 */
package com.sellevan.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.StrictMode;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.services.ads.video.VideoPlayerView;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class AndroidCompat {
	public static void enableSafeBrowsing(WebSettings webSettings) {
		webSettings.setSafeBrowsingEnabled(true);
	}

	public static void disableSafeBrowsing(WebSettings webSettings) {
		webSettings.setSafeBrowsingEnabled(false);
	}

	public static void setVideoAudioFocus(VideoPlayerView videoPlayerView) {
		// Requests transient gain, while clearAudioFocusRequest hands AUDIOFOCUS_NONE to the same
		// setter.
		videoPlayerView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public static void clearAudioFocusRequest(VideoPlayerView videoPlayerView) {
		videoPlayerView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
	}

	public static void focusButtonByDefault(Button button) {
		button.setFocusedByDefault(true);
	}

	public static void focusViewByDefault(TextView textView) {
		textView.setFocusedByDefault(true);
	}

	public static void makeFocusable(TextView textView) {
		textView.setFocusable(View.FOCUSABLE);
	}

	public static void setColorMode(Configuration configuration, int colorMode) {
		// Writes the public field directly, and the value is not checked against the color mode
		// constants here.
		configuration.colorMode = colorMode;
	}

	public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder threadPolicyBuilder) {
		threadPolicyBuilder.detectUnbufferedIo();
	}

	public static void setFontVariation(TextPaint textPaint, String variationSettings) {
		textPaint.setFontVariationSettings(variationSettings);
	}

	public static String formatIsoDate(LocalDateTime localDateTime) {
		// ISO_LOCAL_DATE keeps only year, month and day, so the time of day is discarded.
		return localDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
	}

	public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
		// Uses the same channel id as createAvailabilityChannel, so a channel built there and
		// registered with this manager is the one looked up.
		return manager.getNotificationChannel("com.google.android.gms.availability");
	}

	public static NotificationChannel createAvailabilityChannel(String name) {
		// Creating the channel does not register it; it takes effect only once it is passed to a
		// NotificationManager.
		return new NotificationChannel("com.google.android.gms.availability",
					name, NotificationManager.IMPORTANCE_HIGH);
	}

	public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
		// The result is the same instant with a zero offset, so its local date and time are UTC
		// values.
		return instant.atOffset(ZoneOffset.UTC);
	}
}
