package com.unity3d.services.core.di

import android.content.Context

import kotlin.jvm.functions.Function0

import q0.g_2

import kotlinx.coroutines.CoroutineDispatcher

internal class NativeConfigurationDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<g_2> {
    /**
     * Context and the "io_dispatcher" service go to the module, which builds the store.
     */
    override fun invoke(): g_2 = module.nativeConfigurationDataStore(
        registry.resolveService(ServiceKey("", Context::class)),
        registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
    )
}
