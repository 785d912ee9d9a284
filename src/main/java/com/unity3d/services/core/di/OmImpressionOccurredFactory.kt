/*
 * Builds the handler that reports an OM impression, an AndroidOmImpressionOccurred returned as
 * OmImpressionOccurred. It is made from the OpenMeasurementRepository and the diagnostic sender
 * held in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import com.unity3d.ads.core.domain.om.OmImpressionOccurred

/**
 * Instantiates a com.unity3d.ads.core.domain.om.OmImpressionOccurred
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class OmImpressionOccurredFactory(
    private val registry: ServicesRegistry
) : Function0<OmImpressionOccurred> {
    override fun invoke(): OmImpressionOccurred {
        // The same two service keys back the finish-session and start-session factories, so
        // changing either registration affects all three.
        return AndroidOmImpressionOccurred(
            omRepository = registry.resolveService<OpenMeasurementRepository>(ServiceKey("", OpenMeasurementRepository::class)),
            sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class))
        )
    }
}
