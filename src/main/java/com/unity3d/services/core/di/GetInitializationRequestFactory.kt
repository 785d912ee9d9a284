/*
 * Builds an AndroidGetInitializationRequest, typed as GetInitializationRequest, from a
 * GetInitializationRequestPayload and a GetUniversalRequestForPayLoad, both looked up under the
 * empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequest

internal class GetInitializationRequestFactory(private val registry: ServicesRegistry) : Function0<GetInitializationRequest> {
  override fun invoke(): GetInitializationRequest {
    // The payload source comes first and the universal request second; this order must match the
    // AndroidGetInitializationRequest constructor.
    return AndroidGetInitializationRequest(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetInitializationRequestPayload::class)) as com.unity3d.ads.core.domain.GetInitializationRequestPayload,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
    )
  }
}
