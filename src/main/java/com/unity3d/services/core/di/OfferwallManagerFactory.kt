/*
 * Binds the OfferwallManager interface to AndroidOfferwallManager, built on the registered
 * OfferwallAdapterBridge.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidOfferwallManager
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.services.ads.offerwall.OfferwallAdapterBridge

import kotlin.jvm.functions.Function0

/**
 * Completes the offerwall chain of scope, bridge and manager; GetIsOfferwallAdReadyFactory and
 * LoadOfferwallAdFactory consume the manager type.
 */
internal class OfferwallManagerFactory(
    private val registry: ServicesRegistry
) : Function0<OfferwallManager> {
    override fun invoke(): OfferwallManager = AndroidOfferwallManager(
        registry.resolveService(ServiceKey("", OfferwallAdapterBridge::class))
    )
}
