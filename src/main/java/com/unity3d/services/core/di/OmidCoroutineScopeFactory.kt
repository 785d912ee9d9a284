package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Delegates to the module method, passing the "sdk"-qualified exception handler and the
 * "public_job" job, so those qualifiers select which bindings are used.
 */
internal class OmidCoroutineScopeFactory(private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry) : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return moduleInstance.omidCoroutineScope( registry.resolveService(ServiceKey("" , ISDKDispatchers::class)) as ISDKDispatchers, 
registry.resolveService(ServiceKey("sdk" , CoroutineExceptionHandler::class)) as CoroutineExceptionHandler, 
registry.resolveService(ServiceKey("public_job" , Job::class)) as Job)
    }
}
