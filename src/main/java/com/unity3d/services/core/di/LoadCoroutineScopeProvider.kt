/*
 * Delegates creation of the load coroutine scope to UnityAdsModule.loadCoroutineScope. It supplies
 * the SDK dispatchers, the exception handler registered under the sdk qualifier as the base
 * coroutine context, and the Job registered as public_job.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds the module as well as the registry, because the module, not this class, decides how those
 * values combine into a scope.
 */
internal class LoadCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope = module.loadCoroutineScope(
        isdkDispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        sdkBaseCoroutineContext = registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
        publicJob = registry.resolveService(ServiceKey("public_job", Job::class)) as Job,
    )
}
