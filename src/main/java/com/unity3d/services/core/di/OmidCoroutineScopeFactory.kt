package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import w9.a0_2
import w9.e1_2
import w9.y_2

/**
 * Delegates to the module method, passing the "sdk"-qualified scope type and the "public_job" job,
 * so those qualifiers select which bindings are used.
 */
internal class OmidCoroutineScopeFactory(private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry) : () -> a0_2 {
    override fun invoke(): a0_2 {
        return moduleInstance.omidCoroutineScope( registry.resolveService(ServiceKey("" , ISDKDispatchers::class)) as ISDKDispatchers, 
registry.resolveService(ServiceKey("sdk" , y_2::class)) as y_2, 
registry.resolveService(ServiceKey("public_job" , e1_2::class)) as e1_2)
    }
}
