/*
 * Assembles a CommonInitAwaitingGetHeaderBiddingToken, handed out as GetAsyncHeaderBiddingToken,
 * from six unnamed registry services. GetHeaderBiddingToken is one of its inputs and is looked up
 * under its own class. So the plain token getter needs its own registry entry, separate from the
 * async interface this factory returns.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent

/**
 * Callers receive the async interface, and the non-async GetHeaderBiddingToken is only consumed
 * here.
 */
internal class CommonInitAwaitingGetHeaderBiddingTokenFactory(private val registry: ServicesRegistry): () -> GetAsyncHeaderBiddingToken {
    override fun invoke(): GetAsyncHeaderBiddingToken = CommonInitAwaitingGetHeaderBiddingToken(
        registry.resolveService(ServiceKey("", GetHeaderBiddingToken::class)) as GetHeaderBiddingToken,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState,
        registry.resolveService(ServiceKey("", AwaitInitialization::class)) as AwaitInitialization,
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        registry.resolveService(ServiceKey("", SafeCallbackInvoke::class)) as SafeCallbackInvoke,
    )
}
