package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateComplete

import androidx.datastore.core.DataStore

/**
 * The DataStore is looked up by name, so this must stay in step with the name it was registered
 * under.
 */
class InitializeStateCompleteProvider(private val registry: ServicesRegistry) : () -> InitializeStateComplete {
    override fun invoke(): InitializeStateComplete {
        // The named key "native_configuration.pb" picks one DataStore among several that share a
        // type.
        return InitializeStateComplete(
            registry.resolveService(
                ServiceKey("native_configuration.pb", DataStore::class)
            ) as DataStore<*>,
            registry.resolveService(
                ServiceKey("", ISDKDispatchers::class)
            ) as ISDKDispatchers
        )
    }
}
