package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

import q0.g_2

/**
 * Passes the g_2 store named "privacy.pb" to module.privacyDataStore, which here returns a
 * ByteStringDataSource.
 */
class ByteStringDataSourceProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        return module.privacyDataStore(
            registry.resolveService(
                ServiceKey("privacy.pb", g_2::class)
            ) as g_2
        )
    }
}
