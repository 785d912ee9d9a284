/*
 * Wraps the registry's ISDKDispatchers in a new InitializeStateReset each time invoke is called.
 * No other dependency is needed.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateReset

class InitializeStateResetProvider(private val registry: ServicesRegistry) : () -> InitializeStateReset {
    override fun invoke(): InitializeStateReset {
        return InitializeStateReset(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
