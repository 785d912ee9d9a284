/*
 * Bridges a purchase command to an activity started for result and routes the outcome back.
 * process starts the purchase and answers "pending" at once, and onActivityResult later reports
 * the result under the same command name through nativeResponse. m_activity is only set in
 * onActivityCreated, so that must run before process.
 */
package com.sellevan.common;

import android.content.Intent;
import android.os.Bundle;

import com.DRATATIA.Log;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

public class IAPFxNativePlatformExtension extends PlatformExtension {

	private final String TAG = "iap-fx_native";
	private static final int FX_NATIVE_PURCHASE = 100500200;
	BaseActivity m_activity;

	public boolean fxNativeIapPurchase(String command) {
		return m_activity.loadUrl(command, FX_NATIVE_PURCHASE);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		super.onActivityCreated(activity, bundle);
		m_activity = (BaseActivity) activity;
	}	

	@Override
	public boolean onActivityResult(Activity activity, int request, int result, Intent data) {
		if (request == FX_NATIVE_PURCHASE) {
			Log.i(TAG, "onActivityResult : " + request + "/" + result);
			if (result == Activity.RESULT_OK) { // successful purchase
				String json = data.getStringExtra("data");
				nativeResponse("fx_native_iap_purchase", json);
			}
			else { // payment not completed
				nativeResponse("fx_native_iap_purchase", "close");
			}
			// Returning true marks this result as handled here; any other request code returns
			// false so other handlers can take it.
			return true;
		}
		return false;
	}
	
	@Override
	public String process(Activity activity, String command, String json) {
		if (command.equals("fx_native_iap_purchase")) {
			if (fxNativeIapPurchase(json)) {
				return "pending";
			} else {
				return "failed";
			}
		}
		return null;
	}
}
