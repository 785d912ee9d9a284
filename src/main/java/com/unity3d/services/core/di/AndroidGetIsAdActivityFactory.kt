/*
 * Supplies the registry with an AndroidGetIsAdActivity built on the registered SessionRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetIsAdActivity

import kotlin.jvm.functions.Function0

internal class AndroidGetIsAdActivityFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidGetIsAdActivity> {
    /**
     * The repository is resolved on each invocation, and the factory keeps only the registry
     * reference, caching no result.
     */
    override fun invoke(): AndroidGetIsAdActivity = AndroidGetIsAdActivity(
        registry.resolveService(ServiceKey("", SessionRepository::class))
    )
}
