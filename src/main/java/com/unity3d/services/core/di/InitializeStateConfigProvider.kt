/*
 * Builds InitializeStateConfig from the SDK dispatchers and an InitializeStateConfigWithLoader.
 * Both are taken from the ServicesRegistry when invoke runs, so both must be registered before
 * this provider is called.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader

class InitializeStateConfigProvider(private val registry: ServicesRegistry) : () -> InitializeStateConfig {
    override fun invoke(): InitializeStateConfig {
        return InitializeStateConfig(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", InitializeStateConfigWithLoader::class)) as InitializeStateConfigWithLoader
        )
    }
}
