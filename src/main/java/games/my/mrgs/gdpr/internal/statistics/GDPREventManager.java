/*
 * Builds GDPR consent statistics events and sends them on a background thread through eventSender.
 * Events whose send fails, or that are created before MRGService is initialized, are kept in
 * storage for a later resend. Open-agreement events go straight to sendEvent, while
 * accepted-agreement events first wait for the device open UDID, which
 * sendAcceptedAgreementEventWithId writes into them before sending. Every storage update reads the
 * whole stored list, edits it and writes it back. resendUnsentEvents replays the stored list at
 * most once per instance.
 */
package games.my.mrgs.gdpr.internal.statistics;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.applovin.impl.adview.activity.b.x_2;
import com.applovin.impl.sdk.f0_2;

import f6.b_2;
import f6.c_2;
import f6.d_2;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.gdpr.internal.statistics.events.AcceptedAgreementEvent;
import games.my.mrgs.gdpr.internal.statistics.events.Event;
import games.my.mrgs.gdpr.internal.statistics.events.OpenAgreementEvent;
import games.my.mrgs.internal.MRGSIDCache;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GDPREventManager implements EventManager {

    private final static String TAG = "MRGSGDPR.EventManager";
    private final static String UNKNOWN_APPLICATION = "Unknown MRGS Application";

    /**
     * Becomes true on the first resend that finds stored events; an empty list leaves it false,
     * because the isEmpty check short-circuits before getAndSet.
     */
    private final AtomicBoolean isEventSent = new AtomicBoolean(false);

    private final b_2 eventSender;
    private final c_2 storage;

    public GDPREventManager() {
        this(new b_2(), new c_2(MRGService.getAppContext()));
    }

    public GDPREventManager(@NonNull final b_2 eventSender, @NonNull final c_2 storage) {
        this.eventSender = eventSender;
        this.storage = storage;
    }

    private void sendAcceptAgreementEvent(@NonNull final Event event) {
        // the callback delivers the open UDID to sendAcceptedAgreementEventWithId
        MRGSDevice.getInstance().getOpenUDID(new d_2(this, event));
    }

    private void sendEvent(@NonNull final Event event) {
        // The callback receives whether the send succeeded and then rewrites the stored list; only
        // on failure is the event appended, so it stays pending for resendUnsentEvents.
        MRGSThreadUtil.invokeInBackground(new f0_2(
                2, eventSender, event, (Consumer<Boolean>) sended -> {
            if (sended) {
                //if event is sended, we remove it from
                //unsended events
                ArrayList<Event> events = storage.a();

                c_2.b(events, event);

                storage.c(events);
            } else {
                //if event is not sended, we save it
                ArrayList<Event> events = storage.a();

                c_2.b(events, event);

                events.add(event);

                storage.c(events);
            }
        }
        ));
    }

    @Override
    @AnyThread
    public void sendAcceptAgreementEvent(@NonNull final String appId,
                                         final int agreementVersion,
                                         @NonNull final String country,
                                         final boolean sendByEmail) {

        String appName = MRGSApplication.getInstance().getApplicationBundleName();
        // Falls back to a fixed label for the User-Agent header when the bundle name is empty.
        final String userAgent = MRGSStringUtils.isEmpty(appName) ? UNKNOWN_APPLICATION : appName;

        // Dialog is fixed at 1, and the email choice is sent as 1 or 0. The hash comes from the
        // cache or, when none is cached, from a newly generated one.
        Event event = AcceptedAgreementEvent
                .builder()
                .withAppId(appId)
                .withAppName(MRGSApplication.getInstance().getApplicationBundleName())
                .withAppVersion(MRGSApplication.getInstance().getApplicationVersion())
                .withAgreementVersion(agreementVersion)
                .withCounty(country)
                .withDialog(1)
                .withHash(MRGSIDCache.getGDPRHash().orElse(MRGSIDCache.generateGDRPHash()))
                .withLanguage(Locale.getDefault().getLanguage())
                .withSendEmail(sendByEmail ? 1 : 0)
                .withTime(MRGS.timeUnix())
                .withUserAgent(userAgent)
                .build();


        // Before initialization the event is only stored, with no device ID; it goes out only if a
        // later resendUnsentEvents call replays it through the open UDID lookup.
        if (MRGService.getInstance().isInitialized()) {
            sendAcceptAgreementEvent(event);
        } else {
            //if MRGSService is not initialized, we will send event a bit later
            Log.d(TAG, "sendUserAcceptedAgreement skipped, cause " +
                    "MRGS is not initialized so we send the event later.");

            ArrayList<Event> events = storage.a();

            c_2.b(events, event);

            events.add(event);

            storage.c(events);
        }
    }

    @Override
    @AnyThread
    public void sendOpenAgreementEvent(@NonNull final String appId, final int agreementVersion) {
        // Open-agreement events carry only the app ID, agreement version and hash, and need no
        // device ID, so they are sent at once.
        Event event = OpenAgreementEvent
                .builder()
                .withAppId(appId)
                .withAgreementVersion(agreementVersion)
                .withHash(MRGSIDCache.getGDPRHash().orElse(MRGSIDCache.generateGDRPHash()))
                .build();

        Log.d(TAG, "sendOpenAgreement: " + event);

        sendEvent(event);
    }

    @Override
    @AnyThread
    public void resendUnsentEvents() {
        // Runs the replay off the calling thread, so callers on any thread return at once.
        MRGSThreadUtil.invokeInBackground(new x_2(this, 5));
    }

    @SuppressWarnings("ConstantConditions")
    private void resendUnsentEventsSync() {
        // Locking on the manager keeps two concurrent replays from reading the list and setting
        // the flag at the same time.
        synchronized (this) {

            ArrayList<Event> arrayList = storage.a();

            if (arrayList.isEmpty() || isEventSent.getAndSet(true)) {
                return;
            }

            for (Event event : arrayList) {
                // Events whose action is "mrgsgdpr" go back through the open UDID lookup so their
                // ID params are filled in before sending; all others are sent as stored.
                if ("mrgsgdpr".equals(event.getAction())) {
                    sendAcceptAgreementEvent(event);
                } else {
                    sendEvent(event);
                }
            }
        }
    }

    private void sendAcceptedAgreementEventWithId(Event event, String id) {
        // The same device ID goes into both the idfa and openUDID post params.
        Event resultEvent = AcceptedAgreementEvent
                .builder(event)
                .withIdfa(id)
                .withOpenUdid(id)
                .build();

        Log.d(TAG, "sendUserAcceptedAgreement: " + event);

        sendEvent(resultEvent);
    }

    // entry points used by the background task and the open UDID callback
    public static void b(GDPREventManager manager) {
        manager.resendUnsentEventsSync();
    }

    public static void c(GDPREventManager manager, Event event, String id) {
        manager.sendAcceptedAgreementEventWithId(event, id);
    }
}
