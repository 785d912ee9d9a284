/*
 * Plugs the analytics component into the service lifecycle and exposes AppsFlyer to other modules.
 * init takes AppsFlyer setup from params passed by the app or, failing that, from the AppsFlyer
 * block of the remote config. It then initialises the shared AnalyticsImpl, records the outcome in
 * diagnostic info and, only on success, registers transfer-manager delegates for payments and
 * online events. Metric dispatch is gated on the forward-metrics flag of the params held by the
 * AppsFlyer wrapper and turns each metric into a named AppsFlyer event. Lifecycle callbacks start
 * the session on app start and track total sessions on each activity start.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class MRGSAnalyticsModule extends MRGSLifecycleModule implements AppsFlyerProvider {

    /**
     * Reads the flag from the params held by the wrapper, not from module setup, so it is false
     * whenever those params are null.
     */
    public static boolean isForwardMetricsEnabled() {
        final AnalyticsImpl provider = ((AnalyticsImpl) MRGSAnalytics.getInstance());
        final MRGSAppsFlyer appsFlyer = provider.getAppsFlyer();
        final MRGSAppsFlyerParams params = ((AppsFlyerImpl) appsFlyer).params;
        return (params != null && params.isForwardMetricsEnabled());
    }

    /**
     * Event name is a non-negative metricId as text, e.g. 42 gives "42", otherwise metricCode;
     * negative ids are dropped and a missing name is only logged.
     */
    public static void sendMetricEvent(@NonNull final MRGSMap parsed) {
        final MRGSAnalytics provider = MRGSAnalytics.getInstance();
        final Integer metricId = parsed.get("metricId");
        if (metricId != null && metricId < 0) return;

        String eventName = metricId == null ? null : String.valueOf(metricId);
        if (eventName == null) eventName = parsed.get("metricCode");
        if (eventName == null) {
            MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
            return;
        }

        // Every value is stringified, so an absent key is sent as the text "null"; level is sent
        // twice, under level and af_level.
        final Map<String, Object> eventObjects = new HashMap<>(4);
        eventObjects.put("value", String.valueOf(parsed.get("value")));
        eventObjects.put("level", String.valueOf(parsed.get("level")));
        eventObjects.put("af_level", String.valueOf(parsed.get("level")));
        eventObjects.put("objectId", String.valueOf(parsed.get("objectId")));

        provider.getAppsFlyer().sendEvent(eventName, eventObjects);
    }

    @Override
    public void dispatchMetricEvent(int metricId, int value, int level, int objectId) {
        // Checked before building the map, so nothing is built or sent when forwarding is off.
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with id: " + metricId);
            return;
        }
        final MRGSMap parsed = new MRGSMap();
        parsed.put("metricId", metricId);
        parsed.put("value", value);
        parsed.put("level", level);
        parsed.put("objectId", objectId);
        sendMetricEvent(parsed);
    }

    @Override
    public void dispatchMetricEvent(String metricCode, int value, int level, int objectId) {
        if (!isForwardMetricsEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with metric code: " + metricCode);
            return;
        }
        final MRGSMap parsed = new MRGSMap();
        parsed.put("metricCode", metricCode);
        parsed.put("value", value);
        parsed.put("level", level);
        parsed.put("objectId", objectId);
        sendMetricEvent(parsed);
    }

    @NonNull
    @Override
    public String getAppsFlyerId() {
        // The casts rely on the analytics singleton being AnalyticsImpl and its AppsFlyer being
        // AppsFlyerImpl, as elsewhere in this module.
        return ((AppsFlyerImpl) ((AnalyticsImpl) MRGSAnalytics.getInstance()).getAppsFlyer()).getAppsFlyerId();
    }

    @Override
    public String getBuild() {
        return String.valueOf(11407);
    }

    @Override
    public String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.17.2";
    }

    @Override
    public String getVersionString() {
        // E.g. version 6.17.2 and build 11407 give "6.17.2:11407".
        return getVersion() + ":" + getBuild();
    }

    @Override
    public boolean init(@NonNull MRGService service, @NonNull MRGServiceParams params,
                        @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> modules,
                        @NonNull Map<String, JSONObject> remoteConfig) {
        final AnalyticsDiagnosticInfo status = MRGSIntegrationCheck.getDiagnosticInfo(AnalyticsDiagnosticInfo.class);

        final MRGSAppsFlyerParams appsFlyerParams;
        // App-supplied params take precedence; the remote config is consulted only when none were
        // passed.
        if (modules.containsKey(MRGSAppsFlyerParams.class)) {
            appsFlyerParams = (MRGSAppsFlyerParams) modules.get(MRGSAppsFlyerParams.class);
        } else {
            JSONObject af = remoteConfig.get("AppsFlyer");
            // A missing block or enable=false leaves params null, which makes the provider's init
            // record a problem and return false.
            if (af == null || !af.optBoolean("enable", false)) {
                appsFlyerParams = null;
            } else {
                appsFlyerParams = MRGSAppsFlyerParams.init(af.optString("app_key"));
                appsFlyerParams.setAppInviteOneLink(af.optString("appInviteOneLinkID"));
                appsFlyerParams.setDebuggable(af.optBoolean("debug", false));
                appsFlyerParams.setForwardMetricsEnabled(af.optBoolean("forwardMetrics", false));
                // The remote flag is the inverse, so dontForwardReportedPayments=true turns
                // forwarding off, while its absence keeps forwarding on.
                appsFlyerParams.setForwardPaymentsEnabled(!af.optBoolean("dontForwardReportedPayments", false));
                appsFlyerParams.setUseDeviceIdAsUserId(af.optBoolean("useDeviceIdAsUserId", false));
                appsFlyerParams.setWaitForCustomerUserIdEnabled(af.optBoolean("userIdWaitEnabled", false));
                appsFlyerParams.setUnifiedDeepLinkingEnabled(af.optBoolean("unifiedDeepLinkingEnabled", true));
                appsFlyerParams.setWaitForTCF(af.optInt("waitForTCF", 0));
            }
        }

        // Stored even when null, so diagnostics show which params init was given.
        status.appsFlyerParams = appsFlyerParams;

        final MRGServiceImpl serviceImpl = (MRGServiceImpl) service;
        final Context context = serviceImpl.getContext();
        final AnalyticsImpl provider = (AnalyticsImpl) MRGSAnalytics.getInstance();
        status.initialized = provider.init(context, params, appsFlyerParams);

        final AppsFlyerImpl appsFlyer = (AppsFlyerImpl) provider.getAppsFlyer();
        // Payment delegates are registered only after a successful init and only when the
        // wrapper's params allow forwarding payments.
        if (status.initialized) {
            final MRGSAppsFlyerParams currentParams = appsFlyer.params;
            if (currentParams != null && currentParams.isForwardPaymentsEnabled()) {
                status.forwardPaymentsEnabled = true;
                serviceImpl.registerTransferManagerDelegate("BankCheckReceipt", new BankCheckReceiptHandler());
                serviceImpl.registerTransferManagerDelegate("payments_android_add", new PaymentCheckHandler());
            }
        }

        // Reads the wrapper's params, so metrics forwarding is recorded only for an initialised
        // provider with the flag on.
        if (status.initialized && isForwardMetricsEnabled()) {
            status.forwardMetricsEnabled = true;
        }

        if (status.initialized) { // no logging events when analytics component is not init
            serviceImpl.registerTransferManagerDelegate("online", new OnlineDelegate());
        }

        return status.initialized;
    }

    @Override
    public void logAdRevenue(@NonNull String mediationNetwork, @NonNull String monetizationNetwork,
                             @NonNull String adType, double eventRevenue,
                             @Nullable Map<String, String> additionalParameters) {
        // A missing latest config counts as disabled, so ad revenue is sent only when the remote
        // config enables it.
        boolean supportedInConfig = Optional.ofNullable(MRGSRemoteConfig.getInstance().getLatestConfig())
                .map(MRGSConfig::isAfAdRevenueReportingEnabled)
                .orElse(false);
        if (!supportedInConfig) {
            return;
        }
        AppsFlyerAdRevenue.INSTANCE.logAdRevenue(mediationNetwork, monetizationNetwork, adType,
                eventRevenue, additionalParameters);
    }

    /**
     * AnalyticsImpl.start ignores the call before init or while a session exists, so this opens at
     * most one session.
     */
    @Override
    public void onAppStart(@NonNull final Activity activity) {
        ((AnalyticsImpl) MRGSAnalytics.getInstance()).start(activity);
    }

    /**
     * Runs on every activity start; AnalyticsImpl moves the actual tracking onto the UI thread.
     */
    @Override
    public void onStart(@NonNull final Activity activity) {
        ((AnalyticsImpl) MRGSAnalytics.getInstance()).trackTotalSession();
    }

    @Override
    public void setCustomerUserId(@NonNull String id) {
        final AnalyticsImpl provider = (AnalyticsImpl) MRGSAnalytics.getInstance();
        final AppsFlyerImpl appsFlyer = (AppsFlyerImpl) provider.getAppsFlyer();
        MRGSLog.function();
        // The id is forwarded only when the user-id feature is on, AppsFlyer params are set and the
        // device id is not used as the user id.
        if (MRGSAppsFlyer.isMRGSUserIdEnabled && appsFlyer.params != null
                && !appsFlyer.params.shouldUseDeviceIdAsUserId()) {
            // Without waiting, the id is handed to the library at once.
            if (!appsFlyer.waitForCustomerUserId) {
                MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerUserId: " + id);
                AppsFlyerLib.getInstance().setCustomerUserId(id);
            } else if (appsFlyer.ready.get()) {
                // Waiting and already ready: the id is set and the session logged immediately,
                // using the app context.
                appsFlyer.setCustomerIdAndLogSession(MRGService.getAppContext(), id);
            } else {
                // Run once AppsFlyer becomes ready
                MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerIdAndLogSession - 'postponed' and will be called later");
                // Not ready yet: the action is stored for later, and a second call before then
                // overwrites it, so only the latest id is applied.
                appsFlyer.pendingCustomerUserIdAction = appContext -> appsFlyer.setCustomerIdAndLogSession(appContext, id);
            }
        }
    }
}
