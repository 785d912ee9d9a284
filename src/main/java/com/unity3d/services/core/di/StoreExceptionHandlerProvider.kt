/*
 * A singleton provider with no dependencies. It hands out a new GatewayStoreExceptionHandler typed
 * as StoreExceptionHandler.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.core.GatewayStoreExceptionHandler
import com.unity3d.services.store.core.StoreExceptionHandler

object StoreExceptionHandlerProvider : () -> StoreExceptionHandler {
    override fun invoke(): StoreExceptionHandler {
        return GatewayStoreExceptionHandler()
    }
}
