/*
 * Assembles AndroidHandleFocusCounters from four registry services: the session and focus
 * repositories, the ad-activity check, and the dispatcher named "default_dispatcher". Invoking it
 * also resolves FocusRepository and AndroidGetIsAdActivity, which other factories here build.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetIsAdActivity
import com.unity3d.ads.core.domain.AndroidHandleFocusCounters

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Arguments are passed by position, so their order must match the constructor's first four
 * parameters; only the dispatcher is looked up with a named key.
 */
internal class AndroidHandleFocusCountersFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidHandleFocusCounters> {
    // The fifth constructor parameter keeps its default value.
    override fun invoke(): AndroidHandleFocusCounters = AndroidHandleFocusCounters(
        registry.resolveService(ServiceKey("", SessionRepository::class)),
        registry.resolveService(ServiceKey("", FocusRepository::class)),
        registry.resolveService(ServiceKey("", AndroidGetIsAdActivity::class)),
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
    )
}
