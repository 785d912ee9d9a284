/*
 * Creates a GetOperativeEventRequest from four registry services: an id helper plus the
 * device-info, session and campaign repositories. This is the same type that
 * GetOperativeEventApiFactory looks up by class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal class GetOperativeEventRequestFactory(private val registry: ServicesRegistry) : () -> GetOperativeEventRequest {
    override fun invoke(): GetOperativeEventRequest {
        // GetByteStringId is also resolved by GetTransactionDataFactory under the same key, so
        // both receive whatever the registry holds for it.
        return GetOperativeEventRequest( registry.resolveService(ServiceKey("" , GetByteStringId::class)) as GetByteStringId, 
registry.resolveService(ServiceKey("" , DeviceInfoRepository::class)) as DeviceInfoRepository, 
registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository, 
registry.resolveService(ServiceKey("" , CampaignRepository::class)) as CampaignRepository)
    }
}
