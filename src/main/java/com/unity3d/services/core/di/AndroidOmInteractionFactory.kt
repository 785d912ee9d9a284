/*
 * Supplies an AndroidOmInteraction by building an AndroidOmStartSession, so the concrete object
 * returned is the start-session type even though callers see only the interaction type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmInteraction
import com.unity3d.ads.core.domain.om.AndroidOmStartSession

/**
 * Instantiates a com.unity3d.ads.core.domain.om.AndroidOmInteraction
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class AndroidOmInteractionFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidOmInteraction> {
    override fun invoke(): AndroidOmInteraction {
        // The OpenMeasurementRepository resolved here fills the omSdkWrapper parameter, and the
        // diagnostic sender is resolved after it.
        return AndroidOmStartSession(
            omSdkWrapper = registry.resolveService<OpenMeasurementRepository>(ServiceKey("", OpenMeasurementRepository::class)),
            sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class))
        )
    }
}
