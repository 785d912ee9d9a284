/*
 * Builds a StoreMonitor from whatever StoreExceptionHandler the ServicesRegistry resolves.
 * StoreExceptionHandlerProvider is one source of that type and yields a
 * GatewayStoreExceptionHandler.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreExceptionHandler

class StoreMonitorProvider(private val registry: ServicesRegistry) : () -> StoreMonitor {
    override fun invoke(): StoreMonitor {
        return StoreMonitor(
            registry.resolveService(ServiceKey("", StoreExceptionHandler::class)) as StoreExceptionHandler
        )
    }
}
