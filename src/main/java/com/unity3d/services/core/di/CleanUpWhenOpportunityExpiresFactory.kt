package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CleanUpWhenOpportunityExpires

import kotlin.jvm.functions.Function0

import w9.w_2

internal class CleanUpWhenOpportunityExpiresFactory(
    private val registry: ServicesRegistry
) : Function0<CleanUpWhenOpportunityExpires> {
    /**
     * Its sole dependency is the service registered under the "default_dispatcher" qualifier.
     */
    override fun invoke(): CleanUpWhenOpportunityExpires = CleanUpWhenOpportunityExpires(
        registry.resolveService(ServiceKey("default_dispatcher", w_2::class))
    )
}
