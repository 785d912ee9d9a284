/*
 * Creates a TriggerInitializeListener bound to the dispatcher registered as "main_dispatcher".
 * This differs from the "default_dispatcher" binding given to the diagnostic observer and the SDK
 * initializer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener

import kotlinx.coroutines.CoroutineDispatcher

internal class TriggerInitializeListenerFactory(private val registry: ServicesRegistry) : () -> TriggerInitializeListener {
    override fun invoke(): TriggerInitializeListener {
        return TriggerInitializeListener( registry.resolveService(ServiceKey("main_dispatcher" , CoroutineDispatcher::class)) as CoroutineDispatcher)
    }
}
