/*
 * Matches the load scope provider but calls UnityAdsModule.showCoroutineScope. It gives that
 * method the SDK dispatchers, the sdk-qualified exception handler as the base coroutine context,
 * and the public_job Job.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Like the load provider, it resolves the same sdk and public_job keys, so both scope factories
 * receive whatever the registry holds under those two entries.
 */
internal class ShowCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope = module.showCoroutineScope(
        isdkDispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        sdkBaseCoroutineContext = registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
        publicJob = registry.resolveService(ServiceKey("public_job", Job::class)) as Job,
    )
}
