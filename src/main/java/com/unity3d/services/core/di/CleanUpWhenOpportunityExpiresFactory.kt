/*
 * Creates CleanUpWhenOpportunityExpires with the coroutine dispatcher resolved under the
 * "default_dispatcher" name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CleanUpWhenOpportunityExpires

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class CleanUpWhenOpportunityExpiresFactory(
    private val registry: ServicesRegistry
) : Function0<CleanUpWhenOpportunityExpires> {
    /**
     * The key pairs the name with the CoroutineDispatcher class; other factories in this package
     * request other dispatchers, such as "io_dispatcher", by different names.
     */
    override fun invoke(): CleanUpWhenOpportunityExpires = CleanUpWhenOpportunityExpires(
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
    )
}
