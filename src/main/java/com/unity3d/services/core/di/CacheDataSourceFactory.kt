/*
 * Assembles an AndroidLocalCacheDataSource from the CreateFile and GetFileExtensionFromUrl
 * services, both resolved by type on every invoke. The arguments follow the constructor's order:
 * file creation first, extension lookup second.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl

internal class CacheDataSourceFactory(private val registry: ServicesRegistry) : Function0<CacheDataSource> {
    override fun invoke(): CacheDataSource = AndroidLocalCacheDataSource(
        registry.resolveService(
            ServiceKey("", CreateFile::class)
        ) as CreateFile,
        registry.resolveService(
            ServiceKey("", GetFileExtensionFromUrl::class)
        ) as GetFileExtensionFromUrl
    )
}
