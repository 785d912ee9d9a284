/*
 * Receives the consent-gathering completion callback and passes its FormError unchanged to
 * VideoAdPlatformExtension.logConsentFormError.
 */
package com.sellevan.common;

import com.google.android.ump.FormError;

public final class ConsentGatheringForwarder
  implements GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener
{
  @Override
  public final void consentGatheringComplete(FormError formError) {
      VideoAdPlatformExtension.logConsentFormError(formError);
  }
}
