/*
 * Creates an AndroidStoreDataSource bound to the Context resolved from the ServicesRegistry by
 * type, building a new instance on every invoke.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidStoreDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource

internal class StoreDataSourceFactory(private val registry: ServicesRegistry) : Function0<StoreDataSource> {
    override fun invoke(): StoreDataSource = AndroidStoreDataSource(
        registry.resolveService(
            ServiceKey("", Context::class)
        ) as Context
    )
}
