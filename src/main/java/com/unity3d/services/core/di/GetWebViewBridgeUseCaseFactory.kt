package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase

/**
 * The dispatcher is looked up by the name "default_dispatcher", not the empty name; another
 * CoroutineDispatcher entry under a different name would not be used.
 */
internal class GetWebViewBridgeUseCaseFactory(private val registry: ServicesRegistry) : Function0<GetWebViewBridgeUseCase> {
  override fun invoke(): GetWebViewBridgeUseCase {
    return CommonGetWebViewBridgeUseCase(
        registry.resolveService(ServiceKey("default_dispatcher", 
   kotlinx.coroutines.CoroutineDispatcher::class)) as kotlinx.coroutines.CoroutineDispatcher,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent
    )
  }
}
