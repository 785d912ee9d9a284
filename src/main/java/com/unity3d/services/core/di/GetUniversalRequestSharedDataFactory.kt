/*
 * Builds an AndroidGetUniversalRequestSharedData from five empty-named entries:
 * GetSharedDataTimestamps, SessionRepository, DeviceInfoRepository, GetLimitedSessionToken and
 * DeveloperConsentRepository. Two of these come from other factories here,
 * GetSharedDataTimestampsFactory and GetLimitedSessionTokenFactory.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

/**
 * Lookups happen inside invoke, not in the constructor, so this factory can be created before its
 * five dependencies are registered.
 */
internal class GetUniversalRequestSharedDataFactory(private val registry: ServicesRegistry) : Function0<GetUniversalRequestSharedData> {
  override fun invoke(): GetUniversalRequestSharedData {
    // The five arguments are positional; swapping two entries of different types would fail with
    // ClassCastException or break the constructor call.
    return AndroidGetUniversalRequestSharedData(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetSharedDataTimestamps::class)) as com.unity3d.ads.core.domain.GetSharedDataTimestamps,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.GetLimitedSessionToken::class)) as com.unity3d.ads.core.domain.GetLimitedSessionToken,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.DeveloperConsentRepository::class)) as com.unity3d.ads.core.data.repository.DeveloperConsentRepository
    )
  }
}
