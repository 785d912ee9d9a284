/*
 * Creates an AndroidTestDataInfo around the AndroidManifestIntPropertyReader resolved from the
 * ServicesRegistry. Invoke therefore works only when the registry can supply that reader at call
 * time.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AndroidManifestIntPropertyReader
import com.unity3d.ads.core.domain.AndroidTestDataInfo

internal class AndroidTestDataInfoFactory(private val registry: ServicesRegistry) : Function0<AndroidTestDataInfo> {
    override fun invoke(): AndroidTestDataInfo = AndroidTestDataInfo(
        registry.resolveService(
            ServiceKey(
                "",
                AndroidManifestIntPropertyReader::class
            )
        ) as AndroidManifestIntPropertyReader
    )
}
