package com.sellevan.common;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Forwards the dismissal of the consent form to VideoAdPlatformExtension so it can be logged.
 */
public final class ConsentFormDismissForwarder
  implements ConsentForm.OnConsentFormDismissedListener
{
  @Override
  public final void onConsentFormDismissed(FormError formError) {
      VideoAdPlatformExtension.logConsentFormError(formError);
  }
}
