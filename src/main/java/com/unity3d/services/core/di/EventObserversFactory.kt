/*
 * Assembles EventObservers from the operative, diagnostic and transaction observers held in the
 * ServicesRegistry, and resolves them only when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal class EventObserversFactory(private val registry: ServicesRegistry) : () -> EventObservers {
    override fun invoke(): EventObservers {
        // Kotlin evaluates these arguments left to right, so the registry is queried in
        // constructor parameter order, with the operative observer first.
        return EventObservers( registry.resolveService(ServiceKey("" , OperativeEventObserver::class)) as OperativeEventObserver, 
registry.resolveService(ServiceKey("" , DiagnosticEventObserver::class)) as DiagnosticEventObserver, 
registry.resolveService(ServiceKey("" , TransactionEventObserver::class)) as TransactionEventObserver)
    }
}
