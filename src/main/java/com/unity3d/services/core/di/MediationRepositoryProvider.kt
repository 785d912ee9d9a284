/*
 * Constructs AndroidMediationRepository over the mediation data source from the registry. It makes
 * one lookup, and a value of another type under that key fails the cast.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import com.unity3d.ads.core.data.repository.MediationRepository

import kotlin.jvm.functions.Function0

internal class MediationRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<MediationRepository> {
    override fun invoke(): MediationRepository = AndroidMediationRepository(
        mediationDataSource = registry.resolveService(ServiceKey("", MediationDataSource::class)) as MediationDataSource,
    )
}
