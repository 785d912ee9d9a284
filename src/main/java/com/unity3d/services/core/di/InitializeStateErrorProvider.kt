/*
 * Creates InitializeStateError with the ISDKDispatchers service from the ServicesRegistry. The
 * cast throws if that key maps to a different type.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError

class InitializeStateErrorProvider(private val registry: ServicesRegistry) : () -> InitializeStateError {
    override fun invoke(): InitializeStateError {
        return InitializeStateError(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
