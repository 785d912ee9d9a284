/*
 * Wraps the legacy user consent data source from the registry in
 * AndroidLegacyUserConsentRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository

import kotlin.jvm.functions.Function0

internal class LegacyUserConsentRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<LegacyUserConsentRepository> {
    /**
     * The data source is bound by name to the constructor parameter legacyIHub, so this named
     * argument has to match that parameter's name.
     */
    override fun invoke(): LegacyUserConsentRepository = AndroidLegacyUserConsentRepository(
        legacyIHub = registry.resolveService(ServiceKey("", LegacyUserConsentDataSource::class)) as LegacyUserConsentDataSource,
    )
}
