/*
 * Exposes the module's main dispatcher as a factory by calling UnityAdsModule.mainDispatcher
 * rather than resolving anything from a registry.
 */
package com.unity3d.services.core.di

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class MainDispatcherProvider(
    private val module: UnityAdsModule
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher = module.mainDispatcher()
}
