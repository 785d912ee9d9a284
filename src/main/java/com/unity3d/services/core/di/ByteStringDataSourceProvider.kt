package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

import androidx.datastore.core.DataStore

/**
 * Passes the DataStore named "privacy.pb" to module.privacyDataStore, which here returns a
 * ByteStringDataSource.
 */
class ByteStringDataSourceProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        return module.privacyDataStore(
            registry.resolveService(
                ServiceKey("privacy.pb", DataStore::class)
            ) as DataStore<*>
        )
    }
}
