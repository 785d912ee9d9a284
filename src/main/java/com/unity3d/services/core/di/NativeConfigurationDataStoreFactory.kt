/*
 * Delegates creation of the native configuration DataStore to UnityAdsModule, supplying the
 * registered Context and the CoroutineDispatcher named "io_dispatcher".
 */
package com.unity3d.services.core.di

import android.content.Context

import kotlin.jvm.functions.Function0

import androidx.datastore.core.DataStore

import kotlinx.coroutines.CoroutineDispatcher

internal class NativeConfigurationDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<*>> {
    /**
     * The star-projected return type leaves the element type to the module function, and the IO
     * dispatcher is passed rather than the default one.
     */
    override fun invoke(): DataStore<*> = module.nativeConfigurationDataStore(
        registry.resolveService(ServiceKey("", Context::class)),
        registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
    )
}
