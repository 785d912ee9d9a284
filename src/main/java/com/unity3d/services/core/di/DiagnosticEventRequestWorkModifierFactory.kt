/*
 * Builds a DiagnosticEventRequestWorkModifier whose sole input is the SessionRepository taken from
 * the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier

/**
 * Instantiates a com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class DiagnosticEventRequestWorkModifierFactory(
    private val registry: ServicesRegistry
) : Function0<DiagnosticEventRequestWorkModifier> {
    override fun invoke(): DiagnosticEventRequestWorkModifier {
        // The concrete class is also the declared return type, so callers depend on it directly
        // rather than on an interface.
        return DiagnosticEventRequestWorkModifier(
            sessionRepository = registry.resolveService<SessionRepository>(ServiceKey("", SessionRepository::class))
        )
    }
}
