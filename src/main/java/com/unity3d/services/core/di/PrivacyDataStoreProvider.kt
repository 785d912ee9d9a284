package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Needs the dispatcher registered as "io_dispatcher". An unnamed CoroutineDispatcher key would not
 * resolve to it.
 */
class PrivacyDataStoreProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> DataStore<*> {
    override fun invoke(): DataStore<*> {
        return module.privacyDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
