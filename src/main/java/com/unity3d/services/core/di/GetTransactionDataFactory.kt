/*
 * Binds the GetTransactionData interface to AndroidGetTransactionData. That class receives the
 * GetByteStringId service, resolved from the registry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.AndroidGetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionData

internal class GetTransactionDataFactory(private val registry: ServicesRegistry) : () -> GetTransactionData {
    override fun invoke(): GetTransactionData {
        return AndroidGetTransactionData( registry.resolveService(ServiceKey("" , GetByteStringId::class)) as GetByteStringId)
    }
}
