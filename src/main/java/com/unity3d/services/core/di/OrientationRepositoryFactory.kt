/*
 * Builds OrientationRepository with the same two dependencies as FocusRepositoryFactory: the
 * registered AndroidGetLifecycleFlow and the "default_dispatcher" CoroutineDispatcher.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OrientationRepository
import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class OrientationRepositoryFactory(
    private val registry: ServicesRegistry
) : Function0<OrientationRepository> {
    /**
     * Arguments are positional, with the lifecycle flow first and the dispatcher second.
     */
    override fun invoke(): OrientationRepository = OrientationRepository(
        registry.resolveService(ServiceKey("", AndroidGetLifecycleFlow::class)),
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
    )
}
