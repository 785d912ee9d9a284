/*
 * Builds a CommonAlternativeFlowReader from three services looked up by type in the
 * ServicesRegistry: the ConfigurationReader, SessionRepository and MediationTraitsMetadataReader.
 * Each invoke resolves all three afresh and constructs a new reader, and each `as` cast throws
 * ClassCastException if the registry returns another type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.configuration.CommonAlternativeFlowReader
import com.unity3d.ads.core.configuration.MediationTraitsMetadataReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader

internal class AlternativeFlowReaderFactory(private val registry: ServicesRegistry) : Function0<AlternativeFlowReader> {
    override fun invoke(): AlternativeFlowReader = CommonAlternativeFlowReader(
        registry.resolveService(
            ServiceKey("", ConfigurationReader::class)
        ) as ConfigurationReader,
        registry.resolveService(
            ServiceKey("", SessionRepository::class)
        ) as SessionRepository,
        registry.resolveService(
            ServiceKey("", MediationTraitsMetadataReader::class)
        ) as MediationTraitsMetadataReader
    )
}
