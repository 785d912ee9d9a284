package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Delegates scope creation to UnityAdsModule. The key names matter: CoroutineExceptionHandler is
 * looked up as "sdk" and Job as "public_job", and an entry under any other name is not found.
 */
internal class ScarSignalsCoroutineScopeFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // Arguments are dispatchers, then the "sdk" CoroutineExceptionHandler, then the "public_job"
        // Job; keep this order in step with scarSignalsCoroutineScope.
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
