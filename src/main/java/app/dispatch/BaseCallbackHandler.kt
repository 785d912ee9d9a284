/*
 * Holds one untyped target and forwards calls to it by casting. The cancel and error callbacks
 * cast it to com.facebook.l_2, while the context, clock, analytics, metadata and flush methods
 * cast it to zzhj and return or act on its fields. The constructor that ran decides the target's
 * type, so callers may only use the methods matching that type. A mismatched call throws at the
 * cast.
 */
package app.dispatch

import android.content.Context
import android.os.Bundle
import androidx.core.view.WindowInsetsCompat
import com.facebook.FacebookException
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.Clock
import com.google.android.gms.measurement.internal.zzab
import com.google.android.gms.measurement.internal.zzfw
import com.google.android.gms.measurement.internal.zzhc
import com.google.android.gms.measurement.internal.zzhj
import com.google.android.gms.measurement.internal.zznp
import measurement.AnalyticsStore
import measurement.AppContextProvider

abstract class BaseCallbackHandler : AppContextProvider {

    /**
     * Set only by the constructors. It is a zzhj, a com.facebook.l_2 or null, or a fresh Bundle,
     * depending on which constructor ran.
     */
    var target: Any? = null

    constructor(a: zzhj) {
        Preconditions.h(a)
        this.target = a
    }


    abstract fun applyInsets(insets: WindowInsetsCompat, padding: List<Any>): WindowInsetsCompat

    /**
     * The cast is to a nullable type, so a null target makes this a no-op; a Bundle or zzhj target
     * throws instead. appCall is ignored here and in notifyError.
     */
    open fun notifyCancel(appCall: com.facebook.internal.a_2) {
        (target as com.facebook.l_2?)?.onCancel()
    }

    open fun notifyError(appCall: com.facebook.internal.a_2, error: FacebookException) {
        (target as com.facebook.l_2?)?.onError(error)
    }

    abstract fun getName(): String

    abstract fun handleEvent(event: InsetsAnimation)

    abstract fun handleResult(appCall: com.facebook.internal.a_2, result: Bundle)

    open fun getAnalytics(): AnalyticsStore {
        // Both getAnalytics and getMetadataStore pass the field through zzhj.b before returning
        // it, while zzj, zzl and flush use zzhj.d.
        return (target as zzhj).h.also { zzhj.b(it) }
    }
    open fun getMetadataStore(): zznp {
        return (target as zzhj).l.also { zzhj.b(it) }
    }
    open fun flush() {
        val manager = (target as zzhj).j
        zzhj.d(manager)
        manager.j()
    }

    override fun zza(): Context {
        return (target as zzhj).a_7
    }

    override fun zzb(): Clock {
        return (target as zzhj).n
    }

    override fun zzd(): zzab {
        return (target as zzhj).f
    }

    override fun zzj(): zzfw {
        return (target as zzhj).i.also { zzhj.d(it) }
    }

    override fun zzl(): zzhc {
        return (target as zzhj).j.also { zzhj.d(it) }
    }

    constructor(a: com.facebook.l_2?) {
        this.target = a
    }

    /**
     * No overridden method accepts a Bundle target, so every cast-based method throws unless a
     * subclass overrides it.
     */
    constructor() {
        target = Bundle()
    }

    /**
     * Leaves target null. The two notify methods then do nothing, and every zzhj-cast method
     * throws.
     */
    constructor(i: Int)

}
