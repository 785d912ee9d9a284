/*
 * Turns the Options element of MRGService.xml into MRGServiceParams. deserialize walks the
 * children of Options and collects each child element's name and its readString value into a map.
 * parseParams then removes each known key, converts it with readBoolean or readInt and its
 * default, and builds the params from the constructor's app id and secret plus the required
 * platform. A missing or unknown platform throws IllegalArgumentException. Keys left over
 * afterwards are reported as integration problems and a warning, not as an error.
 */
package games.my.mrgs.internal.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OptionsXmlDeserializer extends XmlDeserializer<MRGServiceParams> {

    private static final String CONFIG_TAG_OPTIONS = "Options";

    private static final String J_DEBUG = "debug";
    private static final String J_TEST_DEVICE = "testDevice";
    private static final String J_CRASH_REPORTS = "crashReports";
    private static final String J_PUSH_ICON = "pushIcon";
    private static final String J_PUSH_LARGE_ICON = "pushLargeIcon";
    private static final String J_DEFERRED_PUSH_START = "deferredPushStart";
    private static final String J_PLATFORM = "platform";
    private static final String J_CLEAR_NOTIFICATION_TRAY_ENABLED = "clearNotificationTray";
    private static final String J_BILLING_SUBSTITUTION = "billingSubstitution";
    private static final String J_USER_ANONYMIZATION = "userAnonymization";
    private static final String J_UTM_SOURCE = "utmSource";
    private static final String J_AUTOMATIC_PAYMENT_TRACKING = "automaticPaymentTracking";
    private static final String J_BILLING_VERSION_AT_FIRST_RUN = "billingVersionAtFirstRun";

    private final String appId;
    private final String appSecret;

    /**
     * Public so tests can construct it; newInstance does the same.
     */
    @VisibleForTesting
    public OptionsXmlDeserializer(@NonNull String appId, @NonNull String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @NonNull
    public static OptionsXmlDeserializer newInstance(@NonNull String id, @NonNull String secret) {
        return new OptionsXmlDeserializer(id, secret);
    }

    @NonNull
    @SuppressWarnings({"PMD.UnnecessaryParentheses"})
    private MRGServiceParams parseParams(@NonNull Map<String, String> params) {
        // Each known key is removed rather than read, so whatever is left in the map afterwards is
        // unknown.
        String platformString = params.remove(J_PLATFORM);
        MRGSPlatform platform = readPlatform(platformString);
        // Platform is required: a missing key, an empty value or a name matching no MRGSPlatform
        // all end here.
        if (platform == null) {
            throw new IllegalArgumentException("Couldn't read \"" + J_PLATFORM + "\": " + platformString + " from \"" + CONFIG_TAG_OPTIONS + "\" section of MRGService.xml config");
        }

        MRGServiceParams options = MRGServiceParams.init(appId, appSecret, platform);

        boolean debug = readBoolean(params.remove(J_DEBUG), false);
        options.setDebuggable(debug);

        boolean testDevice = readBoolean(params.remove(J_TEST_DEVICE), false);
        options.setTestDevice(testDevice);

        boolean crashReports = readBoolean(params.remove(J_CRASH_REPORTS), false);
        options.setCrashReportEnabled(crashReports);

        // String options are passed on unchanged, or null when the key is absent.
        String pushIcon = params.remove(J_PUSH_ICON);
        options.setPushIcon(pushIcon);

        String pushIconLarge = params.remove(J_PUSH_LARGE_ICON);
        options.setPushIconLarge(pushIconLarge);

        boolean deferredPushStart = readBoolean(params.remove(J_DEFERRED_PUSH_START), false);
        options.setDeferredPushStart(deferredPushStart);

        // clearNotificationTray and automaticPaymentTracking default to true when absent, the
        // other flags to false, and billingVersionAtFirstRun to 1.
        boolean clearNotificationTrayEnabled = readBoolean(params.remove(J_CLEAR_NOTIFICATION_TRAY_ENABLED), true);
        options.setClearNotificationTrayEnabled(clearNotificationTrayEnabled);

        String billingSubstitution = params.remove(J_BILLING_SUBSTITUTION);
        options.setBillingSubstitution(billingSubstitution);

        boolean userAnonymization = readBoolean(params.remove(J_USER_ANONYMIZATION), false);
        options.setUserAnonymizationEnabled(userAnonymization);

        String utmSource = params.remove(J_UTM_SOURCE);
        options.setUtmSource(utmSource);

        boolean automaticPaymentTracking = readBoolean(params.remove(J_AUTOMATIC_PAYMENT_TRACKING), true);
        options.setAutomaticPaymentTracking(automaticPaymentTracking);

        int billingVersionAtFirstRun = readInt(params.remove(J_BILLING_VERSION_AT_FIRST_RUN), 1);
        options.setBillingVersionAtFirstRun(billingVersionAtFirstRun);

        return options;
    }

    @Nullable
    private MRGSPlatform readPlatform(@Nullable String string) {
        // Matches platformName without regard to case, so "android" and "ANDROID" find the same
        // constant; null or empty input returns null.
        if (MRGSStringUtils.isNotEmpty(string)) {
            MRGSPlatform[] platforms = MRGSPlatform.values();
            for (MRGSPlatform platform : platforms) {
                if (platform.platformName.equalsIgnoreCase(string)) {
                    return platform;
                }
            }
        }
        return null;
    }

    @Override
    public MRGServiceParams deserialize(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        Map<String, String> params = new HashMap<>();
        // Throws XmlPullParserException unless the parser is at the opening Options tag.
        parser.require(XmlPullParser.START_TAG, null, CONFIG_TAG_OPTIONS);

        while (true) {
            // Stops at the first END_TAG this loop sees; the require after the loop fails unless
            // that tag closes Options.
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            }
            String name = parser.getName();
            // Breaks on end of document, or on a nested tag named Options; in both cases the
            // following require throws.
            if (CONFIG_TAG_OPTIONS.equals(name) || parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            // Text and other non-start events between children are skipped.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // If a child name repeats, the later value replaces the earlier one.
            params.put(name, readString(parser, name));
        }

        parser.require(XmlPullParser.END_TAG, null, CONFIG_TAG_OPTIONS);

        MRGServiceParams options = parseParams(params);

        // For example, an extra <foo>1</foo> child leaves {foo=1}, and the warning reads unknown
        // "Options" params: {foo=1}.
        if (!params.isEmpty()) {
            String warning = "unknown \"" + CONFIG_TAG_OPTIONS + "\" params: " + params.toString();
            MRGSIntegrationCheck.getInstance().addProblems("MRGService.xml", warning);
            MRGSLog.warning("MRGService.xml " + warning);
        }

        return options;
    }
}
