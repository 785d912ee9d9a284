/*
 * Wires AndroidInitializeBoldSDK, the InitializeBoldSDK implementation, from seventeen services in
 * the ServicesRegistry. Among them are a coroutine dispatcher, the gateway client, a request
 * policy, the session, diagnostic-event and storage pieces, the EventObservers aggregate and the
 * listener trigger. All lookups run inside invoke, so every listed service has to be resolvable
 * when this use case is first requested, not when the factory is created.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleFocusCounters
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.CleanAssets
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader

import kotlinx.coroutines.CoroutineDispatcher

internal class InitializeBoldSDKFactory(private val registry: ServicesRegistry) : () -> InitializeBoldSDK {
    override fun invoke(): InitializeBoldSDK {
        // Two lookups carry names: the dispatcher uses "default_dispatcher" and the request policy
        // uses "init_req". TriggerInitializationCompletedRequestFactory asks for the same
        // "init_req" policy, while SendPrivacyUpdateRequestFactory asks for "other_req". Changing
        // a name here changes which binding is injected. The remaining keys name only a class, so
        // each gets the single binding registered for that class and name. Arguments are evaluated
        // left to right, so the lookups run in constructor parameter order.
        return AndroidInitializeBoldSDK( registry.resolveService(ServiceKey("default_dispatcher" , CoroutineDispatcher::class)) as CoroutineDispatcher, 
registry.resolveService(ServiceKey("" , InitializeOMSDK::class)) as InitializeOMSDK, 
registry.resolveService(ServiceKey("" , GetInitializationRequest::class)) as GetInitializationRequest, 
registry.resolveService(ServiceKey("init_req" , GetRequestPolicy::class)) as GetRequestPolicy, 
registry.resolveService(ServiceKey("" , CleanAssets::class)) as CleanAssets, 
registry.resolveService(ServiceKey("" , HandleGatewayInitializationResponse::class)) as HandleGatewayInitializationResponse, 
registry.resolveService(ServiceKey("" , GatewayClient::class)) as GatewayClient, 
registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository, 
registry.resolveService(ServiceKey("" , EventObservers::class)) as EventObservers, 
registry.resolveService(ServiceKey("" , TriggerInitializeListener::class)) as TriggerInitializeListener, 
registry.resolveService(ServiceKey("" , SendDiagnosticEvent::class)) as SendDiagnosticEvent, 
registry.resolveService(ServiceKey("" , DiagnosticEventRepository::class)) as DiagnosticEventRepository, 
registry.resolveService(ServiceKey("" , StorageManager::class)) as StorageManager, 
registry.resolveService(ServiceKey("" , ConfigurationReader::class)) as ConfigurationReader, 
registry.resolveService(ServiceKey("" , SDKPropertiesManager::class)) as SDKPropertiesManager, 
registry.resolveService(ServiceKey("" , GetGameId::class)) as GetGameId, 
registry.resolveService(ServiceKey("" , AndroidHandleFocusCounters::class)) as AndroidHandleFocusCounters)
    }
}
