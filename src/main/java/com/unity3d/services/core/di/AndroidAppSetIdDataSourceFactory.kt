/*
 * Builds an AndroidAppSetIdDataSource for the services registry, passing in the Android Context
 * that the registry resolves.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AndroidAppSetIdDataSource

import kotlin.jvm.functions.Function0

internal class AndroidAppSetIdDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidAppSetIdDataSource> {
    /**
     * The Context is looked up inside invoke, not when the factory is created, so each call
     * resolves it again.
     */
    override fun invoke(): AndroidAppSetIdDataSource = AndroidAppSetIdDataSource(
        registry.resolveService(ServiceKey("", Context::class))
    )
}
