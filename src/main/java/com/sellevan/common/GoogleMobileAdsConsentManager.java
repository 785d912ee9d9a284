/*
 * Wraps the User Messaging Platform consent API behind one shared instance, which getInstance
 * builds once from the first Context passed. Its methods then read or act on the
 * ConsentInformation obtained at that point. gatherConsent first refreshes the consent info, then
 * loads and shows a form only if one is required, and ends by calling the listener once with a
 * FormError or null. The privacy-options check, form display and reset pass straight through to
 * the same platform API.
 */
package com.sellevan.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleMobileAdsConsentManager {

  private final ConsentInformation consentInformation;
  /**
   * Set lazily by getInstance and never reset, so the Context of the first call decides which
   * ConsentInformation all later callers share.
   */
  private static GoogleMobileAdsConsentManager instance;

  public static void forwardConsentResult(
    OnConsentGatheringCompleteListener onConsentGatheringCompleteListener,
    FormError formError) {
    onConsentGatheringCompleteListener.consentGatheringComplete(formError);
  }

  public static void loadAndShowConsentForm(
    Activity activity,
    OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {

    UserMessagingPlatform
      .loadAndShowConsentFormIfRequired(
        activity,
        formError -> {
          onConsentGatheringCompleteListener
            .consentGatheringComplete(formError);
        });
  }

  public static GoogleMobileAdsConsentManager getInstance(
    Context context
  ) {
    if (instance == null) {
      instance = new GoogleMobileAdsConsentManager(context);
    }

    return instance;
  }

  private GoogleMobileAdsConsentManager(Context context) {
    this.consentInformation =
      UserMessagingPlatform.getConsentInformation(context);
  }

  public boolean canRequestAds() {
    return consentInformation.canRequestAds();
  }

  public void gatherConsent(
    Activity activity,
    final OnConsentGatheringCompleteListener onConsentGatheringCompleteListener
  ) {

    ConsentDebugSettings debugSettings =
      new ConsentDebugSettings
        .Builder(activity)
        .build();

    ConsentRequestParameters params =
      new ConsentRequestParameters
        .Builder()
        .setConsentDebugSettings(debugSettings)
        .build();

    // A successful update runs the form step, whose callback passes null when no form was needed
    // or the form finished without error. A failed update skips the form and hands its error
    // straight to the listener.
    consentInformation
      .requestConsentInfoUpdate(
        activity,
        params,
        () ->
          loadAndShowConsentForm(activity, onConsentGatheringCompleteListener),
        formError ->
          forwardConsentResult(onConsentGatheringCompleteListener, formError));
  }

  public boolean isPrivacyOptionsRequired() {
    return consentInformation.getPrivacyOptionsRequirementStatus()
      == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
  }

  public void resetConsent() {
    consentInformation.reset();
  }

  public void showPrivacyOptionsForm(
    Activity activity,
    ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {

    UserMessagingPlatform.showPrivacyOptionsForm(
      activity,
      onConsentFormDismissedListener);
  }

  public interface OnConsentGatheringCompleteListener {
    void consentGatheringComplete(FormError formError);
  }
}
