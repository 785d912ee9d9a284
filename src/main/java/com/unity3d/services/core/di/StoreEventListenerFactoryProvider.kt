/*
 * Builds a StoreEventListenerFactory from the StoreWebViewEventSender held in the
 * ServicesRegistry, so that sender must be registered before this provider runs.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory

class StoreEventListenerFactoryProvider(private val registry: ServicesRegistry) : () -> StoreEventListenerFactory {
    override fun invoke(): StoreEventListenerFactory {
        return StoreEventListenerFactory(
            registry.resolveService(
                ServiceKey("", StoreWebViewEventSender::class)
            ) as StoreWebViewEventSender
        )
    }
}
