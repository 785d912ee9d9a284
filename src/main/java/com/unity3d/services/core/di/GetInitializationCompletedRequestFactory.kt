/*
 * Builds an AndroidGetInitializationCompletedRequest, seen by callers as
 * GetInitializationCompletedRequest, from a GetUniversalRequestForPayLoad and a
 * DeviceInfoRepository, both resolved under the empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest

internal class GetInitializationCompletedRequestFactory(private val registry: ServicesRegistry) : Function0<GetInitializationCompletedRequest> {
  override fun invoke(): GetInitializationCompletedRequest {
    // The GetUniversalRequestForPayLoad entry is itself built by
    // GetUniversalRequestForPayLoadFactory when registered there, so resolving it can set off that
    // factory in turn.
    return AndroidGetInitializationCompletedRequest(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository
    )
  }
}
