package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import w9.a0_2
import w9.e1_2
import w9.y_2

/**
 * Resolves the same three keys as the SCAR scope factory but calls offerwallSignalsCoroutineScope.
 * The "sdk" and "public_job" names must match their registrations exactly.
 */
internal class OfferwallSignalsCoroutineScopeFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<a0_2> {
    override fun invoke(): a0_2 {
        return module.offerwallSignalsCoroutineScope(
            registry.resolveService(
                ServiceKey(
                    "",
                    ISDKDispatchers::class
                )
            ) as ISDKDispatchers,
            registry.resolveService(
                ServiceKey(
                    "sdk",
                    y_2::class
                )
            ) as y_2,
            registry.resolveService(
                ServiceKey(
                    "public_job",
                    e1_2::class
                )
            ) as e1_2
        )
    }
}
