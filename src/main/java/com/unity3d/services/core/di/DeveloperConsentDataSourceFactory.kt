/*
 * Builds an AndroidDeveloperConsentDataSource from two registry services chosen by name as well as
 * type: the FlattenerRulesUseCase named "dev_consent_privacy_rules" and the JsonStorage named
 * "PUBLIC". LegacyUserConsentDataSourceFactory asks for the same two types under other names, so
 * changing a name here would give this source different rules or storage.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

internal class DeveloperConsentDataSourceFactory(private val registry: ServicesRegistry) : Function0<DeveloperConsentDataSource> {
    override fun invoke(): DeveloperConsentDataSource = AndroidDeveloperConsentDataSource(
        registry.resolveService(
            ServiceKey("dev_consent_privacy_rules", FlattenerRulesUseCase::class)
        ) as FlattenerRulesUseCase,
        registry.resolveService(
            ServiceKey("PUBLIC", JsonStorage::class)
        ) as JsonStorage
    )
}
