package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import w9.a0_2
import w9.e1_2
import w9.y_2

/**
 * Delegates scope creation to UnityAdsModule. The key names matter: y_2 is looked up as "sdk" and
 * e1_2 as "public_job", and an entry under any other name is not found.
 */
internal class ScarSignalsCoroutineScopeFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<a0_2> {
    override fun invoke(): a0_2 {
        // Arguments are dispatchers, then the "sdk" y_2, then the "public_job" e1_2; keep this
        // order in step with scarSignalsCoroutineScope.
        return module.scarSignalsCoroutineScope(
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
