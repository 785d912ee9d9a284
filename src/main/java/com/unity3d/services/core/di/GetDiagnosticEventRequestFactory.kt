/*
 * Creates a GetDiagnosticEventRequest wired to the GetSharedDataTimestamps service. That service
 * is resolved from the ServicesRegistry on every invoke rather than captured when the factory is
 * built.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class GetDiagnosticEventRequestFactory(private val registry: ServicesRegistry) : () -> GetDiagnosticEventRequest {
    override fun invoke(): GetDiagnosticEventRequest {
        return GetDiagnosticEventRequest( registry.resolveService(ServiceKey("" , GetSharedDataTimestamps::class)) as GetSharedDataTimestamps)
    }
}
