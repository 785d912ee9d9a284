/*
 * Asks UnityAdsModule to create the offerwall signals CoroutineScope, supplying three entries from
 * the registry. These are the empty-named ISDKDispatchers, the CoroutineExceptionHandler named
 * "sdk" and the Job named "public_job".
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Needs both the module, which does the building, and the registry, which supplies the inputs.
 */
internal class OfferwallSignalsCoroutineScopeFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // The key names matter: a handler or Job registered under any other name is not the one
        // passed here, and the argument order must match offerwallSignalsCoroutineScope.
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
                    CoroutineExceptionHandler::class
                )
            ) as CoroutineExceptionHandler,
            registry.resolveService(
                ServiceKey(
                    "public_job",
                    Job::class
                )
            ) as Job
        )
    }
}
