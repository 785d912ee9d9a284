package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the AppsFlyer Android SDK's AppsFlyerLib: accepts and logs each call (tag
 * "AppsFlyer"), as the SDK does on a device whose servers answer. Request listeners are told of
 * success on the main looper. As in the SDK, with waitForCustomerUserId(true) and no customer user
 * id, start holds the launch until setCustomerIdAndLogSession gives one.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private String devKey;
	private String customerUserId;
	private boolean waitForCustomerUserId;
	/** Set while a start waits for the customer user id; the listener it was given may be null. */
	private boolean launchHeld;
	private AppsFlyerRequestListener heldLaunchListener;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener,
			Context context) {
		devKey = key;
		Log.i(TAG, "init devKey=" + key);
		return this;
	}

	public synchronized void setCustomerUserId(String id) {
		customerUserId = id;
		Log.i(TAG, "setCustomerUserId " + id);
	}

	public synchronized void waitForCustomerUserId(boolean wait) {
		waitForCustomerUserId = wait;
		Log.i(TAG, "waitForCustomerUserId " + wait);
	}

	public synchronized void start(Context context, String key, AppsFlyerRequestListener listener) {
		if (key != null) {
			devKey = key;
		}
		// A new start replaces a launch that was still held.
		launchHeld = waitForCustomerUserId && customerUserId == null;
		heldLaunchListener = launchHeld ? listener : null;
		if (launchHeld) {
			Log.i(TAG, "start: CustomerUserId not set, launch held until setCustomerIdAndLogSession");
			return;
		}
		sendLaunch(listener);
	}

	public synchronized void setCustomerIdAndLogSession(String id, Context context) {
		setCustomerUserId(id);
		if (launchHeld) {
			launchHeld = false;
			AppsFlyerRequestListener listener = heldLaunchListener;
			heldLaunchListener = null;
			sendLaunch(listener);
		}
		else {
			Log.i(TAG, "setCustomerIdAndLogSession: no launch was waiting, customer user id set");
		}
	}

	public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues,
			AppsFlyerRequestListener listener) {
		Log.i(TAG, "logEvent " + eventName + " " + sorted(eventValues));
		tellSuccess(listener);
	}

	public synchronized void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
		Log.i(TAG, "logAdRevenue monetizationNetwork=" + adRevenueData.monetizationNetwork
				+ " mediationNetwork=" + adRevenueData.mediationNetwork
				+ " currency=" + adRevenueData.currencyIso4217Code
				+ " revenue=" + adRevenueData.revenue
				+ " " + sorted(additionalParameters));
	}

	public synchronized void setCurrencyCode(String currencyCode) {
		Log.i(TAG, "setCurrencyCode " + currencyCode);
	}

	public synchronized void setHost(String hostPrefix, String hostName) {
		Log.i(TAG, "setHost prefix=" + hostPrefix + " host=" + hostName);
	}

	public synchronized void setConsentData(AppsFlyerConsent consent) {
		Log.i(TAG, "setConsentData isUserSubjectToGDPR=" + consent.isUserSubjectToGDPR
				+ " hasConsentForDataUsage=" + consent.hasConsentForDataUsage
				+ " hasConsentForAdsPersonalization=" + consent.hasConsentForAdsPersonalization
				+ " hasConsentForAdStorage=" + consent.hasConsentForAdStorage);
	}

	private void sendLaunch(AppsFlyerRequestListener listener) {
		Log.i(TAG, "start: launch sent devKey=" + devKey + " customerUserId=" + customerUserId);
		tellSuccess(listener);
	}

	private static void tellSuccess(AppsFlyerRequestListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(listener::onSuccess);
		}
	}

	private static Map<String, Object> sorted(Map<String, Object> values) {
		return values == null ? new TreeMap<>() : new TreeMap<>(values);
	}
}
