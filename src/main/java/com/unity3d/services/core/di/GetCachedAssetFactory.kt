/*
 * Builds a GetCachedAsset from three registry entries, each looked up under the empty name and
 * cast to its type: a CacheRepository, an Android Context and CacheWebViewAssets.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetCachedAsset

internal class GetCachedAssetFactory(private val registry: ServicesRegistry) : Function0<GetCachedAsset> {
  override fun invoke(): GetCachedAsset {
    // Arguments are passed by position, so their order must stay in step with the GetCachedAsset
    // constructor.
    return GetCachedAsset(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.CacheRepository::class)) as com.unity3d.ads.core.data.repository.CacheRepository,
        registry.resolveService(ServiceKey("", 
   android.content.Context::class)) as android.content.Context,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.domain.CacheWebViewAssets::class)) as com.unity3d.ads.core.domain.CacheWebViewAssets
    )
  }
}
