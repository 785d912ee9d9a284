/*
 * Builds an AndroidTcfRepository around the TcfDataSource resolved from the ServicesRegistry by
 * type. The cast throws ClassCastException if a different type is registered under that key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.TcfDataSource
import com.unity3d.ads.core.data.repository.AndroidTcfRepository
import com.unity3d.ads.core.data.repository.TcfRepository

internal class TcfRepositoryFactory(private val registry: ServicesRegistry) : Function0<TcfRepository> {
    override fun invoke(): TcfRepository = AndroidTcfRepository(
        registry.resolveService(
            ServiceKey("", TcfDataSource::class)
        ) as TcfDataSource
    )
}
