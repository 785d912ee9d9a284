/*
 * Bridges string commands from the host app to the ironSource rewarded-video SDK and sends SDK
 * callbacks back as named native responses. process dispatches each command. setup initializes the
 * SDK on an AsyncTask, and only onPostExecute registers this object as listener and sets the
 * completion flag, so isVideoAdReady and showVideoAd return false until then. showVideoAd stores
 * the request JSON in a static field, onAdRewarded adds reward details to it and sendReward emits
 * it, while checkVideoAd and clearVideoAd drop it.
 */
package com.sellevan.common;

import android.os.AsyncTask;
import android.os.Bundle;

import com.DRATATIA.Log;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;
import util.ErrorLogger;

import java.util.Iterator;

import org.json.JSONObject;

public class VideoAdPlatformExtensionBase extends PlatformExtension implements LevelPlayRewardedVideoListener, ImpressionDataListener
{
	private static final String TAG = "video_ad";
	/**
	 * Static, so it is shared by all instances; it holds the JSON from the last showVideoAd call
	 * and is null when no reward is pending.
	 */
	private static JSONObject m_request_data;
	/**
	 * App key passed both to IronSource.init and to the ad quality SDK.
	 */
	private String m_key;
	/**
	 * Guarded by this object's monitor; it becomes true only in the latest setup task's
	 * onPostExecute.
	 */
	private boolean m_setup_completed = false;
	/**
	 * Kept so that a later setup call can cancel a task that is still running.
	 */
	private AsyncTask<Void, Void, Boolean> m_setup_task;

	public VideoAdPlatformExtensionBase(String key)
	{
		m_key=key;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		// The SDK is told of resume and pause here; create and destroy need no forwarding.
		IronSource.onResume(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle)
	{

	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		IronSource.onPause(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{

	}

	/**
	 * Each notify helper passes its data to nativeResponse under one fixed response name, and
	 * rewards use "video_ad_reward2".
	 */
	private static void notifyAdImpression(String data)
	{
		nativeResponse("video_ad_impression", data);
	}

	private static void notifyAdInfo(String data)
	{
		nativeResponse("video_ad_info", data);
	}

	private static void notifyError(String data)
	{
		nativeResponse("video_ad_error", data);
	}

	private static void notifyEvent(String data)
	{
		nativeResponse("video_ad_event", data);
	}

	private static void notifyReady(String data)
	{
		nativeResponse("video_ad_ready", data);
	}

	private static void notifyReward(String data)
	{
		nativeResponse("video_ad_reward2", data);
	}

	/**
	 * Returns "success" when a handler succeeds, and null both for a false result and for an
	 * unknown command. "failed" is returned only by the metadata and segment commands when their
	 * JSON handling throws.
	 */
	@Override
	public String process(Activity activity, String aCommand, String aData)
	{
		if (aCommand.equals("video_ad_setup"))
		{
			Log.i(TAG, "video_ad_setup: " + (aData==null ? "nil" : aData));
			// setup always returns true, so this answers "success" while initialization is still
			// running in the background.
			return setup(activity, aData) ? "success" : null;
		}

		if (aCommand.equals("is_video_ad_ready"))
		{
			Log.i(TAG, "is_video_ad_ready: " + (aData==null ? "nil" : aData));
			// aData is the placement name; null skips the placement cap check.
			return isVideoAdReady(aData) ? "success" : null;
		}

		if (aCommand.equals("show_video_ad2"))
		{
			Log.i(TAG, "show_video_ad2: " + (aData==null ? "nil" : aData));
			return showVideoAd(activity, aData) ? "success" : null;
		}

		if (aCommand.equals("clear_video_ad"))
		{
			Log.i(TAG, "clear_video_ad");
			clearVideoAd();
			return "success";
		}

		if (aCommand.equals("check_video_ad"))
		{
			Log.i(TAG, "check_video_ad");
			checkVideoAd();
			return "success";
		}

		if (aCommand.equals("video_ad_set_debug"))
		{
			Log.i(TAG, "video_ad_set_debug: " + (aData==null ? "nil" : aData));
			// Only the exact lowercase "true" turns debug on; null, "TRUE" or "1" turn it off.
			boolean is_debug = aData!=null && aData.equals("true");
			setDebug(is_debug);
			return "success";
		}

		if (aCommand.equals("is_set_consent"))
		{
			Log.i(TAG, "is_set_consent: " + (aData==null ? "nil" : aData));
			// Same rule as debug: only exact "true" grants consent.
			boolean consent = aData!=null && aData.equals("true");
			IronSource.setConsent(consent);
			return "success";
		}

		if (aCommand.equals("is_set_metadata"))
		{
			Log.i(TAG, "is_set_metadata: " + (aData==null ? "nil" : aData));
			try
			{
				final JSONObject json = new JSONObject(aData);
				final Iterator<String> keys = json.keys();
				while (keys.hasNext())
				{
					String key = keys.next();
					// Each value is sent as its string form, so {"level":3} sets key level to "3".
					IronSource.setMetaData(key, json.get(key).toString());
				}
			} catch (Exception e)
			{
				ErrorLogger.logException(e, new StringBuilder("is_set_metadata: "), TAG);
				return "failed";
			}
			return "success";
		}

		if (aCommand.equals("is_set_segment"))
		{
			Log.i(TAG, "is_set_segment: " + (aData==null ? "nil" : aData));
			try
			{
				JSONObject data_obj = new JSONObject(aData);
				// getString and getJSONObject throw when a key is missing, so both segment_name
				// and custom_params are required or the command returns "failed".
				String segmentName = data_obj.getString("segment_name");
				IronSourceSegment segment = new IronSourceSegment();
				segment.setSegmentName(segmentName);
				JSONObject customParams = data_obj.getJSONObject("custom_params");
				Iterator<String> keys = customParams.keys();
				// At most five custom params are applied and further keys are ignored; which five
				// depends on the JSONObject's key iteration order.
				int remainingCustoms = 5;
				while (keys.hasNext() && remainingCustoms > 0)
				{
					String key = keys.next();
					segment.setCustom(key, customParams.getString(key));
					remainingCustoms--;
				}
				IronSource.setSegment(segment);
			} catch (Exception e)
			{
				ErrorLogger.logException(e, new StringBuilder("is_set_segment: "), TAG);
				return "failed";
			}
			return "success";
		}
		return null;
	}

	public void checkVideoAd()
	{
		// Emits any pending reward and then clears it, so a second check sends nothing.
		sendReward();
		m_request_data = null;
	}

	public void clearVideoAd()
	{
		m_request_data = null;
	}

	public boolean isVideoAdReady(String placement)
	{
		try
		{
			synchronized (this) {
				// Read under the lock because onPostExecute sets the flag from the main thread.
				if (!m_setup_completed) return false;
			}

			if (!IronSource.isRewardedVideoAvailable()) return false;
			// Without a placement only overall availability counts; with one, a capped placement
			// makes the ad not ready.
			return placement == null || !IronSource.isRewardedVideoPlacementCapped(placement);
		} catch(Exception e)
		{
			// SDK exceptions are logged and reported as not ready.
			ErrorLogger.logException(e, new StringBuilder("isVideoAdReady failed: "), "[vad]");
		}
		return false;
	}

	public boolean setup(Activity activity, String user_id)
	{
		Log.d(TAG, "setup");

		// An unfinished earlier task is cancelled; a cancelled AsyncTask does not run
		// onPostExecute, so it never marks setup complete.
		if( m_setup_task!=null)
		{
			synchronized (this) {
				if( !m_setup_completed ) {
					try {
						Log.e(TAG, "Cancel current setup task");
						m_setup_task.cancel(true);
					} catch (Exception e)
					{
						Log.e(TAG, "Failed cancel setup task " + e.toString());
					}
				}
			}
		}

		synchronized (this) {
			// Cleared before the new task starts, so readiness checks fail while it runs.
			m_setup_completed = false;
		}

		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){
			public Boolean doInBackground(Void ... arg0)
			{
				try {
					Log.i(TAG, "async setup"+ " key:" + m_key + " user_id: " + user_id);
					IronSource.setUserId(user_id);
					// Only the rewarded video ad unit is initialized.
					IronSource.init(activity, m_key, IronSource.AD_UNIT.REWARDED_VIDEO);
					IronSourceAdQuality.getInstance().initialize(activity, m_key);
					Log.i(TAG, "async setup" + " finished");
				} catch(Exception e) {
					ErrorLogger.logException(e, new StringBuilder("setup failed: "), TAG);
				}
				// Returns true even after a caught exception, so onPostExecute still registers the
				// listeners and marks setup complete.
				return true;
			}

			public void onPostExecute(Boolean result)
			{
				Log.i(TAG, "async setup onPostExecute" );
				// Registration happens on the main thread after init, before the completion flag
				// is set.
				IronSource.addImpressionDataListener(VideoAdPlatformExtensionBase.this);
				IronSource.setLevelPlayRewardedVideoListener(VideoAdPlatformExtensionBase.this);
				synchronized (VideoAdPlatformExtensionBase.this) {
					m_setup_completed = true;
				}
			}
		};
		m_setup_task = task;
		m_setup_task.execute();

		return true;
	}

	public void setDebug(boolean isDebug)
	{
		IronSource.setAdaptersDebug(isDebug);
	}

	public void sendReward()
	{
		try {
			// With no pending request nothing is sent.
			if(m_request_data==null) return;
			notifyReward(m_request_data.toString());
		} catch(Exception e)
		{
			ErrorLogger.logException(e, new StringBuilder("sendReward failed: "), TAG);
		}
	}

	public boolean showVideoAd(Activity activity, String aData)
	{
		Log.d(TAG, "showVideoAd");
		try {
			// The request is stored before the readiness check, so it stays pending even when this
			// returns false, until it is cleared or replaced.
			m_request_data=new JSONObject(aData);
			String placement = m_request_data.optString("placement");
			// optString gives "" for a missing key; an empty value is treated as no placement,
			// which also skips the cap check.
			if(placement.isEmpty()) placement=null;
			if(!isVideoAdReady(placement)) return false;
			IronSource.showRewardedVideo(placement);
		} catch(Exception e)
		{
			ErrorLogger.logException(e, new StringBuilder("showVideoAd failed: "), TAG);
			return false;
		}
		return true;
	}

	@Override
	public void onAdAvailable(AdInfo adInfo)
	{
		Log.d(TAG, "onAdAvailable");
		// The ready signal is sent before the info payload, and it is still sent if building that
		// payload fails.
		notifyReady("true");
		try{
			final JSONObject data_obj = new JSONObject();
			data_obj.put("ad_platform", "ironSource");
			data_obj.put("ad_source", adInfo.getAdNetwork());
			data_obj.put("ad_format", adInfo.getAdUnit());
			data_obj.put("ad_unit_name", adInfo.getInstanceName());
			data_obj.put("ad_unit_id", adInfo.getInstanceId());
			// Converts revenue to micros, rounding to nearest: 0.0123 gives 12300.5, which the int
			// cast truncates to 12300.
			data_obj.put("value_micros", (int)(1000000 * adInfo.getRevenue() + 0.5));
			data_obj.put("currency", "USD");
			data_obj.put("country", adInfo.getCountry());
			data_obj.put("ab", adInfo.getAb());
			data_obj.put("segment_name", adInfo.getSegmentName());
			data_obj.put("encrypted_cpm", adInfo.getEncryptedCPM());
			notifyAdInfo(data_obj.toString());
		} catch(Exception e)
		{
			ErrorLogger.logException(e, new StringBuilder("onImpressionSuccess failed:"), TAG);
		}
	}

	@Override
	public void onAdUnavailable()
	{
		Log.d(TAG, "onAdUnavailable");
		notifyReady("false");
	}

	@Override
	public void onAdOpened(AdInfo adInfo)
	{
		Log.d(TAG, "onAdOpened");
		notifyEvent("video_did_open");
	}

	@Override
	public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo)
	{
		Log.d(TAG, "onAdShowFailed " + ironSourceError);
		notifyError(ironSourceError.toString());
	}

	@Override
	public void onAdClicked(Placement placement, AdInfo adInfo)
	{
		Log.d(TAG, "onAdClicked " + placement);
		notifyEvent("video_click");
	}

	@Override
	public void onAdRewarded(Placement placement, AdInfo adInfo)
	{
		Log.d(TAG, "onAdRewarded " + placement);
		try {
			// A reward that arrives with no pending request is logged and dropped.
			if( m_request_data==null )
			{
				Log.e(TAG, "video reward dnt requested");
				return;
			}
			// The fields are added to the stored request, so the reward payload repeats the
			// original request fields plus the placement and reward details.
			m_request_data.put("placementName", placement.getPlacementName());
			m_request_data.put("rewardName", placement.getRewardName() );
			m_request_data.put("rewardAmount", placement.getRewardAmount() );
			// sendReward leaves the request in place; it stays until checkVideoAd, clearVideoAd or
			// the next showVideoAd.
			sendReward();
		} catch(Exception e)
		{
			ErrorLogger.logException(e, new StringBuilder("onRewardedVideoAdRewarded failed: "), TAG);
		}
	}

	@Override
	public void onAdClosed(AdInfo adInfo)
	{
		Log.d(TAG, "onAdClosed");
		notifyEvent("video_did_close");
	}

	@Override
	public void onImpressionSuccess(ImpressionData impressionData)
	{
		try{
			final JSONObject data_obj = new JSONObject();
			data_obj.put("ad_platform", "ironSource");
			data_obj.put("ad_source", impressionData.getAdNetwork());
			data_obj.put("ad_format", impressionData.getAdUnit());
			data_obj.put("ad_unit_name", impressionData.getInstanceName());
			data_obj.put("currency", "USD");
			// Same rounding to micros as in onAdAvailable.
			data_obj.put("value_micros", (int)(1000000 * impressionData.getRevenue() + 0.5));
			notifyAdImpression(data_obj.toString());
		} catch(Exception e)
		{
			ErrorLogger.logException(e, new StringBuilder("onImpressionSuccess failed:"), TAG);
		}
	}
}
