/*
 * One Runnable type carries many small unrelated jobs: caseId, fixed at construction, picks a
 * branch in run(), and payload is the object that branch casts and works on. Most branches make a
 * single call on the payload. The longer ones recreate an activity, with a reflective relaunch
 * below API 28, build emoji font metadata, step a lifecycle registry toward pause and stop, and
 * write a queue to SharedPreferences. A payload whose type does not match its caseId makes run()
 * throw at the cast. Every caseId outside 0 to 28 reaches the billing branch.
 */
package app.dispatch

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Trace
import android.util.Log
import androidx.activity.ComponentActivity
import com.android.billingclient.api.BillingClient
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.appsflyer.AFLogger
import com.google.android.material.textfield.TextInputLayout
import com.ironsource.adapters.applovin.AppLovinAdapter
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.jalsatix.IAPPlatformExtension
import crash.guard.CrashReporter
import endicon.DropdownIconDelegate
import endicon.IconDelegate
import measurement.IntentHandler
import metadata.MetadataParser
import tasks.PostedTask
import tracing.SectionTracer
import java.util.ArrayDeque

class DispatchRunnable(val payload: Any?, val caseId: Int) : Runnable {
    /**
     * handler is ignored; the intent becomes the payload of case 25, which passes it to
     * IntentHandler.handleIntent.
     */
    constructor(handler: IntentHandler, intent: Intent) : this(intent, 25)

    // Writes every queued entry, each followed by the separator, back to the preferences.
    private fun persistQueue() {
        val store = this.payload as com.google.firebase.messaging.s_2
        // Locking the deque keeps the loop from interleaving with other blocks synchronized on the
        // same deque.
        synchronized(store.d_3 as ArrayDeque<*>) {
            val editor = (store.a as SharedPreferences).edit()
            val key = store.b as String
            // The separator follows every entry, including the last: entries "a" and "b" with
            // separator "," are stored as "a,b,". An empty deque stores an empty string.
            val builder = StringBuilder()
            for (entry in store.d_3 as ArrayDeque<*>) {
                builder.append(entry as String)
                builder.append(store.c as String)
            }
            // commit() writes synchronously and returns a success flag, which is not checked.
            editor.putString(key, builder.toString()).commit()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (caseId) {
            0 -> {
                val activity = this.payload as Activity
                // A finishing activity is neither recreated nor relaunched.
                if (activity.isFinishing) return

                val mainHandler = RecreateReflection.mainHandler
                val finishMethod = RecreateReflection.relaunchMethod

                if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate()
                } else {
                    // On API 26/27 the relaunch goes through the activity thread by reflection.
                    if ((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27 || finishMethod != null) &&
                        (RecreateReflection.stopMethod != null || RecreateReflection.fallbackStopMethod != null)
                    ) {
                        // This path is only reached on API 26 and 27 when relaunchMethod exists,
                        // and on every level below 28 when a stop method exists. Otherwise control
                        // drops to the plain recreate() below.
                        try {
                            // A null token or a null thread value skips the relaunch path, so the
                            // activity is recreated below.
                            val apiTokenEnv = RecreateReflection.tokenField.get(activity)
                            if (apiTokenEnv != null) {
                                val pendingResults = RecreateReflection.threadField.get(activity)
                                if (pendingResults != null) {
                                    val app = activity.application
                                    // The callbacks are registered before the relaunch. The same
                                    // object goes to the PostedTask in the finally block, which is
                                    // posted even if the relaunch throws.
                                    val lifecycleHack = RecreateCallbacks(activity)
                                    app.registerActivityLifecycleCallbacks(lifecycleHack)

                                    mainHandler.post(
                                        PostedTask(1, lifecycleHack, apiTokenEnv)
                                    )

                                    val needsReflection = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27

                                    try {
                                        if (needsReflection) {
                                            // The arguments after the token are positional, so
                                            // they must match the reflected method's parameter
                                            // order exactly.
                                            finishMethod!!.invoke(
                                                pendingResults,
                                                apiTokenEnv, null, null, 0, false, null, null, false, false
                                            )
                                        } else {
                                            // Below API 26 the activity is recreated while the
                                            // callbacks are registered.
                                            activity.recreate()
                                        }
                                    } finally {
                                        mainHandler.post(
                                            PostedTask(2, app, lifecycleHack)
                                        )
                                    }
                                    // Returning here skips the fallback. If invoke throws, the
                                    // finally block still posts, the outer catch swallows the
                                    // error, and recreate() below runs instead.
                                    return
                                }
                            }
                        } catch (ignored: Throwable) {
                        }
                    }
                    activity.recreate()
                }
                return
            }
            1 -> {
                (this.payload as ComponentActivity).invalidateMenu()
                return
            }
            2 -> {
                val wrapper = this.payload as androidx.activity.l_2
                // The stored runnable runs at most once, because it is cleared afterwards. A
                // second run finds null and does nothing.
                val executor = wrapper.b
                if (executor != null) {
                    executor.run()
                    wrapper.b = null
                }
                return
            }
            3 -> {
                androidx.activity.n_2.a(this.payload as androidx.activity.n_2)
                return
            }
            4 -> {
                val worker = this.payload as androidx.emoji2.text.t_2
                val lock = worker.d
                synchronized(lock) {
                    // When worker.h is null, nothing is fetched and neither callback runs.
                    if (worker.h == null) return
                }

                try {
                    val result = worker.c()
                    val code = result.resultCode
                    if (code == 2) {
                        synchronized(lock) {
                            // no-op block
                        }
                    }
                    // Any nonzero code, for example 1, becomes a RuntimeException. The outer catch
                    // hands it to onFailed.
                    if (code != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($code)")
                    }

                    // Every beginSection here is closed in a finally block, so trace sections end
                    // even when typeface creation or parsing throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val metadata = try {
                        val context = worker.a
                        val result1 = arrayOf(result)
                        val cache = androidx.core.graphics.d.a
                        SectionTracer.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface: Typeface? = try {
                            cache.d(context, result1, 0)
                        } finally {
                            Trace.endSection()
                        }

                        val indexedBuffer = com.facebook.appevents.n_2.u(worker.a, result.uri)
                        // Both the file buffer and the typeface must be non-null. Either being
                        // missing fails the whole load through the catch below.
                        if (indexedBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }

                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            val list = MetadataParser.parse(indexedBuffer)
                            // This object is the last value of the outer try, so it becomes
                            // metadata.
                            com.google.firebase.messaging.r_2(typeface, list)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // Both callbacks are invoked under the same lock that guards the early null
                    // check. worker.a() runs after success and after failure.
                    synchronized(lock) {
                        worker.h?.onLoaded(metadata)
                    }
                    worker.a()
                } catch (e: Throwable) {
                    synchronized(lock) {
                        worker.h?.onFailed(e)
                    }
                    worker.a()
                }
                return
            }
            5 -> {
                val state = this.payload as androidx.lifecycle.f0
                val registry = state.f

                // With a=0 and b=0, a single run dispatches ON_PAUSE and then ON_STOP and sets d.
                // With b nonzero and c false, nothing is dispatched.
                if (state.b == 0) {
                    state.c = true
                    registry.f(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                }

                if (state.a == 0 && state.c) {
                    registry.f(androidx.lifecycle.Lifecycle.Event.ON_STOP)
                    state.d = true
                }
                return
            }
            6 -> {
                (this.payload as IconDelegate).animateIcon(true)
                return
            }
            7 -> {
                val view = this.payload as DropdownIconDelegate
                // The popup state is read once and applied to both the delegate's setter and its
                // field, so the two stay equal.
                val isShowing = view.dropdownView.isPopupShowing
                view.setDropdownShowing(isShowing)
                view.dropdownShown = isShowing
                return
            }
            8 -> {
                (this.payload as TextInputLayout).e.requestLayout()
                return
            }
            9 -> {
                LevelPlayNativeAd.c(this.payload as LevelPlayNativeAd)
                return
            }
            10 -> {
                AppLovinFullscreenActivity.b(this.payload as AppLovinFullscreenActivity)
                return
            }
            11 -> {
                MessagingServiceImpl.d(this.payload as CommunicatorMessageImpl)
                return
            }
            12 -> {
                MaxFullscreenAdImpl.m(this.payload as MaxFullscreenAdImpl)
                return
            }
            13 -> {
                MaxFullscreenAdImpl.b_2.c(this.payload as MaxFullscreenAdImpl.b_2)
                return
            }
            14 -> {
                com.applovin.impl.sdk.b_2.a(this.payload as com.applovin.impl.sdk.b_2)
                return
            }
            15 -> {
                com.applovin.impl.sdk.f.a(this.payload as com.applovin.impl.sdk.f)
                return
            }
            16 -> {
                com.applovin.impl.sdk.l_2.c(this.payload as com.applovin.impl.sdk.l_2)
                return
            }
            17 -> {
                com.applovin.impl.sdk.network.b_2.d(this.payload as com.applovin.impl.sdk.network.b_2)
                return
            }
            18 -> {
                MaxNativeAdView.c(this.payload as MaxNativeAdView)
                return
            }
            19 -> {
                MaxAdPlacer.c(this.payload as MaxAdPlacer)
                return
            }
            20 -> {
                AFLogger.a(this.payload as Function1<Any?, Unit>)
                return
            }
            21 -> {
                (this.payload as com.facebook.g_2).a()
                return
            }
            22 -> {
                val data = this.payload as com.facebook.appevents.o_2
                // The call is skipped while CrashReporter reports the class as crashed. Any
                // Throwable it raises is reported there rather than thrown out of run().
                if (!CrashReporter.isCrashed(com.facebook.appevents.i_2::class.java)) {
                    try {
                        com.facebook.appevents.i_2.d(data)
                    } catch (ex: Throwable) {
                        CrashReporter.reportCrash(com.facebook.appevents.i_2::class.java, ex)
                    }
                }
                return
            }
            23 -> {
                com.facebook.internal.t_2.g(this.payload as com.facebook.internal.t_2)
                return
            }
            24 -> {
                val wrapper = this.payload as com.facebook.internal.w_2
                val callback = wrapper.a
                // The value returned by x_2.b for wrapper.b is passed straight to wrapper.a.
                callback.a(com.facebook.internal.x_2.b(wrapper.b))
                return
            }
            25 -> {
                IntentHandler.handleIntent(this.payload as Intent)
                return
            }
            26 -> {
                persistQueue()
                return
            }
            27 -> {
                val deliveryTask = this.payload as com.google.firebase.messaging.d0_2
                val intent = deliveryTask.a
                // The warning names the intent's action. trySetResult then completes the task with
                // null, and it does nothing if the task has already completed.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intent.action + " finishing.")
                deliveryTask.b.trySetResult(null)
                return
            }
            28 -> {
                val adapter = this.payload as AppLovinAdapter
                AppLovinAdapter.g(adapter)
                return
            }
            else -> {
                // Reached by every caseId not matched above, including negative values.
                IAPPlatformExtension.a(this.payload as BillingClient)
                return
            }
        }
    }
}
