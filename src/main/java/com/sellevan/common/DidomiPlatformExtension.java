/*
 * Wraps the Didomi consent SDK as a platform extension that answers string-named native calls. The
 * activity recorded by onActivityCreated lets setup() start SDK initialization once, and the SDK's
 * onReady callback attaches the UI and listeners and marks setup complete. Every consent query
 * returns false until that point, and after it reads the user's current purpose and vendor status.
 * Consent changes and notice or preference dismissals push a JSON summary back through
 * nativeResponse. An SDK error sets a flag that blocks further setup and makes process answer
 * null.
 */
package com.sellevan.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.DRATATIA.Log;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.Purpose;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.EnumMap;
import java.util.Set;

import org.json.JSONObject;

import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

public class DidomiPlatformExtension extends PlatformExtension {

    private static final String TAG = "didomi";
    private FragmentActivity m_activity = null;
    /**
     * Set only in onReady, after the SDK reports itself ready; setup() returns this value, so
     * every query and show call fails until then.
     */
    private boolean m_setup_completed = false;
    /** Set once initialize has been called, so setup() starts the SDK only once. */
    private boolean m_setup_started = false;
    /**
     * Set by the SDK error callback; once true, setup() never starts initialization and process()
     * returns null for every call.
     */
    private boolean m_has_errors = false;
    private final String m_api_key;
    private final String m_notice_id;
    private com.google.firebase.analytics.FirebaseAnalytics m_FirebaseAnalytics;

    public DidomiPlatformExtension(String apiKey, String notice_id)
    {
        m_api_key = apiKey;
        m_notice_id = notice_id;
    }

    /**
     * Registers one listener whose three handlers each resend the full consent status, so closing
     * the notice or the preferences screen reports too, not only a consent change.
     */
    public void addListeners() {
        Log.i(TAG, "addListeners");
        Didomi.getInstance().addEventListener(new EventListener() {

            @Override
            public void consentChanged(@NonNull ConsentChangedEvent consentChangedEvent) {
                Log.i(TAG, "consentChanged");
                onReceiveConsentStatus();
            }

            @Override
            public void hideNotice(@NonNull HideNoticeEvent hideNoticeEvent) {
                Log.i(TAG, "hideNotice");
                onReceiveConsentStatus();
            }

            @Override
            public void hidePreferences(@NonNull HidePreferencesEvent hidePreferencesEvent) {
                Log.i(TAG, "hidePreferences");
                onReceiveConsentStatus();
            }
        });
    }

    /**
     * Reads only the "cookies" purpose; if that purpose is absent from the status map, the lookup
     * is null, the resulting exception is logged and the answer is false.
     */
    public boolean hasAcceptedAdvertising(){
        Log.i(TAG, "hasAcceptedAdvertising");
        if (!setup()) {
            return false;
        }

        try {
            CurrentUserStatus currentUserStatus = Didomi.getInstance().getCurrentUserStatus();
            CurrentUserStatus.PurposeStatus purposeStatus = currentUserStatus.getPurposes().get("cookies");
            return purposeStatus.getEnabled();
        }catch (Exception e){
            Log.e(TAG, "Error while hasAcceptedAdvertising. "+e.toString());
        }

        return false;
    }

    public boolean hasAcceptedAgreement(){
        Log.i(TAG, "hasAcceptedAgreement");
        if (!setup()) {
            return false;
        }

        // Agreement counts as accepted when no required vendor or purpose is left disabled;
        // isConsentRequired repeats the setup check itself.
        return !isConsentRequired();
    }

    public boolean hasAcceptedPersonalizedAdvertising(){
        Log.i(TAG, "hasAcceptedPersonalizedAdvertising");
        if (!setup()) {
            return false;
        }

        try {
            CurrentUserStatus currentUserStatus = Didomi.getInstance().getCurrentUserStatus();
            // Both "create_ads_profile" and "select_personalized_ads" must be enabled.
            CurrentUserStatus.PurposeStatus profileStatus = currentUserStatus.getPurposes().get("create_ads_profile");
            // Both purposes must be enabled; a missing purpose ends in the catch block and yields
            // false.
            boolean profileEnabled = profileStatus.getEnabled();
            CurrentUserStatus.PurposeStatus selectionStatus = currentUserStatus.getPurposes().get("select_personalized_ads");
            return profileEnabled && selectionStatus.getEnabled();
        }catch (Exception e){
            Log.e(TAG, "Error while hasAcceptedAdvertising. "+e.toString());
        }

        return false;
    }

    /**
     * Checks required vendors first, then required purposes, and returns true at the first one not
     * enabled; for example, with all vendors enabled but one required purpose disabled, the answer
     * is true. It returns false before setup completes or when any lookup throws, such as a
     * required ID absent from the status map.
     */
    public boolean isConsentRequired(){
        Log.i(TAG, "isConsentRequired");
        if (!setup()) {
            return false;
        }

        try {
            CurrentUserStatus currentUserStatus = Didomi.getInstance().getCurrentUserStatus();

            Set<Vendor> vendors = Didomi.getInstance().getRequiredVendors();
            Set<Purpose> purposes = Didomi.getInstance().getRequiredPurposes();

            for (Vendor vendor: vendors) {
                String vendor_id = vendor.getId();
                CurrentUserStatus.VendorStatus vendorStatus = currentUserStatus.getVendors().get(vendor_id);
                boolean accepted = vendorStatus.getEnabled();
                Log.d(TAG, "vendor id - "+vendor_id+" "+accepted);
                if (!accepted) {
                    return true;
                }
            }

            for (Purpose purpose: purposes) {
                String purpose_id = purpose.getId();
                CurrentUserStatus.PurposeStatus purposeStatus = currentUserStatus.getPurposes().get(purpose_id);
                boolean accepted = purposeStatus.getEnabled();
                Log.d(TAG, "purpose id - "+purpose_id+" "+accepted);
                if (!accepted) {
                    return true;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Error while isConsentRequired. "+e.toString());
        }

        return false;
    }

    /**
     * The stored activity is needed by setup (its application context), by setupUI and by the show
     * calls.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        m_activity = activity;
    }

    public void onError() {
        Log.e(TAG, "Error while initializing the Didomi SDK.");
        m_has_errors = true;
    }

    /**
     * setupUI and the listeners are in place before the flag is set, so no query succeeds before
     * the UI is bound.
     */
    public void onReady() {
        Log.i(TAG, "Didomi SDK initialized.");
        if (Didomi.getInstance().isReady()) {
            Didomi.getInstance().setupUI(m_activity);

            addListeners();

            m_setup_completed = true;
        }
    }

    /**
     * Sends {"consent_required", "accepted_ads", "accepted_personalized_ads"} under
     * "receive_consent_status"; each helper runs setup() and reads the status on its own.
     */
    public void onReceiveConsentStatus() {
        try {
            JSONObject json = new JSONObject();
            json.put("consent_required", isConsentRequired());
            json.put("accepted_ads", hasAcceptedAdvertising());
            json.put("accepted_personalized_ads", hasAcceptedPersonalizedAdvertising());
            nativeResponse("receive_consent_status", json.toString());
        } catch (Exception e) {
            Log.e(TAG, "onReceiveConsentStatus: " + e.toString());
        }
    }

    /**
     * Boolean calls answer "true" or fall through to null, never "false"; only tcf_inited answers
     * "false", and unknown call names get null.
     */
    @Override
    public String process(com.jalsatix.Activity activity, String nativeCall, String nativeParams) throws DidomiNotReadyException {
        if (m_has_errors) {
            Log.i(TAG, "Didomi SDK has errors on initializing.");
            return null;
        }
        Log.i(TAG, "Processing client requests. "+nativeCall);
        if (nativeCall.equals("tcf_show_notice")) {
            Log.i(TAG, "show_notice");
            if (showNotice()) {
                return "true";
            }
        } else if (nativeCall.equals("tcf_show_preferences")) {
            Log.i(TAG, "show_preferences");
            if (showPreferences()) {
                return "true";
            }
        } else if (nativeCall.equals("tcf_consent_required")) {
            Log.i(TAG, "consent_required");
            if (isConsentRequired()) {
                return "true";
            }
        } else if (nativeCall.equals("tcf_accepted_advertising")) {
            Log.i(TAG, "accepted_advertising");
            if (hasAcceptedAdvertising()) {
                return "true";
            }
        } else if (nativeCall.equals("tcf_set_firebase_consent")) {
            // Only the exact text "true" grants consent; null or any other text denies it.
            boolean accept = nativeParams != null && nativeParams.equals("true");
            Log.i(TAG, "set_firebase_consent "+accept);
            setFirebaseConsent(accept);
            return "true";
        } else if (nativeCall.equals("tcf_inited")) {
            if (m_setup_completed && !m_has_errors) {
                return "true";
            }
            return "false";
        } else if (nativeCall.equals("tcf_reset")) {
            // A DidomiNotReadyException from the reset propagates out of process to the caller.
            resetConsent();

            return "true";
        }
        return null;
    }

    public void resetConsent() throws DidomiNotReadyException {
        Log.i(TAG, "resetConsent");
        Didomi.getInstance().reset();
    }

    public void setFirebaseConsent(boolean accept)
    {
        Log.i(TAG, "setFirebaseConsent: "+accept);

        FirebaseAnalytics.ConsentStatus consentState;
        if (accept) {
            consentState = FirebaseAnalytics.ConsentStatus.GRANTED;
        } else {
            consentState = FirebaseAnalytics.ConsentStatus.DENIED;
        }
        // The single accept flag is applied to all four Firebase consent types alike.
        EnumMap<ConsentType, FirebaseAnalytics.ConsentStatus> consent_map = new EnumMap<ConsentType, FirebaseAnalytics.ConsentStatus>(ConsentType.class);
        consent_map.put(ConsentType.ANALYTICS_STORAGE, consentState);
        consent_map.put(ConsentType.AD_STORAGE, consentState);
        consent_map.put(ConsentType.AD_USER_DATA, consentState);
        consent_map.put(ConsentType.AD_PERSONALIZATION, consentState);

        // Uses the recorded activity's application context, so onActivityCreated must have run
        // before this.
        Context c = m_activity.getApplicationContext();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(c);

        firebaseAnalytics.setConsent(consent_map);
    }

    /**
     * Starts initialization once, while an activity exists and no error has been seen. Completion
     * arrives asynchronously through onReady, so the first calls return false.
     */
    public boolean setup() {
        // Starts initialization only if it is neither complete nor started, an activity is known
        // and no error has been seen.
        if (!m_setup_completed && !m_setup_started && m_activity != null && !m_has_errors) {
            Log.d(TAG, "setup");
            try {
                Didomi.getInstance().setLogLevel(android.util.Log.INFO);

                Didomi.getInstance().onError(() -> onError());
                Didomi.getInstance().onReady(() -> onReady());

                // Only the API key and notice ID are supplied; the other positional parameters are
                // null or false.
                DidomiInitializeParameters parameters = new DidomiInitializeParameters(m_api_key, null, null, null, false, null, m_notice_id);

                // The application context is cast to Application for the SDK. m_setup_started is
                // set only after this returns without an exception, so a failed attempt is retried
                // on the next call.
                Didomi.getInstance().initialize((Application) m_activity.getApplicationContext(), parameters);
                m_setup_started = true;
            } catch (Exception e) {
                Log.e(TAG, "Error while initializing the Didomi SDK. "+e.toString());
            }
        }
        // Returns completion, not start, so the call that starts initialization itself returns
        // false.
        return m_setup_completed;
    }

    /**
     * True means the notice was queued on the UI thread, not that it was shown; a not-ready error
     * there is only logged.
     */
    public boolean showNotice() {
        Log.i(TAG, "showNotice");
        if (m_activity != null && setup()) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Didomi.getInstance().showNotice(m_activity);
                    } catch (DidomiNotReadyException e) {
                        Log.e(TAG, "Error while showNotice from the Didomi SDK. "+e.toString());
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Same pattern as showNotice: true means the preferences screen was queued, and a not-ready
     * error on the UI thread is only logged.
     */
    public boolean showPreferences() {
        Log.i(TAG, "showPreferences");
        if (m_activity != null && setup()) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Didomi.getInstance().showPreferences(m_activity);
                    } catch (DidomiNotReadyException e) {
                        Log.e(TAG, "Error while showPreferences from the Didomi SDK. "+e.toString());
                    }
                }
            });
            return true;
        }
        return false;
    }

}
