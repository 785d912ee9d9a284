/*
 * An object factory that constructs IsBillingClientAvailable on each invocation; it needs nothing
 * from the registry and holds no state.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.billing.IsBillingClientAvailable

import kotlin.jvm.functions.Function0

internal object IsBillingClientAvailableFactory : Function0<IsBillingClientAvailable> {
    override fun invoke(): IsBillingClientAvailable = IsBillingClientAvailable()
}
