/*
 * Supplies the FIdDataSource interface with its Android implementation, built from the registered
 * Context.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AndroidFIdDataSource
import com.unity3d.ads.core.data.datasource.FIdDataSource

import kotlin.jvm.functions.Function0

/**
 * The interface return type keeps consumers from depending on AndroidFIdDataSource directly.
 */
internal class FIdDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<FIdDataSource> {
    override fun invoke(): FIdDataSource = AndroidFIdDataSource(
        registry.resolveService(ServiceKey("", Context::class))
    )
}
