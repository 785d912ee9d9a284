/*
 * Builds an AndroidCacheWebViewAssets on each call from the cache and session repositories in the
 * services registry, and hands it out as CacheWebViewAssets.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidCacheWebViewAssets
import com.unity3d.ads.core.domain.CacheWebViewAssets

internal class AndroidCacheWebViewAssetsFactory(private val registry: ServicesRegistry): () -> CacheWebViewAssets {
    /**
     * Arguments are passed by position, so their order has to follow the AndroidCacheWebViewAssets
     * constructor.
     */
    override fun invoke(): CacheWebViewAssets = AndroidCacheWebViewAssets(
        registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
    )
}
