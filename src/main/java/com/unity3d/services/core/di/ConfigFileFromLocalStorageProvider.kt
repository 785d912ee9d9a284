/*
 * Supplies a ConfigFileFromLocalStorage built around the ISDKDispatchers service from the
 * ServicesRegistry, so that service must already be registered when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

class ConfigFileFromLocalStorageProvider(private val registry: ServicesRegistry) : () -> ConfigFileFromLocalStorage {
    override fun invoke(): ConfigFileFromLocalStorage {
        return ConfigFileFromLocalStorage(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
