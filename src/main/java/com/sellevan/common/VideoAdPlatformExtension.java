/*
 * Adds consent commands to the video-ad extension, on top of GoogleMobileAdsConsentManager.
 * onActivityCreated fetches the shared manager, and process maps each consent command to a wrapper
 * method, answering "success" or passing the command to the base class. Every wrapper checks the
 * manager for null first. If creating the manager failed, the extension still answers, with ads
 * allowed and no privacy options required.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.DRATATIA.Log;
import com.google.android.ump.FormError;
import com.jalsatix.Activity;

public class VideoAdPlatformExtension extends VideoAdPlatformExtensionBase {
	private static final String TAG = "video_ad_admob_consent";

	static void logConsentFormError(FormError consentError) {
		if (consentError != null) {
			Log.w(TAG, consentError.getErrorCode() + ": " + consentError.getMessage());
		}
	}

	/**
	 * Consent-gathering results are only logged; a null error means gathering finished without a
	 * form error, and nothing is written.
	 */
	private class ConsentGatheringForwarder
		implements GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener
	{
    public void consentGatheringComplete(FormError consentError) {
      logConsentFormError(consentError);
    }
	}

	GoogleMobileAdsConsentManager m_google_mobile_ads_consent_manager;

	public VideoAdPlatformExtension(String key) {
		super(key);
	}

	public boolean canRequestAds() {
		if (m_google_mobile_ads_consent_manager != null) {
			return m_google_mobile_ads_consent_manager.canRequestAds();
		}
    return true;
	}

	public void gatherConsent(Activity activity) {
		if (m_google_mobile_ads_consent_manager != null) {
			m_google_mobile_ads_consent_manager.gatherConsent(
				activity, new ConsentGatheringForwarder());
		}
	}

  public boolean isPrivacyOptionsRequired() {
    if (m_google_mobile_ads_consent_manager != null) {
      return m_google_mobile_ads_consent_manager.isPrivacyOptionsRequired();
    }
    return false;
  }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		super.onActivityCreated(activity, savedInstanceState);
		try {
			m_google_mobile_ads_consent_manager =
				GoogleMobileAdsConsentManager.getInstance(activity.getApplicationContext());
		} catch (Exception ex) {
			Log.e(TAG, "create consent manager failed:" + ex);
		}
	}

	public void presentPrivacyOptionsForm(Activity activity) {
		if (m_google_mobile_ads_consent_manager == null) {
			return;
		}
		// The privacy form is shown on the UI thread; a failure is only logged, so the caller gets
		// "success" even when nothing appeared.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				m_google_mobile_ads_consent_manager
					.showPrivacyOptionsForm(
						activity,
						consentFormError -> {
							if (consentFormError != null) {
                Log.i(
                	TAG,
                	"Please try present privacy options form again later, error: " +
                	consentFormError.getMessage());
							}
						});
			}
		});
	}

	@Override
	public String process(Activity activity, String command, String json) {
		if (command.equals("video_ad_gather_consent")) {
			gatherConsent(activity);
			return "success";
		} else if (command.equals("video_ad_consent_used")) {
			return "success";
		} else if (command.equals("video_ad_can_request_ads")) {
      // When the check is false no return is reached and the command falls through to
      // super.process, as does a false privacy-options check below.
      if (canRequestAds()) {
        return "success";
      }
		} else if (command.equals("video_ad_is_privacy_options_required")) {
      if (isPrivacyOptionsRequired()) {
        return "success";
      }
		} else if (command.equals("video_ad_present_privacy_options_form")) {
      presentPrivacyOptionsForm(activity);
      return "success";
		} else if (command.equals("video_ad_reset_consent")) {
      resetConsent();
      return "success";
		}
		return super.process(activity, command, json);
	}

	public void resetConsent() {
		if (m_google_mobile_ads_consent_manager != null) {
			m_google_mobile_ads_consent_manager.resetConsent();
		}
	}
}
