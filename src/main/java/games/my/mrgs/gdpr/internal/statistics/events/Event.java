/*
 * Carries one statistics request as three maps, for GET params, POST params and headers, and
 * converts it to and from JSON so pending events can be stored and restored. The Builder edits an
 * existing Event in place, each with method writing one key into one map, and build hands back
 * that same instance. The action name lives among the GET params under "action".
 */
package games.my.mrgs.gdpr.internal.statistics.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Event {
    /**
     * Top-level JSON keys shared by toJson and fromJson; renaming them makes events saved earlier
     * load back with empty maps.
     */
    private static final String J_GET_PARAMS = "get_params";
    private static final String J_POST_PARAMS = "post_params";
    private static final String J_HEADER_PARAMS = "header_params";

    public static final String GET_PARAM_ACTION = "action";
    public static final String GET_PARAM_TIME = "time";
    public static final String GET_PARAM_COUNTRY = "country";
    public static final String GET_PARAM_LANGUAGE = "language";
    public static final String GET_PARAM_DIALOG = "dialog";
    public static final String GET_PARAM_HASH = "hash";
    public static final String GET_PARAM_AGREEMENT_VERSION = "agreementVersion";
    public static final String GET_PARAM_SEND_EMAIL = "sendEmail";
    public static final String GET_PARAM_APP_ID = "appId";
    public static final String GET_PARAM_APP_NAME = "appName";
    public static final String GET_PARAM_APP_VERSION = "appVersion";

    /**
     * IDFA and open UDID are the only POST param keys, and User-Agent is the only header key, that
     * the Builder sets.
     */
    public static final String POST_PARAM_IDFA = "idfa";
    public static final String POST_PARAM_OPEN_UDID = "openUDID";

    public static final String HEADER_PARAM_USER_AGENT = "User-Agent";

    @NonNull
    private final MRGSMap getParams = new MRGSMap();
    @NonNull
    private final MRGSMap postParams = new MRGSMap();
    @NonNull
    private final MRGSMap headerParams = new MRGSMap();

    /**
     * Used only by fromJson, so a restored event takes its action from the stored GET params
     * instead of being given a new one.
     */
    private Event() {
    }

    public Event(@NonNull String action) {
        getParams.addObject(GET_PARAM_ACTION, action);
    }

    /**
     * Text that MRGSJson cannot turn into a map gives an empty Event whose getAction returns "". A
     * section missing from the JSON leaves that map empty, e.g. {"get_params":{"action":"x"}}
     * restores only the GET params.
     */
    @NonNull
    public static Event fromJson(@NonNull String json) {
        Event result = new Event();

        final MRGSMap map = MRGSJson.mapWithString(json);

        if (map == null) {
            return result;
        }

        if (map.containsKey(J_GET_PARAMS)) {
            result.getParams.putAll((Map) map.get(J_GET_PARAMS, new MRGSMap()));
        }

        if (map.containsKey(J_POST_PARAMS)) {
            result.postParams.putAll((Map) map.get(J_POST_PARAMS, new MRGSMap()));
        }

        if (map.containsKey(J_HEADER_PARAMS)) {
            result.headerParams.putAll((Map) map.get(J_HEADER_PARAMS, new MRGSMap()));
        }

        return result;
    }

    @NonNull
    public String getAction() {
        // Returns "" rather than null when no action is stored, as for an event restored from
        // unreadable JSON.
        return (String) getParams.get(GET_PARAM_ACTION, "");
    }

    @NonNull
    public MRGSMap getGetParams() {
        // Returns the live map, so changes made by the caller alter this event and what toJson
        // writes.
        return getParams;
    }

    @NonNull
    public MRGSMap getHeaderParams() {
        return headerParams;
    }

    @NonNull
    public MRGSMap getPostParams() {
        return postParams;
    }

    @NonNull
    public String toJson() {
        // Nests the three maps under their section keys, the layout that fromJson reads back.
        final MRGSMap map = new MRGSMap();
        map.addObject(J_GET_PARAMS, getParams);
        map.addObject(J_POST_PARAMS, postParams);
        map.addObject(J_HEADER_PARAMS, headerParams);
        return map.asJsonString();
    }

    @NonNull
    @Override
    public String toString() {
        return "Event{" +
                "getParams=" + getParams +
                ", postParams=" + postParams +
                ", headerParams=" + headerParams +
                '}';
    }

    /**
     * Wraps an Event without copying it, so every with call changes that Event directly, even one
     * already in use.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final class Builder {
        @NonNull
        private final Event event;

        public Builder(@NonNull final Event event) {
            this.event = event;
        }

        @NonNull
        public Event build() {
            return event;
        }

        @NonNull
        public Builder withAgreementVersion(final int agreementVersion) {
            // Numeric values are stored as int, as are dialog, sendEmail and time below.
            event.getParams.addObject(GET_PARAM_AGREEMENT_VERSION, agreementVersion);
            return this;
        }

        @NonNull
        public Builder withAppId(@NonNull final String appId) {
            event.getParams.addObject(GET_PARAM_APP_ID, appId);
            return this;
        }

        @NonNull
        public Builder withAppName(@NonNull final String appName) {
            event.getParams.addObject(GET_PARAM_APP_NAME, appName);
            return this;
        }

        @NonNull
        public Builder withAppVersion(@NonNull final String appVersion) {
            event.getParams.addObject(GET_PARAM_APP_VERSION, appVersion);
            return this;
        }

        @NonNull
        public Builder withCounty(@NonNull final String country) {
            event.getParams.addObject(GET_PARAM_COUNTRY, country);
            return this;
        }

        @NonNull
        public Builder withDialog(final int dialog) {
            event.getParams.addObject(GET_PARAM_DIALOG, dialog);
            return this;
        }

        @NonNull
        public Builder withHash(@NonNull final String hash) {
            event.getParams.addObject(GET_PARAM_HASH, hash);
            return this;
        }

        @NonNull
        public Builder withIdfa(@NonNull final String idfa) {
            event.postParams.addObject(POST_PARAM_IDFA, idfa);
            return this;
        }

        @NonNull
        public Builder withLanguage(@NonNull final String language) {
            event.getParams.addObject(GET_PARAM_LANGUAGE, language);
            return this;
        }

        @NonNull
        public Builder withOpenUdid(@NonNull final String openUDID) {
            event.postParams.addObject(POST_PARAM_OPEN_UDID, openUDID);
            return this;
        }

        @NonNull
        public Builder withSendEmail(final int sendEmail) {
            event.getParams.addObject(GET_PARAM_SEND_EMAIL, sendEmail);
            return this;
        }

        @NonNull
        public Builder withTime(final int time) {
            event.getParams.addObject(GET_PARAM_TIME, time);
            return this;
        }

        @NonNull
        public Builder withUserAgent(@NonNull final String userAgent) {
            // Unlike the other with methods, this one writes to the header map.
            event.headerParams.addObject(HEADER_PARAM_USER_AGENT, userAgent);
            return this;
        }
    }
}
