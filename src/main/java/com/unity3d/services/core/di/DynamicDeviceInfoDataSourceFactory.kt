/*
 * Creates an AndroidDynamicDeviceInfoDataSource from the Context and the LifecycleDataSource, both
 * resolved from the ServicesRegistry by type on each invoke. The arguments follow the
 * constructor's order, and a wrongly typed registration fails the cast with ClassCastException.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

internal class DynamicDeviceInfoDataSourceFactory(private val registry: ServicesRegistry) : Function0<DynamicDeviceInfoDataSource> {
    override fun invoke(): DynamicDeviceInfoDataSource = AndroidDynamicDeviceInfoDataSource(
        registry.resolveService(
            ServiceKey("", Context::class)
        ) as Context,
        registry.resolveService(
            ServiceKey("", LifecycleDataSource::class)
        ) as LifecycleDataSource
    )
}
