/*
 * Builds LoadOfferwallAd from the registered OfferwallManager, mirroring
 * GetIsOfferwallAdReadyFactory so that loading and readiness checks share one service type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.domain.offerwall.LoadOfferwallAd

import kotlin.jvm.functions.Function0

internal class LoadOfferwallAdFactory(
    private val registry: ServicesRegistry
) : Function0<LoadOfferwallAd> {
    override fun invoke(): LoadOfferwallAd = LoadOfferwallAd(
        registry.resolveService(ServiceKey("", OfferwallManager::class))
    )
}
