/*
 * logPurchase here only writes to the log; the SDK records a purchase app event for sending.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: app events are accepted and logged.
 */
public class AppEventsLogger {
	private static final String TAG = "FacebookSdk";

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		if (context == null)
			throw new IllegalArgumentException("Argument 'context' cannot be null");
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
	}
}
