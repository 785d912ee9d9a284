/*
 * Turns a registered DataStore into a ByteStringDataSource through
 * UnityAdsModule.privacyFsmDataStore.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

import kotlin.jvm.functions.Function0

import androidx.datastore.core.DataStore

internal class PrivacyFsmDataSourceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    /**
     * The key pairs the name "privacy_fsm.pb" with the unparameterised DataStore class, so the
     * name alone selects which store is passed.
     */
    override fun invoke(): ByteStringDataSource = module.privacyFsmDataStore(
        registry.resolveService(ServiceKey("privacy_fsm.pb", DataStore::class)),
    )
}
