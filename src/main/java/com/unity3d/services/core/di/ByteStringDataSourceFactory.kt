/*
 * Produces a ByteStringDataSource backed by AndroidLegacyConfigStoreDataSource, whose only
 * dependency is the StorageManager pulled from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyConfigStoreDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.manager.StorageManager

/**
 * Instantiates a com.unity3d.ads.core.data.datasource.ByteStringDataSource
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class ByteStringDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        // Callers get only the ByteStringDataSource interface, so swapping the implementation
        // means changing just this constructor call.
        return AndroidLegacyConfigStoreDataSource(
            storageManager = registry.resolveService<StorageManager>(ServiceKey("", StorageManager::class))
        )
    }
}
