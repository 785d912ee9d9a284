/*
 * Fetches the Firebase Analytics app instance ID through reflection, so the library needs no
 * compile-time Firebase dependency. isLibExist reports whether the analytics class can be loaded.
 * getAppInstanceId blocks its thread for up to 30 seconds awaiting the ID task. It caches a
 * non-null result in appInstanceId, and after any thrown failure it sets
 * disableFirebaseInstanceIdCheck so later calls return null at once.
 */
package games.my.mrgs.internal.utils

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGSReflection
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY)
object FirebaseUtils {
    private const val CLASS_FIREBASE = "com.google.firebase.analytics.FirebaseAnalytics"
    private const val CLASS_FIREBASE_TASKS = "com.google.android.gms.tasks.Tasks"
    /**
     * Milliseconds, matching the TimeUnit.MILLISECONDS passed to await: 30000 gives a 30-second
     * wait at most.
     */
    private const val TIMEOUT = 30000L

    // Firebase Analytics is an optional dependency, so its presence is checked once at runtime.
    private val isLibExistDelegate = lazy {
        try {
            Class.forName(CLASS_FIREBASE)
            true
        } catch (tr: Throwable) {
            false
        }
    }
    private var disableFirebaseInstanceIdCheck = false
    private var appInstanceId: String? = null

    @JvmStatic
    val isLibExist: Boolean
        get() = isLibExistDelegate.value

    @JvmStatic
    @WorkerThread
    fun getAppInstanceId(): String? {
        appInstanceId?.let {
            return it
        }

        // Set only in the catch below, so a single exception stops every later reflective attempt
        // for the life of this object.
        if (disableFirebaseInstanceIdCheck) {
            return null
        }

        return try {
            val context = MRGService.getAppContext()
            val firebaseInstance = MRGSReflection.invokeStaticMethodWithResult(
                CLASS_FIREBASE,
                "getInstance",
                arrayOf<Class<*>?>(Context::class.java),
                context
            )
            val taskResult = MRGSReflection.invokeDynamicMethod(firebaseInstance, "getAppInstanceId")
            // The await overload is looked up by parameter types, and the superclass of the task's
            // runtime class is passed as the first of them.
            val appInstanceIdValue: Any? = MRGSReflection.invokeStaticMethodWithResult(
                CLASS_FIREBASE_TASKS,
                "await",
                arrayOf<Class<*>?>(
                    taskResult.javaClass.superclass,
                    Long::class.java,
                    TimeUnit::class.java
                ),
                taskResult,
                TIMEOUT,
                TimeUnit.MILLISECONDS
            )

            // A null result leaves the cache null without setting the disable flag, so the next
            // call repeats the whole lookup.
            appInstanceIdValue?.toString().also {
                appInstanceId = it
            }
        } catch (tr: Throwable) {
            MRGSLog.error("MRGService#appInstanceId failed, cause: ${tr.message}", tr)
            disableFirebaseInstanceIdCheck = true
            null
        }
    }
}
