/*
 * Builds an AndroidHandleGatewayInitializationResponse, typed as
 * HandleGatewayInitializationResponse, from five registry entries. These are a
 * TransactionEventManager, a TriggerInitializationCompletedRequest, the SessionRepository, a
 * CoroutineScope and HandleDebugSettings. Every lookup happens inside invoke, so each call
 * resolves them again and builds a new handler.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse

/**
 * The CoroutineScope is keyed "init_scope", not the empty name; all other four dependencies use the
 * empty name.
 */
internal class HandleGatewayInitializationResponseFactory(private val registry: ServicesRegistry) : Function0<HandleGatewayInitializationResponse> {
  override fun invoke(): HandleGatewayInitializationResponse {
    // The scope is the fourth of five positional arguments, between SessionRepository and
    // HandleDebugSettings; moving it would misalign it with the constructor.
    return AndroidHandleGatewayInitializationResponse(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.manager.TransactionEventManager::class)) as com.unity3d.ads.core.data.manager.TransactionEventManager,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest::class)) as com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        registry.resolveService(ServiceKey("init_scope", 
   kotlinx.coroutines.CoroutineScope::class)) as kotlinx.coroutines.CoroutineScope,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.HandleDebugSettings::class)) as com.unity3d.ads.core.domain.HandleDebugSettings
    )
  }
}
