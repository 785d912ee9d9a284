/*
 * Builds a DiagnosticEventObserver by pulling its six collaborators from the ServicesRegistry each
 * time the factory is invoked. The lookups happen inside invoke, not when the factory is created.
 * So every dependency only has to be registered by the time an observer is requested.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlinx.coroutines.CoroutineDispatcher

internal class DiagnosticEventObserverFactory(private val registry: ServicesRegistry) : () -> DiagnosticEventObserver {
    override fun invoke(): DiagnosticEventObserver {
        // The dispatcher is looked up under the name "default_dispatcher", which selects that
        // binding among CoroutineDispatcher entries. Each cast throws ClassCastException if the
        // registry returns an object of another type.
        return DiagnosticEventObserver( registry.resolveService(ServiceKey("" , GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad, 
registry.resolveService(ServiceKey("" , GetDiagnosticEventBatchRequest::class)) as GetDiagnosticEventBatchRequest, 
registry.resolveService(ServiceKey("default_dispatcher" , CoroutineDispatcher::class)) as CoroutineDispatcher, 
registry.resolveService(ServiceKey("" , DiagnosticEventRepository::class)) as DiagnosticEventRepository, 
registry.resolveService(ServiceKey("" , UniversalRequestDataSource::class)) as UniversalRequestDataSource, 
registry.resolveService(ServiceKey("" , BackgroundWorker::class)) as BackgroundWorker)
    }
}
