/*
 * Stateless factory that creates a new AndroidAnalyticsDataSource on each invoke and needs nothing
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidAnalyticsDataSource

internal object AnalyticsDataSourceFactory : Function0<AnalyticsDataSource> {
    override fun invoke(): AnalyticsDataSource = AndroidAnalyticsDataSource()
}
