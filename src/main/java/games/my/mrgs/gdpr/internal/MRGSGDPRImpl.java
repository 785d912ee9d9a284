/*
 * Implements the GDPR consent module: it decides whether an agreement dialog is needed, picks
 * which bundled HTML agreement to show, displays it as a dialog fragment and records the user's
 * acceptance. Consent state lives in the "mrgsgdpr" shared preferences: the agreed version under
 * "version", the advertising choice under "advertising", and a server version under
 * "ServerVersion" that the agreed version is compared against. A show request runs as a background
 * CoppaAgreementTask, optionally through the COPPA flow, then reaches showAgreementIfNeeded, which
 * may look up the country by geolocation before calling showAgreementFromFile. The dialog reports
 * back through GDPRResultReceiver, which calls userHasAcceptedGDPR or errorShowingAgreement, and
 * both forward to the delegate.
 */
package games.my.mrgs.gdpr.internal;

import coppaservice.CoppaServiceImpl;
import coppaservice.CoppaStorage;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import ccpa.CcpaStorage;
import ccpaimpl.GdprStorage;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity;
import games.my.mrgs.internal.SdkInitializer;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;
import geo.GeoLocationResult;
import helpers.BackgroundTasks;
import helpers.PreferencesWrapper;
import helpers.StreamUtils;
import optionals.OptionalValue;
import textutils.StringUtils;
import tracking.GdprEventTracker;
import trackingevents.StoredEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class MRGSGDPRImpl extends MRGSGDPR implements MRGSGDPR.MRGSGDPRDelegate {
    /**
     * Country codes that count as in scope for the onlyEU check; isEUCountry matches them exactly
     * and case-sensitively, so "de" would not match "DE".
     */
    public static final String[] euCountryCodes = {
            "BE", "FR", "DE", "IT", "LU", "NL", "DK", "GB", "GR", "PT", "ES", "AT",
            "FI", "SE", "CY", "CZ", "EE", "HU", "LV", "LT", "MT", "PL", "SK", "SI",
            "BG", "RO", "HR", "NO", "LI", "IS"
    };

    public final ServerVersionProvider serverVersionProvider = new ServerVersionProvider(MRGService.getAppContext());
    /**
     * The tracker is given the same provider instance that the acceptance paths read the version
     * from.
     */
    public final GdprEventTracker eventTracker = new GdprEventTracker(serverVersionProvider);

    /**
     * Receives the final outcome of a show request; every caller checks it for null, so leaving it
     * unset silently drops the outcome.
     */
    public MRGSGDPRDelegate delegate;

    /**
     * Passed to the dialog as WEBVIEW_BACKGROUND; stays -1 until setBackgroundColor replaces it.
     */
    public int backgroundColor = -1;
    public String localizationLanguage = "en";
    public boolean useWebViewForExternalLinks = false;
    public boolean onlyEU = true;
    public boolean withAdvertising = false;
    /**
     * Set to true by saveAgreedVersion only when no agreed version was stored before; nothing in
     * this class sets it back to false.
     */
    public boolean firstStart;

    /**
     * Once enableAutomaticCOPPAFlow sets it, every later CoppaAgreementTask runs the COPPA flow
     * before the GDPR check; nothing here clears it.
     */
    public boolean coppaEnabled;

    /**
     * The last activity handed to a show call; userHasAcceptedGDPR writes preferences through it
     * and skips those writes while it is null.
     */
    public Activity activity;

    public String appId;

    /**
     * Comes from the default locale or a geolocation result; acceptance events fall back to the
     * locale country while it is null.
     */
    public String countryCode;

    /**
     * Loaded only from the "advertising" preference in showDefaultAgreementAtActivity and cleared
     * by resetModule; when true it forces advertising consent to true in both acceptance paths, so
     * an earlier consent is never narrowed here.
     */
    public boolean advertisingAccepted;

    /**
     * A missing asset, a read or parse exception, or empty text all give an empty optional;
     * exceptions are logged, never thrown.
     */
    public static OptionalValue<MRGSList> loadLanguagesList(Context context) {
        try {
            String read = StreamUtils.readString(context.getAssets().open("mrgsgdpr_langs.json"));
            if (!StringUtils.isEmpty(read)) {
                MRGSList languages = MRGSJson.listWithString(read);
                return OptionalValue.ofNullable(languages);
            }
        } catch (Exception ex) {
            MRGSLog.error("Can not open gdpr file", ex);
        }
        return (OptionalValue<MRGSList>) OptionalValue.EMPTY;
    }

    /**
     * Collects the "language" value of each entry, skipping empty ones; an unloadable asset yields
     * an empty list. Entries are cast to MRGSMap and values to String, so other types throw
     * ClassCastException.
     */
    public static ArrayList<String> collectLanguageCodes(Context context) {
        ArrayList<String> codes = new ArrayList<>();
        OptionalValue<MRGSList> languages = loadLanguagesList(context);
        if (languages.isPresent()) {
            Iterator<Object> iterator = languages.get().iterator();
            while (iterator.hasNext()) {
                MRGSMap language = (MRGSMap) iterator.next();
                String code = (String) language.get("language", "");
                if (!StringUtils.isEmpty(code)) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    /**
     * Builds a new TreeSet on every call and looks the code up in it; the code must not be null,
     * since TreeSet.contains rejects null under natural ordering.
     */
    public static boolean isEUCountry(String code) {
        MRGSLog.vp("MRGSGDPR isEU: " + code);
        final TreeSet<String> countryCodesSet = new TreeSet<>(Arrays.asList(euCountryCodes));
        return countryCodesSet.contains(code);
    }

    /* PUBLIC SECTION */

    @Override
    public void setDelegate(MRGSGDPRDelegate del) {
        delegate = del;
    }

    /**
     * Picks the agreement page and hands it to showAgreementAtActivity. With a null activity it
     * stops at once, reporting an error only if a delegate is set.
     */
    @Override
    public void showDefaultAgreementAtActivity(Activity currentActivity, String appId) {
        if (currentActivity == null) {
            if (delegate != null) {
                MRGSLog.error("showDefaultAgreementAtActivity activity is null");
                delegate.errorShowingAgreement();
            }
            return;
        }

        SdkInitializer.attachActivity(currentActivity);

        activity = currentActivity;

        int agreedVersion = getAgreedVersion(currentActivity);
        SharedPreferences preferences = currentActivity.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        // Cached so later acceptance calls keep an advertising consent already given.
        advertisingAccepted = preferences.getBoolean("advertising", false);

        // An update means the user agreed before (agreed version not -1) and the stored server
        // version, 1591736400 when absent, is newer. Example: agreed 100 and stored 200 give true;
        // a user who never agreed gets false and so sees the full page.
        boolean isUpdate = false;
        if (agreedVersion != -1) {
            Context context = currentActivity.getApplicationContext();
            OptionalValue serverVersion = OptionalValue.EMPTY;
            if (!serverVersion.isPresent()) {
                int stored = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE).getInt("ServerVersion", 1591736400);
                MRGSLog.vp("GDPRVersionHandler loadAgreementVersion: " + stored);
                serverVersion = OptionalValue.of(stored);
            }

            isUpdate = (Integer) serverVersion.get() > agreedVersion;
        }

        String filename;

        // With advertising on, an update shows the plain update page only if advertising was
        // already accepted, so that choice is not asked again; otherwise the update page with the
        // advertising choice.
        if (withAdvertising) {
            if (isUpdate) {
                if (advertisingAccepted) {
                    filename = "mrgsgdpr_update.html";
                } else {
                    filename = "mrgsgdpr_update_advertising.html";
                }
            } else {
                filename = "mrgsgdpr_advertising.html";
            }
        } else {
            if (isUpdate) {
                filename = "mrgsgdpr_update.html";
            } else {
                filename = "mrgsgdpr.html";
            }
        }

        showAgreementAtActivity(currentActivity, appId, filename);
    }

    /**
     * Work is handed to BackgroundTasks as a CoppaAgreementTask; the outcome arrives later through
     * the delegate, not as a return value.
     */
    @Override
    public void showAgreementAtActivity(@NonNull Activity currentActivity, @NonNull String appId, @NonNull String filename) {
        SdkInitializer.attachActivity(currentActivity);

        BackgroundTasks.execute(new CoppaAgreementTask(this, currentActivity, appId, filename));
    }

    /**
     * Runs after any COPPA step: checks the inputs, refreshes GDPR storage, then either reports an
     * earlier acceptance to the delegate or shows the dialog. appId is stored before any check, so
     * it is set even on the error paths.
     */
    public static void showAgreementIfNeeded(MRGSGDPRImpl owner, Activity activity, String appId, String filename) {
        owner.appId = appId;

        if (activity == null) {
            MRGSLog.error("showDefaultAgreementAtActivity activity is null");
            if (owner.delegate != null)
                owner.delegate.errorShowingAgreement();
            return;
        }

        owner.activity = activity;

        if (filename == null) {
            MRGSLog.error("showDefaultAgreementAtActivity filename is null");
            if (owner.delegate != null)
                owner.delegate.errorShowingAgreement();
            return;
        } else {
            // GDPR storage is refreshed before the version check that follows reads preferences.
            GdprStorage storage = (GdprStorage) CcpaStorage.getInstance(activity);
            storage.update();
        }

        // Nothing to show when the agreed version is at least the stored server version; the
        // delegate still gets the stored advertising choice as an acceptance.
        if (!owner.needsAgreementUpdate(activity)) {
            MRGSLog.vp("showAgreementAtActivity no need to show agreement");
            if (owner.delegate != null)
                owner.delegate.userHasAcceptedGDPR(activity.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE).getBoolean("advertising", false));
            return;
        }

        owner.countryCode = Locale.getDefault().getCountry();

        boolean onlyEUCondition = owner.onlyEU;

        // The country only matters while the user has not agreed to the current server version
        if (onlyEUCondition && owner.getAgreedVersion(activity) < owner.serverVersionProvider.getVersion()) {
            // The locale country is tried first; only a non-EU locale leads to a geolocation
            // lookup, which continues in CountryLookupTask.
            if (isEUCountry(owner.countryCode)) {
                owner.showAgreementFromFile(activity, filename);
            } else {
                BackgroundExecutor.requestGeoLocation(new CountryLookupTask(owner, activity, filename));
            }
        } else {
            // With onlyEU off, or the provider's version already agreed, the dialog is shown
            // whatever the country.
            owner.showAgreementFromFile(activity, filename);
        }
    }

    @Override
    public List<String> getSupportedLocalizations(Context context) {
        return collectLanguageCodes(context);
    }

    /**
     * Answers through asyncStatus whether GDPR applies; with a null asyncStatus only the activity
     * is attached. A matching locale answers at once, otherwise geolocation decides.
     */
    @Override
    public void checkIfUserGetsUnderGDPR(Activity activity, String appId, MRGSGDPRAsyncStatus asyncStatus) {
        SdkInitializer.attachActivity(activity);

        if (asyncStatus != null) {
            GdprStorage storage = (GdprStorage) CcpaStorage.getInstance(activity);
            storage.update();

            countryCode = Locale.getDefault().getCountry();
            if (isEUCountry(countryCode)) {
                asyncStatus.onAsyncStatus(true);
            } else {
                BackgroundExecutor.requestGeoLocation(new Consumer<GeoLocationResult>() {
                    @Override
                    public void accept(GeoLocationResult result) {
                        if (result != null) {
                            // Replaces the locale country, so later acceptance events report the
                            // located country.
                            countryCode = result.countryCode;
                            asyncStatus.onAsyncStatus(isEUCountry(countryCode));
                        } else {
                            // A failed lookup counts as in scope, so the answer leans toward
                            // showing the agreement.
                            asyncStatus.onAsyncStatus(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the onlyEU argument, not the field. False when the stored version is already agreed;
     * true without a country check when onlyEU is off or the provider's version is agreed;
     * otherwise the country decides. A show event is tracked whenever the answer is true, though
     * nothing is displayed here.
     */
    @Override
    public void shouldShowGDPR(Activity activity, String appId, boolean onlyEU, MRGSGDPRAsyncStatus asyncStatus) {
        if (asyncStatus != null) {
            SdkInitializer.attachActivity(activity);

            GdprStorage storage = (GdprStorage) CcpaStorage.getInstance(activity);
            storage.update();

            if (needsAgreementUpdate(activity)) {
                if (onlyEU && getAgreedVersion(activity) < serverVersionProvider.getVersion()) {
                    checkIfUserGetsUnderGDPR(activity, appId, new MRGSGDPRAsyncStatus() {
                        @Override
                        public void onAsyncStatus(boolean ruleValid) {
                            if (ruleValid) {
                                eventTracker.trackShow(appId);
                            }
                            asyncStatus.onAsyncStatus(ruleValid);
                        }
                    });
                } else {
                    eventTracker.trackShow(appId);
                    asyncStatus.onAsyncStatus(true);
                }
            } else {
                asyncStatus.onAsyncStatus(false);
            }
        }
    }

    @Override
    public void setBackgroundColor(int red, int green, int blue) {
        // Color.rgb gives a fully opaque colour; each component is expected in 0..255.
        backgroundColor = Color.rgb(red, green, blue);
    }

    @Override
    public void setLocalizationLanguage(String language) {
        // A null value leaves LANGUAGE out of the dialog arguments, and the dialog then gets no
        // language.
        localizationLanguage = language;
    }

    @Override
    public void setUseWebViewForExternalLinks(boolean useWebViewForExternalLinks) {
        this.useWebViewForExternalLinks = useWebViewForExternalLinks;
    }

    @Override
    public void onlyEU(boolean onlyEU) {
        this.onlyEU = onlyEU;
    }

    @Override
    public void withAdvertising(boolean withAdvertising) {
        this.withAdvertising = withAdvertising;
    }

    /**
     * Records acceptance without the dialog. Nothing is written or tracked when persist is false
     * or the agreed version is already current, so repeated calls do not track twice. The
     * provider's version, not the stored ServerVersion, becomes the agreed version.
     */
    @Override
    public void setUserHasAcceptedAgreement(Context context, boolean advertising, boolean persist, String appId) {
        this.appId = appId;
        if (advertisingAccepted) {
            advertising = true;
        }
        if (needsAgreementUpdate(context) && persist) {
            SharedPreferences.Editor editor = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE).edit();
            editor.putBoolean("advertising", advertising);
            editor.apply();
            saveAgreedVersion(context, serverVersionProvider.getVersion());
            eventTracker.trackAccept(appId, countryCode == null ? Locale.getDefault().getCountry() : countryCode, advertising);
        }
    }

    /**
     * Reached from the result receiver on RESULT_OK. Advertising is ORed with the cached choice:
     * cached true and dialog false store true. Preferences are written only when an activity is
     * set, but tracking and the delegate call happen either way.
     */
    @Override
    public void userHasAcceptedGDPR(final boolean advertising) {
        MRGSLog.vp("MRGSGDPR userHasAcceptedGDPR advertising: " + advertising);
        final boolean resolvedAdvertising = advertisingAccepted || advertising;

        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("advertising", resolvedAdvertising).apply();
        }

        // Stored as the agreed version, which later needsAgreementUpdate calls compare with the
        // stored ServerVersion.
        int serverVersion = serverVersionProvider.getVersion();
        if (activity != null) {
            saveAgreedVersion(activity, serverVersion);
        }
        eventTracker.trackAccept(appId, countryCode == null ? Locale.getDefault().getCountry() : countryCode, resolvedAdvertising);

        if (delegate != null) {
            delegate.userHasAcceptedGDPR(resolvedAdvertising);
        } else {
            MRGSLog.vp("MRGSGDPR userHasAcceptedGDPR delegate is null");
        }
    }

    @Override
    public void errorShowingAgreement() {
        MRGSLog.error("MRGSGDPR Error showing dialog");

        if (delegate != null) {
            delegate.errorShowingAgreement();
        } else {
            MRGSLog.vp("MRGSGDPR userHasAcceptedGDPR delegate is null");
        }
    }

    @Override
    public void enableAutomaticCOPPAFlow(@NonNull String appId, @NonNull String userId) {
        // The flag makes every later show request go through the COPPA flow; setUp receives the
        // ids at once.
        this.coppaEnabled = true;
        MRGSCOPPA.getInstance().setUp(appId, userId);
    }

    @Override
    public void openLinkInWebView(@NonNull Context ctx, String title, @NonNull String url) {
        Intent intent = new Intent(ctx, MRGSWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    public int getCurrentCCPAUserPreference(@NonNull Activity activity) {
        return CcpaStorage.getInstance(activity).getUserPreference();
    }

    @Override
    public void setUserChangedCCPAPreferences(@NonNull Activity activity, int consent) {
        CcpaStorage.getInstance(activity).setUserPreference(consent);
    }

    @Override
    public boolean shouldShowCCPAButton(@NonNull Activity activity) {
        CcpaStorage storage = CcpaStorage.getInstance(activity);
        return storage.getUserPreference() == 1
                || storage.isApplicable();
    }

    @Override
    public void resetModule(@NonNull Context context) {
        // Read directly from the field; a null instance fails the instanceof test and that part is
        // skipped.
        CcpaStorage storage = CcpaStorage.instance;
        if (storage instanceof GdprStorage) {
            GdprStorage gdprStorage = (GdprStorage) storage;
            PreferencesWrapper.PrefsEditor storageEditor = (PreferencesWrapper.PrefsEditor) gdprStorage.preferences.get().edit();
            storageEditor.clear();
            storageEditor.apply();
            gdprStorage.reset();
        }

        MRGSCOPPA coppa = MRGSCOPPA.getInstance();
        if (coppa instanceof CoppaServiceImpl) {
            CoppaStorage coppaStorage = ((CoppaServiceImpl) coppa).storage;
            if (coppaStorage != null) {
                SharedPreferences sharedPreferences = coppaStorage.getPreferences();
                sharedPreferences.edit().clear().apply();
            }
        }

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
        advertisingAccepted = false;
    }

    /**
     * Shows AgreementDialogFragment with its settings in the argument bundle and a receiver for
     * its result. A null or finishing activity reports an error instead, and any throwable during
     * setup, including from show, is reported the same way.
     */
    public void showAgreementFromFile(Activity activity, String filename) {
        if (activity == null || activity.isFinishing()) {
            if (delegate != null) {
                delegate.errorShowingAgreement();
            }
            return;
        }

        try {
            // The receiver posts to the main looper, so onReceiveResult and the delegate calls it
            // triggers run on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            GDPRResultReceiver receiver = new GDPRResultReceiver(handler);

            FragmentManager fragmentManager = activity.getFragmentManager();
            AgreementDialogFragment fragment = new AgreementDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("app_id", appId);
            bundle.putString("GDPR_FILE", filename);
            if (localizationLanguage != null) {
                bundle.putString("LANGUAGE", localizationLanguage);
            }
            bundle.putInt("WEBVIEW_BACKGROUND", backgroundColor);
            bundle.putBoolean("external_links_in_web_view", useWebViewForExternalLinks);
            bundle.putParcelable("GDPR_RESULT_RECEIVER", receiver);
            fragment.setArguments(bundle);
            fragment.show(fragmentManager, "MRGSGDPR");
            // Tracked only when show returned without throwing.
            eventTracker.trackShow(appId);
        } catch (Throwable t) {
            MRGSLog.error("showAgreementFromFile can not read input stream");
            if (delegate != null) {
                delegate.errorShowingAgreement();
            }
        }
    }

    /**
     * Overwrites the agreed version; if none was stored before (-1), marks a first start. Example:
     * on a fresh install saving 500 sets firstStart to true, and a second save leaves it
     * unchanged.
     */
    public void saveAgreedVersion(Context context, int version) {
        SharedPreferences preferences = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = new PreferencesWrapper.PrefsEditor(preferences);
        int oldVersion = preferences.getInt("version", -1);

        if (oldVersion == -1) {
            setFirstStart(true);
        }

        editor.putInt("version", version);
        editor.apply();
    }

    @Override
    public int getAgreedVersion(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
            return preferences.getInt("version", -1);
        }

        return -1;
    }

    public void setFirstStart(boolean first) {
        MRGSLog.vp("GDPRVersionHandler setFirstStart: " + first);
        firstStart = first;
    }

    @Override
    public int getAgreementTime(Context context) {
        OptionalValue serverTime;
        SharedPreferences preferences = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);

        int defaultVersion = 0;
        serverTime = OptionalValue.EMPTY;
        if (!serverTime.isPresent()) {
            int stored = preferences.getInt("ServerTime", defaultVersion);
            MRGSLog.vp("GDPRVersionHandler loadAgreementTime: " + stored);
            serverTime = OptionalValue.of(stored);
        }
        return (Integer) serverTime.get();
    }

    /**
     * True when the stored "ServerVersion" (1591736400 when absent) is strictly greater than the
     * agreed version, so a user who never agreed (-1) always needs it. Example: agreed 1591736400
     * with nothing stored gives false. Unlike getAgreedVersion, a null context is not handled.
     */
    public boolean needsAgreementUpdate(Context context) {
        OptionalValue serverVersion;
        int agreedVersion = getAgreedVersion(context);

        SharedPreferences preferences = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        serverVersion = OptionalValue.EMPTY;
        if (!serverVersion.isPresent()) {
            int stored = preferences.getInt("ServerVersion", 1591736400);
            MRGSLog.vp("GDPRVersionHandler loadAgreementVersion: " + stored);
            serverVersion = OptionalValue.of(stored);
        }

        int actualAgreedVersion = (Integer) serverVersion.get();
        return actualAgreedVersion > agreedVersion;
    }

    /**
     * Replays stored events: those whose "action" param is "mrgsgdpr" go to processGdprEvent, all
     * others, including a missing action, go to processOtherEvent.
     */
    public void processStoredEvents() {
        GdprEventTracker tracker = eventTracker;
        ArrayList<StoredEvent> events = (ArrayList<StoredEvent>) tracker.storage.loadEvents();

        for (StoredEvent event : events) {
            String action = (String) event.params.get("action", "");
            if ("mrgsgdpr".equals(action)) {
                tracker.processGdprEvent(event);
            } else {
                tracker.processOtherEvent(event);
            }
        }
    }

    /**
     * Travels to the dialog in its arguments. RESULT_OK means acceptance, with the advertising
     * choice under ADVERTISING_ACCEPT_RESULT (false when absent or when there is no bundle); any
     * other code is treated as a failure.
     */
    public final class GDPRResultReceiver extends ResultReceiver {

        public GDPRResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == Activity.RESULT_OK) {
                boolean result = false;
                if (resultData != null) {
                    result = resultData.getBoolean("ADVERTISING_ACCEPT_RESULT", false);
                }
                userHasAcceptedGDPR(result);
            } else {
                errorShowingAgreement();
            }
        }
    }
}
