package com.unity3d.services.core.di

import android.content.Context

import q0.g_2

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Needs the dispatcher registered as "io_dispatcher". An unnamed CoroutineDispatcher key would not
 * resolve to it.
 */
class PrivacyDataStoreProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> g_2 {
    override fun invoke(): g_2 {
        return module.privacyDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
