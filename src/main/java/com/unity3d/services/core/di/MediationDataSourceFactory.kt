/*
 * Builds an AndroidMediationDataSource on the JsonStorage named "MEMORY".
 * MediationTraitsMetadataReaderFactory resolves the same storage name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.services.core.misc.JsonStorage

internal class MediationDataSourceFactory(private val registry: ServicesRegistry) : Function0<MediationDataSource> {
    override fun invoke(): MediationDataSource = AndroidMediationDataSource(
        registry.resolveService(
            ServiceKey("MEMORY", JsonStorage::class)
        ) as JsonStorage
    )
}
