/*
 * Creates a new MediationTraitsMetadataReader over the JsonStorage that the ServicesRegistry holds
 * under the name "MEMORY", resolving it afresh on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.MediationTraitsMetadataReader
import com.unity3d.services.core.misc.JsonStorage

internal class MediationTraitsMetadataReaderFactory(private val registry: ServicesRegistry) : Function0<MediationTraitsMetadataReader> {
    override fun invoke(): MediationTraitsMetadataReader = MediationTraitsMetadataReader(
        registry.resolveService(
            ServiceKey("MEMORY", JsonStorage::class)
        ) as JsonStorage
    )
}
