/*
 * Wraps the IEventSender from the ServicesRegistry in a StoreWebViewEventSender, which is the type
 * StoreEventListenerFactoryProvider looks up to build its factory.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.store.StoreWebViewEventSender

class StoreWebViewEventSenderProvider(private val registry: ServicesRegistry) : () -> StoreWebViewEventSender {
    override fun invoke(): StoreWebViewEventSender {
        return StoreWebViewEventSender(
            registry.resolveService(ServiceKey("", IEventSender::class)) as IEventSender
        )
    }
}
