/*
 * Creates AndroidGetLifecycleFlow from the registry's Context; it is the same type that
 * FocusRepositoryFactory and OrientationRepositoryFactory resolve.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow

import kotlin.jvm.functions.Function0

internal class AndroidGetLifecycleFlowFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidGetLifecycleFlow> {
    override fun invoke(): AndroidGetLifecycleFlow = AndroidGetLifecycleFlow(
        registry.resolveService(ServiceKey("", Context::class))
    )
}
