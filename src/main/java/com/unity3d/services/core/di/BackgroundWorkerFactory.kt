package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.work.BackgroundWorker

/**
 * Instantiates a com.unity3d.ads.core.domain.work.BackgroundWorker
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class BackgroundWorkerFactory(
    private val registry: ServicesRegistry
) : Function0<BackgroundWorker> {
    /**
     * Context is taken from the registry, so it must be registered before this runs.
     */
    override fun invoke(): BackgroundWorker {
        // Each call constructs a separate BackgroundWorker.
        return BackgroundWorker(
            context = registry.resolveService<Context>(ServiceKey("", Context::class))
        )
    }
}
