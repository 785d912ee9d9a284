/*
 * Builds a CommonCoroutineTimer, exposed as CoroutineTimer, on the dispatcher registered under the
 * default_dispatcher name rather than an unnamed one.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer
import kotlinx.coroutines.CoroutineDispatcher

internal class CommonCoroutineTimerFactory(private val registry: ServicesRegistry): () -> CoroutineTimer {
    override fun invoke(): CoroutineTimer = CommonCoroutineTimer(
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
    )
}
