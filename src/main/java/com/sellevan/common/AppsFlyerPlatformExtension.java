/*
 * Bridges string commands from the game to the AppsFlyer SDK. process matches each command name
 * and hands its data string to one helper. The helper parses JSON where needed, calls the shared
 * AppsFlyerLib instance, and logs what it catches instead of rethrowing. The activity saved by
 * onActivityCreated is shared by init, event logging and session logging, so those commands need
 * it to have run first. appsflyer_init initialises the SDK with the dev key given at construction.
 */
package com.sellevan.common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.DRATATIA.Log;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerPlatformExtension extends PlatformExtension
{
	private static final String TAG = "AppsFlyer";
	/**
	 * Null until onActivityCreated runs, so the SDK calls that pass it receive null before then.
	 */
	private FragmentActivity m_activity = null;
	private final String m_dev_key;

	public AppsFlyerPlatformExtension(String dev_key) {
		m_dev_key = dev_key;
	}

	/**
	 * Initialises and starts the SDK with the stored dev key and activity; userId is the raw data
	 * string of the appsflyer_init command.
	 */
	private void initAppsFlyerSDK(String userId) {
		Log.i(TAG, "initAppsFlyerSDK");
		try {
			Log.i(TAG, "initAppsFlyerSDK --> call init");
			AppsFlyerLib.getInstance().init(m_dev_key, null, m_activity);
			// A null or empty id makes the SDK wait for a customer id before launching, which the
			// set-customer-id commands can supply later.
			if (userId != null && !userId.isEmpty()) {
				AppsFlyerLib.getInstance().setCustomerUserId(userId); //customer id
			}
			else {
				AppsFlyerLib.getInstance().waitForCustomerUserId(true);
			}
			// The listener only logs the launch result; nothing is reported back to the game.
			AppsFlyerLib.getInstance().start(m_activity, m_dev_key, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "AppsFlyerLib Launch sent successfully, got 200 response code from server");
				}

				@Override
				public void onError(int errorCode, @NonNull String errorDesc) {
					Log.d(TAG, "AppsFlyerLib Launch failed to be sent:\n" +
						"Error code: " + errorCode + "\n"
						+ "Error description: " + errorDesc);
				}
			});
		}
		catch (Error e) {
			// Only Error is caught here, so runtime exceptions from the SDK propagate out through
			// process.
			Log.e(TAG, "AppsFlyerLib init error:");
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Matches case-insensitively using English rules, so the device locale cannot change the
	 * result. For example, "AppLovin_MAX" becomes "applovin_max" and gives APPLOVIN_MAX, while
	 * null or an unrecognised name gives DIRECT_MONETIZATION_NETWORK.
	 */
	private MediationNetwork resolveMediationNetwork(String name) {
		if (name == null) {
			return MediationNetwork.DIRECT_MONETIZATION_NETWORK;
		}
		switch (name.toLowerCase(Locale.ENGLISH)) {
			case "max":
			case "applovinmax":
			case "applovin_max":
				return MediationNetwork.APPLOVIN_MAX;
			case "ironsource":
				return MediationNetwork.IRONSOURCE;
			default:
				return MediationNetwork.DIRECT_MONETIZATION_NETWORK;
		}
	}

	/**
	 * Expects {"params":{...}}; a missing params object throws and is only logged. Absent fields
	 * default to empty strings or 0, so {"params":{"ad_platform":"max","value":0.02}} logs 0.02
	 * under APPLOVIN_MAX with an empty source and currency.
	 */
	public void AppsFlyerLogAdRevenue(String jsonString)
	{
		Log.i(TAG, "AppsFlyerLogAdRevenue : " + jsonString);
		try{
			JSONObject args = new JSONObject(jsonString);
			JSONObject params = args.getJSONObject("params");
			String ad_network_name = params.optString("ad_platform", null);
			AFAdRevenueData adRevenueData =
				new AFAdRevenueData(
						params.optString("ad_source",""),
						resolveMediationNetwork(ad_network_name),
						params.optString("currency",""),
						params.optDouble("value", 0));

			// Game key names are renamed to the SDK's: ad_country to country, ad_unit_name to
			// ad_unit, ad_format to ad_type, and ad_place to placement.
			HashMap<String, Object> additionalParams = new HashMap<>();
			additionalParams.put("country", params.optString("ad_country",""));
			additionalParams.put("ad_unit", params.optString("ad_unit_name",""));
			additionalParams.put("ad_type", params.optString("ad_format",""));
			additionalParams.put("placement", params.optString("ad_place",""));
			AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParams);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Expects a string "event" and an object "params"; every param key is copied unchanged into
	 * the event values, keeping each value's JSON type.
	 */
	public void AppsFlyerLogEvent(String json) {
		Log.i(TAG, "AppsFlyerLogEvent : " + json);
		try {
			JSONObject args = new JSONObject(json);
			final String event = args.getString("event");
			JSONObject params = args.getJSONObject("params");
			HashMap<String, Object> eventValues = new HashMap<>();
			Iterator<String> iterator = params.keys();
			while (iterator.hasNext()) {
				// A failure on one key is logged and the loop moves on, so the other values are
				// still sent.
				try {
					String key = iterator.next();
					Object value = params.get(key);
					eventValues.put(key, value);
				}
				catch (JSONException e) {
					Log.e(TAG, "AppsFlyerLib event invalid JSON: " + json);
				}
			}

			AppsFlyerLib.getInstance().logEvent(m_activity, event, eventValues, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "AppsFlyerLib event sent successfully: " + event);
				}

				@Override
				public void onError(int errorCode, @NonNull String errorDesc) {
					Log.d(TAG, "AppsFlyerLib event failed to be sent: " + event + "\n"
						+ "Error code: " + errorCode + "\n"
						+ "Error description: " + errorDesc);
				}
			});
		}
		catch(Exception e) {
			Log.e(TAG, "AppsFlyerLib event invalid JSON: " + json);
			Log.e(TAG, e.toString());
		}
	}

	public void AppsFlyerSetCurrencyCode(String currencyCode)
	{
		Log.i(TAG, "AppsFlyerSetCurrencyCode : " + currencyCode);
		try{
			AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void AppsFlyerSetCustomerID(String cuid)
	{
		Log.i(TAG, "AppsFlyerSetCustomerID : " + cuid);
		try{
			AppsFlyerLib.getInstance().setCustomerUserId(cuid);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	/**
	 * Sets the customer id and logs a session in one SDK call, using the activity stored at
	 * creation.
	 */
	public void AppsFlyerSetCustomerIDAndLogSession(String cuid)
	{
		Log.i(TAG, "AppsFlyerSetCustomerIDAndLogSession : " + cuid);
		try{
			AppsFlyerLib.getInstance().setCustomerIdAndLogSession(cuid,m_activity);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void AppsFlyerSetHost(String host)
	{
		try{
			Log.i(TAG, "setAppsflyerHost : "+host);
			AppsFlyerLib.getInstance().setHost("",host);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * The JSON must hold an "event" string and four booleans; if any is missing or has the wrong
	 * type, the lookup throws and the consent is left unchanged.
	 */
	public void AppsFlyerUpdateConsent(String json) {
		Log.i(TAG, "AppsFlyerUpdateConsent : " + json);
		try {
			JSONObject args = new JSONObject(json);
			// The value is discarded, but the lookup makes a missing "event" key abort the update.
			args.getString("event");
			Log.i(TAG, "AppsFlyerUpdateConsent hasConsent: " + json.equals("true"));
			AppsFlyerConsent consent = new AppsFlyerConsent(
				args.getBoolean("isUserUnderGDPR"),
				args.getBoolean("hasConsentForDataUsage"),
				args.getBoolean("hasConsentForAdsPersonalization"),
				args.getBoolean("hasConsentForAdStorage"));
			AppsFlyerLib.getInstance().setConsentData(consent);
		}
		catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Stores the activity for later SDK calls after the base handling has run.
	 */
	@Override
	public void onActivityCreated(Activity a, Bundle b) {
		super.onActivityCreated(a, b);
		m_activity = a;
	}

	/**
	 * Unknown commands are ignored and the result is always null; a null command throws
	 * NullPointerException because equals is called on it.
	 */
	@Override
	public String process(Activity a, String command, String data)
	{
		if (command.equals("appsflyer_init")){
			Log.i(TAG, "appsflyer_init "+data);
			initAppsFlyerSDK(data);
		}
		else if(command.equals("appsflyer_set_customer_id_and_log_session")){
			Log.i(TAG, "appsflyer_set_customer_id_and_log_session");
			AppsFlyerSetCustomerIDAndLogSession(data);
		}
		else if(command.equals("appsflyer_set_customer_id")){
			Log.i(TAG, "appsflyer_set_customer_id "+data);
			AppsFlyerSetCustomerID(data);
		}
		else if(command.equals("appsflyer_set_currency_code")){
			Log.i(TAG, "appsflyer_set_currency_code "+data);
			AppsFlyerSetCurrencyCode(data);
		}
		else if(command.equals("appsflyer_log_event")){
			Log.i(TAG, "appsflyer_log_event "+data);
			AppsFlyerLogEvent(data);
		}
		else if(command.equals("appsflyer_log_ad_revenue")) {
			Log.i(TAG, "appsflyer_log_ad_revenue "+data);
			AppsFlyerLogAdRevenue(data);
		}
		else if(command.equals("appsflyer_set_host")){
			Log.i(TAG, "appsflyer_set_host "+data);
			AppsFlyerSetHost(data);
		}
		else if(command.equals("appsflyer_update_consent")){
			Log.i(TAG, "appsflyer_update_consent "+data);
			AppsFlyerUpdateConsent(data);
		}
		return null;
	}
}
