/*
 * Returns an InitializeStateLoadCache built on the registry's ISDKDispatchers. Like the other
 * state providers here, it takes nothing but the registry passed to its constructor.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

class InitializeStateLoadCacheProvider(private val registry: ServicesRegistry) : () -> InitializeStateLoadCache {
    override fun invoke(): InitializeStateLoadCache {
        return InitializeStateLoadCache(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
