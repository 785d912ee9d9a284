package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import com.unity3d.ads.core.domain.om.IsOMActivated

/**
 * Instantiates a com.unity3d.ads.core.domain.om.IsOMActivated
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class IsOMActivatedFactory(
    private val registry: ServicesRegistry
) : Function0<IsOMActivated> {
    /**
     * Returns the IsOMActivated interface, so the Common implementation can change without
     * touching callers.
     */
    override fun invoke(): IsOMActivated {
        // The repository is resolved per call.
        return CommonIsOMActivated(
            omRepository = registry.resolveService<OpenMeasurementRepository>(ServiceKey("", OpenMeasurementRepository::class))
        )
    }
}
