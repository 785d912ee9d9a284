/*
 * Supplies a CleanAssets implementation by looking up the cache repository and the diagnostic
 * sender in the registry and handing them to CommonCleanAssets. It uses the same dependency pair
 * that the cache file provider resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CleanAssets
import com.unity3d.ads.core.domain.CommonCleanAssets
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlin.jvm.functions.Function0

internal class CleanAssetsProvider(
    private val registry: ServicesRegistry,
) : Function0<CleanAssets> {
    override fun invoke(): CleanAssets = CommonCleanAssets(
        cacheRepository = registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
        sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
    )
}
