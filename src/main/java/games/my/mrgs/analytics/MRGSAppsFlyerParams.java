package games.my.mrgs.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.internal.utils.Preconditions;
import games.my.mrgs.utils.MRGSStringUtils;

/**
 * The additional setup params for AppsFlyer module.
 * All properties are optional, so each or all of them can be skipped.
 */
public final class MRGSAppsFlyerParams implements MRGSModuleParams {

    /**
     * @hide
     */
    @NonNull
    private final String devKey;
    /**
     * Null means no invite link is set; the setter accepts null as well.
     */
    @Nullable
    private String appInviteOneLink = null;
    private boolean isDebuggable = false;
    private boolean isForwardMetricsEnabled = false;
    /**
     * Payment forwarding and unified deep linking default to on and every other flag to off; the
     * remote-config path in MRGSAnalyticsModule uses the same defaults.
     */
    private boolean isForwardPaymentsEnabled = true;
    private boolean shouldUseDeviceIdAsUserId = false;
    private boolean waitForCustomerUserIdEnabled = false;
    private boolean unifiedDeepLinkingEnabled = true;
    /**
     * Number of seconds to wait, 0 by default. No range check is done, so any int, including a
     * negative one, is stored as given.
     */
    private int waitForTCF = 0;

    /**
     * @hide
     */
    @VisibleForTesting
    public MRGSAppsFlyerParams(@NonNull final String devKey) {
        // Does no validation; only init rejects an empty key, so instances built here directly can
        // hold one.
        this.devKey = devKey;
    }

    /**
     * Initializes the parameters.
     * @param devKey The AppsFlyer application key
     * @return The initialized parameters
     */
    @NonNull
    public static MRGSAppsFlyerParams init(@NonNull final String devKey) {
        // Validates before constructing, so an instance from init always holds a non-empty key.
        Preconditions.checkStringNotEmpty(devKey, "AppsFlyer devKey cannot be null or empty.");
        return new MRGSAppsFlyerParams(devKey);
    }

    /**
     * Gets The App invite one link id
     */
    @Nullable
    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    /**
     * Gets The AppsFlyer application key
     */
    @NonNull
    public String getDevKey() {
        return devKey;
    }

    /**
     * Whether to wait for <code>CustomerUserId</code> before initializing the AppsFlyer.
     */
    public boolean getWaitForCustomerUserIdEnabled() {
        return waitForCustomerUserIdEnabled;
    }

    /**
     * Wait the given number of seconds for a user decision about the GDPR consents.
     */
    public int getWaitForTCF() {
        return waitForTCF;
    }

    /**
     * Whether debug logging should be enabled in the AppsFlyer library.
     */
    public boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * Whether internal metrics are forwarded to AppsFlyer.
     */
    public boolean isForwardMetricsEnabled() {
        return isForwardMetricsEnabled;
    }

    /**
     * Whether reported payments are forwarded to AppsFlyer.
     */
    public boolean isForwardPaymentsEnabled() {
        return isForwardPaymentsEnabled;
    }

    /**
     * Unified Deep Linking enabling flag.
     */
    public boolean isUnifiedDeepLinkingEnabled() {
        return unifiedDeepLinkingEnabled;
    }

    /**
     * The App invite one link id
     * @param id the new id
     */
    public void setAppInviteOneLink(@Nullable final String id) {
        this.appInviteOneLink = id;
    }

    /**
     * Sets whether the debug logging should be enabled in the AppsFlyer library.
     * @param debuggable <code>true</code> if debug mode should be force enabled, <code>false</code> otherwise
     */
    public void setDebuggable(final boolean debuggable) {
        isDebuggable = debuggable;
    }

    /**
     * Sets whether internal metrics are forwarded to AppsFlyer as events.
     * @param forwardMetricsEnabled <code>true</code> if metrics should be forwarded, <code>false</code> otherwise
     */
    public void setForwardMetricsEnabled(final boolean forwardMetricsEnabled) {
        isForwardMetricsEnabled = forwardMetricsEnabled;
    }

    /**
     * Sets the forwarding reported purchases to AppsFlyer.
     * @param forwardPaymentsEnabled <code>true</code> if reported payments should be forwarded to AppsFlyer
     */
    public void setForwardPaymentsEnabled(final boolean forwardPaymentsEnabled) {
        isForwardPaymentsEnabled = forwardPaymentsEnabled;
    }

    /**
     * Unified Deep Linking enabling flag.
     * @param unifiedDeepLinkingEnabled <code>true</code> if Unified Deep Linking should be enabled (default), <code>false</code> otherwise
     */
    public void setUnifiedDeepLinkingEnabled(final boolean unifiedDeepLinkingEnabled) {
        this.unifiedDeepLinkingEnabled = unifiedDeepLinkingEnabled;
    }

    /**
     * Enable use device id as user id.
     * @param useDeviceIdAsUserId <code>true</code> if device id should be set as user id, <code>false</code> otherwise
     */
    public void setUseDeviceIdAsUserId(boolean useDeviceIdAsUserId) {
        // The setter's name differs from its getter, shouldUseDeviceIdAsUserId; both use the same
        // field.
        shouldUseDeviceIdAsUserId = useDeviceIdAsUserId;
    }

    /**
     * Enable user id waiting.
     * @param waitForCustomerUserIdEnabled <code>true</code> if user id should be waited, <code>false</code> otherwise
     */
    public void setWaitForCustomerUserIdEnabled(boolean waitForCustomerUserIdEnabled) {
        this.waitForCustomerUserIdEnabled = waitForCustomerUserIdEnabled;
    }

    /**
     * Wait the given number of seconds for a user decision about the GDPR consents.
     * @param waitForTCF <code>number</code> of seconds to wait for a user decision about GDPR
     */
    public void setWaitForTCF(int waitForTCF) {
        this.waitForTCF = waitForTCF;
    }

    /**
     * Use device id as user id enabled flag.
     */
    public boolean shouldUseDeviceIdAsUserId() {
        return shouldUseDeviceIdAsUserId;
    }

    /**
     * @hide
     */
    @NonNull
    @Override
    public String toString() {
        // Only devKey goes through cutCredentials. Every other field is printed as stored, and a
        // null link prints as "null".
        return "MRGSAppsFlyerParams{" +
                "devKey='" + MRGSStringUtils.cutCredentials(devKey) + '\'' +
                ", appInviteOneLink='" + appInviteOneLink + '\'' +
                ", isDebuggable=" + isDebuggable +
                ", isForwardMetricsEnabled=" + isForwardMetricsEnabled +
                ", isForwardPaymentsEnabled=" + isForwardPaymentsEnabled +
                ", useDeviceIdAsUserId=" + shouldUseDeviceIdAsUserId +
                ", waitForCustomerUserIdEnabled=" + waitForCustomerUserIdEnabled +
                ", unifiedDeepLinkingEnabled=" + unifiedDeepLinkingEnabled +
                ", waitForTCF=" + waitForTCF +
                '}';
    }

    /**
     * Returns a separate instance, so setters on the copy leave this one unchanged. All fields are
     * primitives or Strings, so a shallow copy is complete.
     */
    @NonNull
    @Override
    public MRGSAppsFlyerParams copy() {
        return new MRGSAppsFlyerParams(this);
    }

    /**
     * @hide
     */
    @VisibleForTesting
    public MRGSAppsFlyerParams(@NonNull final MRGSAppsFlyerParams params) {
        // Every field must be listed here. A field added to the class but left out would reset to
        // its default in every copy.
        this.devKey = params.devKey;
        this.appInviteOneLink = params.appInviteOneLink;
        this.isDebuggable = params.isDebuggable;
        this.isForwardMetricsEnabled = params.isForwardMetricsEnabled;
        this.isForwardPaymentsEnabled = params.isForwardPaymentsEnabled;
        this.shouldUseDeviceIdAsUserId = params.shouldUseDeviceIdAsUserId;
        this.waitForCustomerUserIdEnabled = params.waitForCustomerUserIdEnabled;
        this.unifiedDeepLinkingEnabled = params.unifiedDeepLinkingEnabled;
        this.waitForTCF = params.waitForTCF;
    }
}
