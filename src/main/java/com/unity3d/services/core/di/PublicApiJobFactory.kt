package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

import w9.e1_2

/**
 * Creates the public API job through UnityAdsModule, resolving its
 * DiagnosticEventRepository from ServicesRegistry.
 */
internal class PublicApiJobFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<e1_2> {
    /**
     * UnityAdsModule builds the job; this factory only resolves the repository it needs at call
     * time.
     */
    override fun invoke(): e1_2 {
        return module.publicApiJob(registry.resolveService<DiagnosticEventRepository>(ServiceKey("", DiagnosticEventRepository::class)))
    }
}
