/*
 * Wires AndroidRefresh with the default dispatcher, the GetAdDataRefreshRequest, a request policy
 * and the gateway client, all taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class RefreshProvider(
    private val registry: ServicesRegistry,
) : Function0<Refresh> {
    /**
     * The policy is the ad_req-qualified GetRequestPolicy entry, so a policy registered under
     * another qualifier would not reach Refresh. The dispatcher comes from the default_dispatcher
     * entry.
     */
    override fun invoke(): Refresh = AndroidRefresh(
        defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        getAdDataRefreshRequest = registry.resolveService(ServiceKey("", GetAdDataRefreshRequest::class)) as GetAdDataRefreshRequest,
        getAdRequestPolicy = registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)) as GetRequestPolicy,
        gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
    )
}
