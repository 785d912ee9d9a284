/*
 * Assembles the gateway client as a CommonGatewayClient exposed through GatewayClient. It is built
 * from an HTTP client, a handler for universal responses, a diagnostic event sender and the
 * session repository, and all four are pulled from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.network.core.HttpClient

/**
 * Instantiates a com.unity3d.ads.gatewayclient.GatewayClient
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class GatewayClientFactory(
    private val registry: ServicesRegistry
) : Function0<GatewayClient> {
    override fun invoke(): GatewayClient {
        // The HttpClient is looked up under the "gateway_http_client" qualifier, so only a
        // registration under that exact string satisfies it.
        return CommonGatewayClient(
            gatewayClient = registry.resolveService<HttpClient>(ServiceKey("gateway_http_client", HttpClient::class)),
            handleGatewayUniversalResponse = registry.resolveService<HandleGatewayUniversalResponse>(ServiceKey("", HandleGatewayUniversalResponse::class)),
            sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class)),
            sessionRepository = registry.resolveService<SessionRepository>(ServiceKey("", SessionRepository::class))
        )
    }
}
