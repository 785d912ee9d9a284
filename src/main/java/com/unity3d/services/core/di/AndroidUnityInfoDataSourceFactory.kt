/*
 * Produces an AndroidUnityInfoDataSource from the registered Context, with the same dependency
 * shape as the app-set-id and lifecycle-flow factories.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AndroidUnityInfoDataSource

import kotlin.jvm.functions.Function0

internal class AndroidUnityInfoDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidUnityInfoDataSource> {
    override fun invoke(): AndroidUnityInfoDataSource = AndroidUnityInfoDataSource(
        registry.resolveService(ServiceKey("", Context::class))
    )
}
