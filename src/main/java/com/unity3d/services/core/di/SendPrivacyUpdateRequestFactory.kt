/*
 * Creates SendPrivacyUpdateRequest from a privacy-update request builder, a request policy and the
 * gateway client held in the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class SendPrivacyUpdateRequestFactory(private val registry: ServicesRegistry) : () -> SendPrivacyUpdateRequest {
    override fun invoke(): SendPrivacyUpdateRequest {
        // The policy key is named "other_req", unlike the "init_req" policy used by the
        // initialization factories, so a different binding is selected.
        return SendPrivacyUpdateRequest( registry.resolveService(ServiceKey("" , GetPrivacyUpdateRequest::class)) as GetPrivacyUpdateRequest, 
registry.resolveService(ServiceKey("other_req" , GetRequestPolicy::class)) as GetRequestPolicy, 
registry.resolveService(ServiceKey("" , GatewayClient::class)) as GatewayClient)
    }
}
