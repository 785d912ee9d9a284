/*
 * Builds the TransactionEventObserver from six registry lookups: a payload-to-universal-request
 * builder, the default dispatcher, the transaction event repository, the gateway client, a request
 * policy and a byte-string store. Three of these lookups use named qualifiers, and each one needs
 * a registration under its exact string.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Instantiates a com.unity3d.ads.core.domain.events.TransactionEventObserver
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class TransactionEventObserverFactory(
    private val registry: ServicesRegistry
) : Function0<TransactionEventObserver> {
    override fun invoke(): TransactionEventObserver {
        return TransactionEventObserver(
            getUniversalRequestForPayLoad = registry.resolveService<GetUniversalRequestForPayLoad>(ServiceKey("", GetUniversalRequestForPayLoad::class)),
            defaultDispatcher = registry.resolveService<CoroutineDispatcher>(ServiceKey("default_dispatcher", CoroutineDispatcher::class)),
            transactionEventRepository = registry.resolveService<TransactionEventRepository>(ServiceKey("", TransactionEventRepository::class)),
            gatewayClient = registry.resolveService<GatewayClient>(ServiceKey("", GatewayClient::class)),
            getRequestPolicy = registry.resolveService<GetRequestPolicy>(ServiceKey("other_req", GetRequestPolicy::class)),
            universalRequestStorage = registry.resolveService<ByteStringDataSource>(ServiceKey("iap_transaction.pb", ByteStringDataSource::class))
        )
    }
}
