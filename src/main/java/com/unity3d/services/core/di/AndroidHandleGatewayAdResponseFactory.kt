/*
 * Assembles an AndroidHandleGatewayAdResponse from twelve services and returns it as
 * HandleGatewayAdResponse. Each service is looked up in the shared registry by class under the
 * empty name. All lookups run inside invoke, so nothing is resolved until the factory is called,
 * and a registered object of the wrong type shows up then as a failed cast. GetAdPlayer and
 * CacheWebViewAssets are the same interfaces that CommonGetAdPlayerFactory and
 * AndroidCacheWebViewAssetsFactory return.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.AndroidHandleGatewayAdResponse
import com.unity3d.ads.core.domain.CacheWebViewAssets
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.adplayer.AdPlayerScope

/**
 * The registry is only stored here and is not used until invoke runs.
 */
internal class AndroidHandleGatewayAdResponseFactory(private val registry: ServicesRegistry): () -> HandleGatewayAdResponse {
    /**
     * This factory casts the AdPlayerScope entry to AdPlayerScope, while CommonGetAdPlayerFactory
     * casts the same key to CoroutineScope. The object under that key has to pass both casts.
     */
    override fun invoke(): HandleGatewayAdResponse = AndroidHandleGatewayAdResponse(
        registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
        registry.resolveService(ServiceKey("", AndroidGetWebViewContainerUseCase::class)) as AndroidGetWebViewContainerUseCase,
        registry.resolveService(ServiceKey("", GetWebViewBridgeUseCase::class)) as GetWebViewBridgeUseCase,
        registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
        registry.resolveService(ServiceKey("", HandleInvocationsFromAdViewer::class)) as HandleInvocationsFromAdViewer,
        registry.resolveService(ServiceKey("", CampaignRepository::class)) as CampaignRepository,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        registry.resolveService(ServiceKey("", GetOperativeEventApi::class)) as GetOperativeEventApi,
        registry.resolveService(ServiceKey("", GetLatestWebViewConfiguration::class)) as GetLatestWebViewConfiguration,
        registry.resolveService(ServiceKey("", AdPlayerScope::class)) as AdPlayerScope,
        registry.resolveService(ServiceKey("", GetAdPlayer::class)) as GetAdPlayer,
        registry.resolveService(ServiceKey("", CacheWebViewAssets::class)) as CacheWebViewAssets,
    )
}
