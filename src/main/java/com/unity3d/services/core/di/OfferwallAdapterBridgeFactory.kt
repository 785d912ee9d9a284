/*
 * Creates OfferwallAdapterBridge using the CoroutineScope named "offerwall_scope".
 * OfferwallManagerFactory then resolves this bridge type to build AndroidOfferwallManager.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.offerwall.OfferwallAdapterBridge

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope

internal class OfferwallAdapterBridgeFactory(
    private val registry: ServicesRegistry
) : Function0<OfferwallAdapterBridge> {
    override fun invoke(): OfferwallAdapterBridge = OfferwallAdapterBridge(
        registry.resolveService(ServiceKey("offerwall_scope", CoroutineScope::class))
    )
}
