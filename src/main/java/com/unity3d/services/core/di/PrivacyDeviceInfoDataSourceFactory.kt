/*
 * Assembles an AndroidPrivacyDeviceInfoDataSource from three registry services resolved by type,
 * in constructor order: the Context, the FIdDataSource and the AndroidAppSetIdDataSource. The last
 * one is looked up by its concrete class rather than an interface, so the registry must hold it
 * under exactly that class key.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidAppSetIdDataSource
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.FIdDataSource
import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource

internal class PrivacyDeviceInfoDataSourceFactory(private val registry: ServicesRegistry) : Function0<PrivacyDeviceInfoDataSource> {
    override fun invoke(): PrivacyDeviceInfoDataSource = AndroidPrivacyDeviceInfoDataSource(
        registry.resolveService(
            ServiceKey("", Context::class)
        ) as Context,
        registry.resolveService(
            ServiceKey("", FIdDataSource::class)
        ) as FIdDataSource,
        registry.resolveService(
            ServiceKey("", AndroidAppSetIdDataSource::class)
        ) as AndroidAppSetIdDataSource
    )
}
