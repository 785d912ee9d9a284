/*
 * Rather than calling a constructor, delegates to UnityAdsModule.privacyFsmDataStore, passing the
 * Context and the dispatcher registered as io_dispatcher. The result is typed as a DataStore of
 * unknown element type.
 */
package com.unity3d.services.core.di

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import androidx.datastore.core.DataStore

internal class PrivacyFsmDataStoreFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry): () -> DataStore<*> {
    override fun invoke(): DataStore<*> = module.privacyFsmDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
    )
}
