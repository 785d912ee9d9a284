/*
 * Creates AndroidSendDiagnosticEvent from the diagnostic event repository, the
 * GetDiagnosticEventRequest and the lifecycle data source in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

import kotlin.jvm.functions.Function0

internal class SendDiagnosticEventProvider(
    private val registry: ServicesRegistry,
) : Function0<SendDiagnosticEvent> {
    /**
     * Several providers in this package resolve SendDiagnosticEvent from the registry, including
     * those for CacheFile, CleanAssets, Show and SessionRepository, so all of them depend on this
     * entry being resolvable.
     */
    override fun invoke(): SendDiagnosticEvent = AndroidSendDiagnosticEvent(
        diagnosticEventRepository = registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
        getDiagnosticEventRequest = registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest,
        lifecycleDataSource = registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource,
    )
}
