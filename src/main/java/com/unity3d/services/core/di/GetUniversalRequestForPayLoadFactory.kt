/*
 * Builds an AndroidGetUniversalRequestForPayLoad, typed as GetUniversalRequestForPayLoad, on top
 * of the GetUniversalRequestSharedData entry resolved under the empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class GetUniversalRequestForPayLoadFactory(private val registry: ServicesRegistry) : Function0<GetUniversalRequestForPayLoad> {
  override fun invoke(): GetUniversalRequestForPayLoad {
    // Resolving the shared-data entry can in turn reach GetUniversalRequestSharedDataFactory and
    // its five dependencies.
    return AndroidGetUniversalRequestForPayLoad(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetUniversalRequestSharedData::class)) as com.unity3d.ads.core.domain.GetUniversalRequestSharedData
    )
  }
}
