/*
 * Creates a CommonGetFileExtensionFromUrl that depends on the RemoveUrlQuery service, which is
 * resolved from the ServicesRegistry by type on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetFileExtensionFromUrl
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.ads.core.domain.RemoveUrlQuery

internal class GetFileExtensionFromUrlFactory(private val registry: ServicesRegistry) : Function0<GetFileExtensionFromUrl> {
    override fun invoke(): GetFileExtensionFromUrl = CommonGetFileExtensionFromUrl(
        registry.resolveService(
            ServiceKey("", RemoveUrlQuery::class)
        ) as RemoveUrlQuery
    )
}
