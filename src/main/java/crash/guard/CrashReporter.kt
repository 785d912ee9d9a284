/*
 * Records objects whose code threw, in a set with weak keys so recorded objects can still be
 * collected, and, when h0_2.c() is true, hands the exception to j_2.k and a Feature.CrashShield
 * logger.
 */
package crash.guard

import com.facebook.appevents.j_2;
import com.facebook.appevents.n_2;
import com.facebook.h0_2;

import features.Feature;

import java.util.Collections;
import java.util.WeakHashMap;

object CrashReporter {

    @JvmField
    val crashedObjects: MutableSet<Any> = Collections.newSetFromMap<Any>(WeakHashMap())
    @JvmField
    var enabled = false

    @JvmStatic
    fun reportCrash(obj: Any, exception: Throwable) {
        // While enabled is false nothing is recorded, so isCrashed stays false for every object.
        if (!enabled) return
        crashedObjects.add(obj)
        if (h0_2.c()) {
            j_2.k(exception)
            val crashShieldLogger = n_2.d(exception, Feature.CrashShield)
            crashShieldLogger.b();
        }
    }

    @JvmStatic
    fun isCrashed(obj: Any): Boolean {
        return crashedObjects.contains(obj)
    }

}
