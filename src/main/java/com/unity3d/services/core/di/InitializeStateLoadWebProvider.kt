/*
 * Builds InitializeStateLoadWeb from the SDK dispatchers, the InitializeStateNetworkError task and
 * the HttpClient, all resolved from the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient

class InitializeStateLoadWebProvider(private val registry: ServicesRegistry) : () -> InitializeStateLoadWeb {
    override fun invoke(): InitializeStateLoadWeb {
        // This resolves the same InitializeStateNetworkError key as
        // InitializeStateConfigWithLoaderProvider does. HttpClient is the only network client
        // taken here.
        return InitializeStateLoadWeb(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", InitializeStateNetworkError::class)) as InitializeStateNetworkError,
            registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient
        )
    }
}
