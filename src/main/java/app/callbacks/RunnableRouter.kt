/*
 * Defers unrelated callbacks behind one Runnable: the constructor stores an integer selector and
 * two untyped arguments, and run() casts both to the types the selected branch expects before
 * calling into it. The branch is picked only when run() executes, so the arguments must already
 * match that branch's types, or a ClassCastException is raised on whatever thread runs it. Most
 * branches forward straight to a static helper. A few carry their own logic: rebuilding an access
 * token after a refresh, queuing an app event, recording which libraries are present, or
 * completing a TaskCompletionSource.
 */
package app.callbacks

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.util.Pair
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageView

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.m2_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.facebook.AccessToken
import com.facebook.GraphResponse
import com.facebook.appevents.i_2
import com.facebook.appevents.j_2
import com.facebook.appevents.k_2
import com.facebook.appevents.o_2
import com.facebook.appevents.v_2
import com.facebook.c0_2
import com.facebook.d
import com.facebook.g_2
import com.facebook.w_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.m_2
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState

import crash.guard.CrashReporter

import flush.FlushPolicy

import fonts.TypefaceCallback

import io.didomi.sdk.d7_2
import io.didomi.sdk.eg
import io.didomi.sdk.events.Event
import io.didomi.sdk.t6_2

import suggestions.SuggestedEventHandler

import tasks.TaskQueue

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Runnable that dispatches on [kind] to the action matching [first] and [second].
class RunnableRouter(@JvmField val kind: Int, @JvmField val first: Any, @JvmField val second: Any) : Runnable {
    /**
     * Any kind outside 0 to 28 falls into the final else branch, so an unexpected selector still
     * runs that last action rather than doing nothing.
     */
    override fun run() {
        when (kind) {
            0 -> LevelPlayNativeAd.e(first as LevelPlayNativeAd, second as IronSourceError)
            1 -> (first as TypefaceCallback).onTypefaceReady(second as Typeface)
            2 -> AppLovinFullscreenActivity.c(first as AppLovinFullscreenActivity, second as Long)
            3 -> AppLovinFullscreenActivity.d(first as AppLovinFullscreenActivity, second as m2_2)
            4 -> com.applovin.impl.adview.a_2.a(first as com.applovin.impl.adview.a_2, second as MotionEvent)
            5 -> com.applovin.impl.adview.a_2.t(first as com.applovin.impl.adview.a_2, second as WebView)
            6 -> com.applovin.impl.adview.a_2.p(first as com.applovin.impl.adview.a_2, second as AppLovinAd)
            7 -> com.applovin.impl.sdk.nativeAd.b_2.e(
                first as com.applovin.impl.sdk.nativeAd.b_2,
                second as AppLovinNativeAdImpl
            )
            8 -> ImageViewUtils.b(first as ImageView, second as Bitmap)
            9 -> AppLovinAdapterAdViewListener.a(first as AppLovinAdapterAdViewListener, second as AppLovinAd)
            10 -> {
                val callbacks = first as ArrayList<*>
                val requestState = second as c0_2
                // Each pair's callback receives its own GraphResponse, in list order, before any
                // entry of requestState.d is processed.
                for (item in callbacks) {
                    @Suppress("UNCHECKED_CAST")
                    val pair = item as Pair<w_2, GraphResponse>
                    pair.first.onCompleted(pair.second)
                }
                // Each entry builds a replacement AccessToken from its refresh result, falling
                // back on the old token for every field the result leaves empty.
                for (entry in requestState.d) {
                    val refreshCallback = entry as d
                    val refreshResult = refreshCallback.a
                    val accessToken = refreshCallback.b
                    val attemptSucceeded = refreshCallback.c
                    var permissions = refreshCallback.d
                    var declinedPermissions = refreshCallback.e
                    var expiredPermissions = refreshCallback.f
                    val accessTokenCache = refreshCallback.g
                    val refreshInProgress = accessTokenCache.d
                    var token = refreshResult.a
                    val expiresAt = refreshResult.c
                    val dataAccessExpiresAt = refreshResult.e as Long?
                    val graphDomain = refreshResult.b
                    try {
                        // Entries are skipped when there is no current token, or when the current
                        // token's i differs from the refreshed token's i.
                        if (g_2.f_2.s().c == null) continue
                        val current = g_2.f_2.s().c
                        // The user ids are compared by value, so equal ids held in distinct
                        // objects match.
                        if (current?.i != accessToken.i) continue
                        // A new token is built only if the permissions call succeeded, a new token
                        // string arrived, or a nonzero c was returned. Otherwise the current token
                        // is left as it is.
                        if (attemptSucceeded.get() || token != null || expiresAt != 0) {
                            var expiresAtDate = accessToken.a
                            // A nonzero c is an absolute expiry in seconds and wins over d; for
                            // example c = 2000 gives Date(2000000). Otherwise a nonzero d of 3600
                            // sets the expiry 3600 seconds from now. With both zero, the old
                            // expiry is kept.
                            if (refreshResult.c != 0) {
                                expiresAtDate = Date(refreshResult.c * 1000L)
                            } else if (refreshResult.d != 0) {
                                val time = Date()
                                expiresAtDate = Date(time.time + refreshResult.d * 1000L)
                            }
                            // A missing token string keeps the old one, so a result that only
                            // moves the expiry still yields a token with a value.
                            if (token == null) {
                                token = accessToken.e
                            }
                            val lastRefresh = Date()
                            // Without a successful permissions call the old token's permissions are kept
                            if (!attemptSucceeded.get()) {
                                permissions = accessToken.b
                                declinedPermissions = accessToken.c
                                expiredPermissions = accessToken.d
                            }
                            // Fields h, i and f are copied unchanged from the old token. A
                            // data-access expiry in seconds is converted to milliseconds, or the
                            // old j is kept when it is null. A null graphDomain keeps the old k.
                            val newToken = AccessToken(
                                token,
                                accessToken.h,
                                accessToken.i,
                                permissions,
                                declinedPermissions,
                                expiredPermissions,
                                accessToken.f,
                                expiresAtDate,
                                lastRefresh,
                                dataAccessExpiresAt?.let { Date(it * 1000L) } ?: accessToken.j,
                                graphDomain ?: accessToken.k
                            )
                            g_2.f_2.s().c(newToken, true)
                        }
                    } finally {
                        // This runs on every path, including the early continue and an exception
                        // from the constructor, so the in-progress flag of each entry's cache is
                        // cleared.
                        refreshInProgress.set(false)
                    }
                }
            }
            11 -> {
                val accessTokenAppId = first as com.facebook.appevents.b_2
                val appEvent = second as com.facebook.appevents.e_2
                // Once a crash has been recorded against i_2, this branch does nothing. Any
                // throwable raised below is reported against i_2 instead of escaping run().
                if (CrashReporter.isCrashed(i_2::class.java)) return
                try {
                    val appEventCollection = i_2.a
                    // The event is added while the collection is locked, so concurrent adds do not
                    // interleave. When d returns no map for this id, the event is dropped.
                    synchronized(appEventCollection) {
                        val accessTokenAppEventsMap = appEventCollection.d(accessTokenAppId)
                        accessTokenAppEventsMap?.a(appEvent)
                    }
                    // Unless FlushPolicy.currentMode() returns 2, more than 100 queued events
                    // trigger an immediate flush with EVENT_THRESHOLD; 101 events in mode 0 flush
                    // at once. In every other case a flush is scheduled 15 seconds ahead, but only
                    // when none is pending, so repeated events do not stack timers.
                    if (FlushPolicy.currentMode() != 2 && i_2.a.c() > 100) {
                        i_2.d(o_2.EVENT_THRESHOLD)
                    } else if (i_2.c == null) {
                        i_2.c = i_2.b.schedule(i_2.d, 15L, TimeUnit.SECONDS)
                    }
                } catch (th: Throwable) {
                    CrashReporter.reportCrash(i_2::class.java, th)
                }
            }
            12 -> {
                val accessTokenAppId = first as com.facebook.appevents.b_2
                val appEvents = second as v_2
                if (CrashReporter.isCrashed(i_2::class.java)) return
                try {
                    // Uses the same crash guard as kind 11 and reports against i_2 rather than
                    // j_2.
                    j_2.u(accessTokenAppId, appEvents)
                } catch (th: Throwable) {
                    CrashReporter.reportCrash(i_2::class.java, th)
                }
            }
            13 -> {
                val context = first as Context
                val loggerFacebook = second as k_2
                // Mode 0 is Context.MODE_PRIVATE, so the stored mask is private to this app.
                val sharedPrefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                val bundle = Bundle()
                val classNames = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val propertyNames = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included"
                )
                // Bit index is set when class index loads. For example, if only entries 0 and 9
                // are found, the mask is 1 + 512 = 513, and the bundle holds core_lib_included and
                // billing_client_lib_included set to 1.
                var itemsIterated = 0
                // The range 0..10 covers all eleven names. The two arrays are matched by index, so
                // they must keep the same length and order.
                for (index in 0..10) {
                    try {
                        Class.forName(classNames[index])
                        bundle.putInt(propertyNames[index], 1)
                        itemsIterated = (1 shl index) or itemsIterated
                    } catch (ignored: ClassNotFoundException) {
                    }
                }
                // A stored mask that is absent reads as 0. The event is logged only when the new
                // mask differs from the stored one: on the first run that finds at least one
                // class, and later only after the set of loadable classes changes.
                if (sharedPrefs.getInt("kitsBitmask", 0) != itemsIterated) {
                    sharedPrefs.edit().putInt("kitsBitmask", itemsIterated).apply()
                    loggerFacebook.g(bundle, "fb_sdk_initialize")
                }
            }
            14 -> {
                val loginLogger = first as com.facebook.login.w_2
                val bundle = second as Bundle
                // A recorded crash for this logger class skips the heartbeat. A throwable from the
                // call is reported rather than propagated.
                if (!CrashReporter.isCrashed(com.facebook.login.w_2::class.java)) {
                    try {
                        loginLogger.b.q(bundle, "fb_mobile_login_heartbeat")
                    } catch (th: Throwable) {
                        CrashReporter.reportCrash(com.facebook.login.w_2::class.java, th)
                    }
                }
            }
            15 -> {
                val firebaseMessaging = first as FirebaseMessaging
                val taskCompletionSource = second as TaskCompletionSource<*>
                // Either the result of a() or the Exception it throws completes the task, so
                // waiters on its Task are released in both cases. Errors are not caught and leave
                // the task incomplete.
                try {
                    val result = firebaseMessaging.a()
                    @Suppress("UNCHECKED_CAST")
                    val source = taskCompletionSource as TaskCompletionSource<Any?>
                    source.setResult(result)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            16 -> {
                val task = first as m_2
                val taskCompletionSource = second as TaskCompletionSource<*>
                // Same completion pattern as kind 15, driven by m_2.a() instead of
                // FirebaseMessaging.
                try {
                    val result = task.a()
                    @Suppress("UNCHECKED_CAST")
                    val source = taskCompletionSource as TaskCompletionSource<Any?>
                    source.setResult(result)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            17 -> IronSourceThreadManager.b(first as Runnable, second as CountDownLatch)
            18 -> com.ironsource.sdk.controller.v_2.i(first as com.ironsource.sdk.controller.v_2, second as String)
            19 -> com.ironsource.sdk.controller.v_2.r_2.a(
                first as com.ironsource.sdk.controller.v_2.r_2,
                second as String
            )
            20 -> UnityAdsImplementation.a(first as IUnityAdsLoadListener, second as String)
            21 -> BiddingBaseManager.a(first as BiddingBaseManager, second as BiddingSignals)
            22 -> BiddingBaseManager.b(first as BiddingBaseManager, second as String)
            23 -> ShowOperationState.b(first as ShowOperationState, second as String)
            24 -> ShowOperationState.d(first as ShowOperationState, second as UnityAds.UnityAdsShowCompletionState)
            25 -> {
                val queue = first as TaskQueue
                val runnable = second as Runnable
                // onTaskFinished runs even when the runnable throws, so the queue hears of every
                // finished task. The exception still propagates out of run().
                try {
                    runnable.run()
                } finally {
                    queue.onTaskFinished()
                }
            }
            26 -> {
                val jobInfoSchedulerService = first as JobInfoSchedulerService
                val jobParameters = second as JobParameters
                // Passing false for wantsReschedule tells the JobScheduler this job is done and
                // need not be retried.
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }
            27 -> {
                val name = first as String
                val value = second as String
                // The predicted name and value are passed with an empty feature array.
                SuggestedEventHandler.handlePredictedEvent(name, value, floatArrayOf())
            }
            28 -> d7_2.b(first as d7_2, second as Event)
            else -> eg.d(first as t6_2, second as String)
        }
    }
}
