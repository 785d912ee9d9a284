/*
 * Builds FocusRepository from the registered AndroidGetLifecycleFlow and the "default_dispatcher"
 * CoroutineDispatcher. AndroidHandleFocusCountersFactory then resolves FocusRepository from the
 * registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class FocusRepositoryFactory(
    private val registry: ServicesRegistry
) : Function0<FocusRepository> {
    /**
     * The lifecycle flow comes first and the dispatcher second, matching the positional
     * constructor call.
     */
    override fun invoke(): FocusRepository = FocusRepository(
        registry.resolveService(ServiceKey("", AndroidGetLifecycleFlow::class)),
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
    )
}
