package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

import kotlinx.coroutines.Job

/**
 * Creates the public API job through UnityAdsModule, resolving its
 * DiagnosticEventRepository from ServicesRegistry.
 */
internal class PublicApiJobFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<Job> {
    /**
     * UnityAdsModule builds the job; this factory only resolves the repository it needs at call
     * time.
     */
    override fun invoke(): Job {
        return module.publicApiJob(registry.resolveService<DiagnosticEventRepository>(ServiceKey("", DiagnosticEventRepository::class)))
    }
}
