/*
 * Wires up the OperativeEventObserver with a builder of universal requests from payloads, a
 * coroutine dispatcher, the operative event repository, a universal request data source and the
 * BackgroundWorker. Every dependency is resolved from the registry at the moment invoke is called,
 * in the order the arguments appear.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Instantiates a com.unity3d.ads.core.domain.events.OperativeEventObserver
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class OperativeEventObserverFactory(
    private val registry: ServicesRegistry
) : Function0<OperativeEventObserver> {
    override fun invoke(): OperativeEventObserver {
        return OperativeEventObserver(
            getUniversalRequestForPayLoad = registry.resolveService<GetUniversalRequestForPayLoad>(ServiceKey("", GetUniversalRequestForPayLoad::class)),
            defaultDispatcher = registry.resolveService<CoroutineDispatcher>(ServiceKey("default_dispatcher", CoroutineDispatcher::class)),
            operativeEventRepository = registry.resolveService<OperativeEventRepository>(ServiceKey("", OperativeEventRepository::class)),
            universalRequestDataSource = registry.resolveService<UniversalRequestDataSource>(ServiceKey("", UniversalRequestDataSource::class)),
            backgroundWorker = registry.resolveService<BackgroundWorker>(ServiceKey("", BackgroundWorker::class))
        )
    }
}
