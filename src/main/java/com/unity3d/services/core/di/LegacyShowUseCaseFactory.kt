/*
 * Builds a LegacyShowUseCase from seven registry services. These are the Show use case, the ad and
 * session repositories, diagnostic-event sending, the operative-event API, the initialization
 * state and SafeCallbackInvoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

internal class LegacyShowUseCaseFactory(private val registry: ServicesRegistry) : () -> LegacyShowUseCase {
    override fun invoke(): LegacyShowUseCase {
        // GetOperativeEventApi is the type that GetOperativeEventApiFactory returns. Each call
        // constructs a new LegacyShowUseCase around whatever instances the registry hands back.
        return LegacyShowUseCase( registry.resolveService(ServiceKey("" , Show::class)) as Show, 
registry.resolveService(ServiceKey("" , AdRepository::class)) as AdRepository, 
registry.resolveService(ServiceKey("" , SendDiagnosticEvent::class)) as SendDiagnosticEvent, 
registry.resolveService(ServiceKey("" , GetOperativeEventApi::class)) as GetOperativeEventApi, 
registry.resolveService(ServiceKey("" , GetInitializationState::class)) as GetInitializationState, 
registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository, 
registry.resolveService(ServiceKey("" , SafeCallbackInvoke::class)) as SafeCallbackInvoke)
    }
}
