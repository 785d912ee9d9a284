/*
 * Creates GetIsOfferwallAdReady around the registered OfferwallManager, the same service type that
 * LoadOfferwallAdFactory passes to LoadOfferwallAd.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.domain.offerwall.GetIsOfferwallAdReady

import kotlin.jvm.functions.Function0

internal class GetIsOfferwallAdReadyFactory(
    private val registry: ServicesRegistry
) : Function0<GetIsOfferwallAdReady> {
    /**
     * The manager is resolved by its interface type, whose Android implementation
     * OfferwallManagerFactory builds.
     */
    override fun invoke(): GetIsOfferwallAdReady = GetIsOfferwallAdReady(
        registry.resolveService(ServiceKey("", OfferwallManager::class))
    )
}
