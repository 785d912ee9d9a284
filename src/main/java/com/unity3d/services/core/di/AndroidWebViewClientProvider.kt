/*
 * Creates an AndroidWebViewClient on each call from the GetCachedAsset and SendDiagnosticEvent
 * services in the ServicesRegistry, passed in that order to the constructor.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.ads.core.domain.SendDiagnosticEvent

class AndroidWebViewClientProvider(private val registry: ServicesRegistry) : () -> AndroidWebViewClient {
    override fun invoke(): AndroidWebViewClient {
        return AndroidWebViewClient(
            registry.resolveService(ServiceKey("", GetCachedAsset::class)) as GetCachedAsset,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
