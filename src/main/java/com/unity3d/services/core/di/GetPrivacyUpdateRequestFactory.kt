/*
 * Creates a GetPrivacyUpdateRequest each time invoke is called, passing it the
 * GetUniversalRequestForPayLoad that the registry holds under the empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest

internal class GetPrivacyUpdateRequestFactory(private val registry: ServicesRegistry) : Function0<GetPrivacyUpdateRequest> {
  override fun invoke(): GetPrivacyUpdateRequest {
    return GetPrivacyUpdateRequest(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
    )
  }
}
