/*
 * Assembles a LegacyLoadUseCase from eight unnamed registry services and returns it as the
 * concrete class. Among them is Load, the interface AndroidLoadFactory returns. The others cover
 * initialization state and waiting, the session and ad repositories, callback invocation and
 * cleanup when an opportunity expires. Every lookup runs inside invoke, so a wrongly typed entry
 * fails its cast only when this factory is called.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CleanUpWhenOpportunityExpires
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class LegacyLoadUseCaseFactory(private val registry: ServicesRegistry): () -> LegacyLoadUseCase {
    override fun invoke(): LegacyLoadUseCase = LegacyLoadUseCase(
        registry.resolveService(ServiceKey("", Load::class)) as Load,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState,
        registry.resolveService(ServiceKey("", AwaitInitialization::class)) as AwaitInitialization,
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
        registry.resolveService(ServiceKey("", SafeCallbackInvoke::class)) as SafeCallbackInvoke,
        registry.resolveService(ServiceKey("", CleanUpWhenOpportunityExpires::class)) as CleanUpWhenOpportunityExpires,
    )
}
