/*
 * Produces a GetOperativeEventApi from the OperativeEventRepository and the
 * GetOperativeEventRequest builder found in the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal class GetOperativeEventApiFactory(private val registry: ServicesRegistry) : () -> GetOperativeEventApi {
    override fun invoke(): GetOperativeEventApi {
        // Both lookups happen per invoke, and the constructor call means each call yields a new
        // GetOperativeEventApi instance.
        return GetOperativeEventApi( registry.resolveService(ServiceKey("" , OperativeEventRepository::class)) as OperativeEventRepository, 
registry.resolveService(ServiceKey("" , GetOperativeEventRequest::class)) as GetOperativeEventRequest)
    }
}
