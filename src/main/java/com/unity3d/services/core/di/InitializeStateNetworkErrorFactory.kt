/*
 * Builds an InitializeStateNetworkError on each call, giving it the ISDKDispatchers service from
 * the registry. The concrete class is also the returned type.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

internal class InitializeStateNetworkErrorFactory(private val registry: ServicesRegistry): () -> InitializeStateNetworkError {
    override fun invoke(): InitializeStateNetworkError = InitializeStateNetworkError(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
    )
}
