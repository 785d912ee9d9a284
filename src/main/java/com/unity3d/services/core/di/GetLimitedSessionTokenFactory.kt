/*
 * Creates an AndroidGetLimitedSessionToken, typed as GetLimitedSessionToken, from the
 * DeviceInfoRepository, SessionRepository and MediationRepository entries, each resolved under the
 * empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

internal class GetLimitedSessionTokenFactory(private val registry: ServicesRegistry) : Function0<GetLimitedSessionToken> {
  override fun invoke(): GetLimitedSessionToken {
    // Its result is also a dependency of GetUniversalRequestSharedDataFactory, which looks up
    // GetLimitedSessionToken under the same empty name.
    return AndroidGetLimitedSessionToken(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.MediationRepository::class)) as com.unity3d.ads.core.data.repository.MediationRepository
    )
  }
}
