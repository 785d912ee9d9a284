/*
 * Tracks whether the app has a started activity and relays that state to one registered listener.
 * registerActivityLifecycle installs callbacks that update a shared started-activity counter, the
 * last lifecycle event and the current activity. A count rising from zero reports application
 * start, and a count falling to zero reports application stop. setOnLifecycleListener stores the
 * listener and at once replays the start and resume notifications it would have missed, judging by
 * lastEvent and the counter. dump snapshots this state, plus the first state in which nothing
 * could be replayed.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import k6.a_2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActivityLifecycleWatcher extends LifecycleWatcher {
    private static final String TAG = "ActivityLifecycleWatcher";
    /**
     * Number of activities started but not yet stopped; isApplicationActive is true while it is
     * above zero.
     */
    private final AtomicInteger activitiesCount = new AtomicInteger(0);
    @Nullable
    private volatile LifecycleEvent lastEvent = null;
    @Nullable
    private OnLifecycleListener lifecycleListener;
    @Nullable
    private Activity currentActivity;
    /**
     * Filled only once, at the first replay that could not be made, and reported by dump under
     * "blockingCondition".
     */
    private Map<String, Object> blockingCondition = null;

    @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
    public void registerActivityLifecycle(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new a_2() {
            @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.d(TAG, "onActivityStarted with activity: " + activity);
                lastEvent = LifecycleEvent.ON_START;
                // getAndIncrement returns the old value, so only a start from zero (0→1) reports
                // onApplicationStarted; a second activity starting (1→2) only raises the counter.
                boolean isAppActive = activitiesCount.getAndIncrement() == 0;
                if (isAppActive) {
                    currentActivity = activity;
                    if (lifecycleListener != null) {
                        lifecycleListener.onApplicationStarted(activity);
                    }
                }
            }

            @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Log.d(TAG, "onActivityStopped with activity: " + activity);
                lastEvent = LifecycleEvent.ON_STOP;
                // decrementAndGet returns the new value, so only the last stop (1→0) reports
                // onApplicationStopped; currentActivity is not cleared here and keeps the stopped
                // activity.
                boolean isAppStopped = activitiesCount.decrementAndGet() == 0;
                if (isAppStopped && lifecycleListener != null) {
                    lifecycleListener.onApplicationStopped(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Log.d(TAG, "onActivityPaused with activity: " + activity);
                lastEvent = LifecycleEvent.ON_PAUSE;
                if (lifecycleListener != null) {
                    lifecycleListener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Log.d(TAG, "onActivityResumed with activity: " + activity);
                lastEvent = LifecycleEvent.ON_RESUME;
                // Every resume updates currentActivity, so it follows the foreground activity even
                // while the counter stays above zero.
                currentActivity = activity;
                if (lifecycleListener != null) {
                    lifecycleListener.onActivityResumed(activity);
                }
            }
        });
    }

    @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
    private void sendMissedEvents() {
        if (lifecycleListener == null || currentActivity == null || lastEvent == null) {
            // nothing to replay to the listener
            SelfDiagnostics.core.noMissedEvent();
            return;
        }
        // Resumed state: last event was a resume, or a stop while another activity is still
        // started. For example, a listener set after activity A started and resumed gets both
        // calls.
        if (lastEvent == LifecycleEvent.ON_RESUME || (activitiesCount.get() > 0 && lastEvent == LifecycleEvent.ON_STOP)) {
            SelfDiagnostics.core.missedTwoEvents();
            lifecycleListener.onApplicationStarted(currentActivity);
            lifecycleListener.onActivityResumed(currentActivity);
        } else if (lastEvent == LifecycleEvent.ON_START || (activitiesCount.get() > 0 && lastEvent == LifecycleEvent.ON_PAUSE)) {
            SelfDiagnostics.core.missedOneEvent();
            lifecycleListener.onApplicationStarted(currentActivity);
        } else {
            // missed events can't be replayed; keep the first such state for diagnostics
            SelfDiagnostics.core.missedEventBlocked();
            // Reached on a pause or stop with the counter at zero, i.e. the app is in the
            // background.
            if(blockingCondition == null) {
                // dump runs while blockingCondition is still null, so the stored map holds no
                // nested blockingCondition of its own.
                blockingCondition = dump();
            }
        }
    }

    @Override
    public void setOnLifecycleListener(@Nullable OnLifecycleListener lifecycleListener) {
        Log.d(TAG, "setOnLifecycleListener: " + lifecycleListener);
        this.lifecycleListener = lifecycleListener;
        // Runs on every call, including with null, which ends in the noMissedEvent branch.
        sendMissedEvents();
    }

    @Override
    public boolean isApplicationActive() {
        return activitiesCount.get() > 0;
    }

    @Override
    @NonNull
    @SuppressWarnings({"PMD.UselessParentheses", "PMD.LocalVariableCouldBeFinal"})
    public Map<String, Object> dump() {
        // Fields are read once into locals so that each null check and its use see the same value.
        Activity activity = currentActivity;
        LifecycleEvent event = lastEvent;
        Map<String, Object> map = new HashMap<>();
        map.put("currentActivity", (activity != null) ? activity.getClass().getName() : null);
        map.put("activitiesCount", activitiesCount.get());
        map.put("lastEvent", (event != null) ? event.name() : null);
        Map<String, Object> condition = blockingCondition;
        if (condition != null) {
            map.put("blockingCondition", condition);
        }
        return map;
    }

    @Override
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
