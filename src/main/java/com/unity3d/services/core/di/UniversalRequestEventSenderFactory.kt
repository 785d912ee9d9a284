/*
 * Creates the UniversalRequestEventSender by joining the GatewayClient, a handler for gateway
 * event responses and a UniversalRequestTtlValidator, each taken from the registry under its class
 * key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator
import com.unity3d.ads.gatewayclient.GatewayClient

/**
 * Instantiates a com.unity3d.ads.core.domain.events.UniversalRequestEventSender
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class UniversalRequestEventSenderFactory(
    private val registry: ServicesRegistry
) : Function0<UniversalRequestEventSender> {
    override fun invoke(): UniversalRequestEventSender {
        return UniversalRequestEventSender(
            gatewayClient = registry.resolveService<GatewayClient>(ServiceKey("", GatewayClient::class)),
            handleGatewayEventResponse = registry.resolveService<HandleGatewayEventResponse>(ServiceKey("", HandleGatewayEventResponse::class)),
            universalRequestTTLValidator = registry.resolveService<UniversalRequestTtlValidator>(ServiceKey("", UniversalRequestTtlValidator::class))
        )
    }
}
