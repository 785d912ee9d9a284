/*
 * Produces a CommonGetAdObject backed by the ad repository from the registry, the same
 * AdRepository key that ShowProvider also resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject
import com.unity3d.ads.core.domain.GetAdObject

import kotlin.jvm.functions.Function0

internal class GetAdObjectProvider(
    private val registry: ServicesRegistry,
) : Function0<GetAdObject> {
    override fun invoke(): GetAdObject = CommonGetAdObject(
        adRepository = registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
    )
}
