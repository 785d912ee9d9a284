package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonGetOmData
import com.unity3d.ads.core.domain.om.GetOmData

/**
 * Instantiates a com.unity3d.ads.core.domain.om.GetOmData
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class GetOmDataFactory(
    private val registry: ServicesRegistry
) : Function0<GetOmData> {
    /**
     * Exposes only the GetOmData interface. CommonGetOmData stays an implementation detail.
     */
    override fun invoke(): GetOmData {
        // The repository is looked up on each call.
        return CommonGetOmData(
            omRepository = registry.resolveService<OpenMeasurementRepository>(ServiceKey("", OpenMeasurementRepository::class))
        )
    }
}
