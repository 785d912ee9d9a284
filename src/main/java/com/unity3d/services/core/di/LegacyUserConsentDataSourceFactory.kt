/*
 * Builds an AndroidLegacyUserConsentDataSource from the FlattenerRulesUseCase named
 * "legacy_privacy_rules" and the JsonStorage named "PRIVATE", both resolved on each invoke. It
 * mirrors DeveloperConsentDataSourceFactory but uses different names, so each consent source gets
 * its own rules and storage.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

internal class LegacyUserConsentDataSourceFactory(private val registry: ServicesRegistry) : Function0<LegacyUserConsentDataSource> {
    override fun invoke(): LegacyUserConsentDataSource = AndroidLegacyUserConsentDataSource(
        registry.resolveService(
            ServiceKey("legacy_privacy_rules", FlattenerRulesUseCase::class)
        ) as FlattenerRulesUseCase,
        registry.resolveService(
            ServiceKey("PRIVATE", JsonStorage::class)
        ) as JsonStorage
    )
}
