/*
 * Supplies AndroidTriggerInitializationCompletedRequest as the
 * TriggerInitializationCompletedRequest implementation. It receives the completed-request builder,
 * a request policy, the gateway client and diagnostic-event sending from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class TriggerInitializationCompletedRequestFactory(private val registry: ServicesRegistry) : () -> TriggerInitializationCompletedRequest {
    override fun invoke(): TriggerInitializationCompletedRequest {
        // The policy is resolved under "init_req", the same named binding that
        // InitializeBoldSDKFactory uses. Both initialization requests therefore share whatever
        // policy is registered under that name.
        return AndroidTriggerInitializationCompletedRequest( registry.resolveService(ServiceKey("" , GetInitializationCompletedRequest::class)) as GetInitializationCompletedRequest, 
registry.resolveService(ServiceKey("init_req" , GetRequestPolicy::class)) as GetRequestPolicy, 
registry.resolveService(ServiceKey("" , GatewayClient::class)) as GatewayClient, 
registry.resolveService(ServiceKey("" , SendDiagnosticEvent::class)) as SendDiagnosticEvent)
    }
}
