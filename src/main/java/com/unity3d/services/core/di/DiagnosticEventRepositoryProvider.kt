/*
 * Creates the Android diagnostic event repository and wires it to a coroutine timer, a
 * GetDiagnosticEventRequest and a dispatcher, all fetched from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import com.unity3d.ads.core.utils.CoroutineTimer

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class DiagnosticEventRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<DiagnosticEventRepository> {
    /**
     * The dispatcher is looked up under the default_dispatcher qualifier, so it is a separate
     * registry entry from the io_dispatcher and main_dispatcher ones that other providers use.
     */
    override fun invoke(): DiagnosticEventRepository = AndroidDiagnosticEventRepository(
        coroutineTimer = registry.resolveService(ServiceKey("", CoroutineTimer::class)) as CoroutineTimer,
        getDiagnosticEventRequest = registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest,
        defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
    )
}
