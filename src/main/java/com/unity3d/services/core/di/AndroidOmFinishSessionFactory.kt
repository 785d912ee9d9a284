/*
 * Builds an OmFinishSession as an AndroidOmFinishSession wired to the registry's
 * OpenMeasurementRepository and SendDiagnosticEvent, each looked up by class with the same
 * qualifier string. The registry is held from construction, and nothing is resolved until invoke
 * runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import com.unity3d.ads.core.domain.om.OmFinishSession

/**
 * Instantiates a com.unity3d.ads.core.domain.om.OmFinishSession
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class AndroidOmFinishSessionFactory(
    private val registry: ServicesRegistry
) : Function0<OmFinishSession> {
    /**
     * Each call constructs a new AndroidOmFinishSession, and the two lookups run in the order
     * written.
     */
    override fun invoke(): OmFinishSession {
        return AndroidOmFinishSession(
            omRepository = registry.resolveService<OpenMeasurementRepository>(ServiceKey("", OpenMeasurementRepository::class)),
            sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class))
        )
    }
}
