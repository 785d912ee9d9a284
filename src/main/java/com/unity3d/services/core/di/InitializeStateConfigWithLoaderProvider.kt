/*
 * Builds InitializeStateConfigWithLoader from four registry services: the SDK dispatchers, the
 * network error state, the TokenStorage and the SDKMetricsSender.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender

class InitializeStateConfigWithLoaderProvider(private val registry: ServicesRegistry) : () -> InitializeStateConfigWithLoader {
    override fun invoke(): InitializeStateConfigWithLoader {
        // InitializeStateNetworkError is also resolved by InitializeStateLoadWebProvider, so both
        // tasks get whatever the registry returns for that key. The arguments stay in constructor
        // order.
        return InitializeStateConfigWithLoader(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", InitializeStateNetworkError::class)) as InitializeStateNetworkError,
            registry.resolveService(ServiceKey("", TokenStorage::class)) as TokenStorage,
            registry.resolveService(ServiceKey("", SDKMetricsSender::class)) as SDKMetricsSender
        )
    }
}
