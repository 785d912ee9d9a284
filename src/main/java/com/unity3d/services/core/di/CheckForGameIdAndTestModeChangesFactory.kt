/*
 * Binds the CheckForGameIdAndTestModeChanges interface to the
 * CommonCheckForGameIdAndTestModeChanges implementation, passing in the registered GetGameId and
 * SendDiagnosticEvent services.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.CommonCheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlin.jvm.functions.Function0

/**
 * The declared return type is the interface, and that interface is the type
 * ShouldAllowInitializationFactory asks the registry for.
 */
internal class CheckForGameIdAndTestModeChangesFactory(
    private val registry: ServicesRegistry
) : Function0<CheckForGameIdAndTestModeChanges> {
    override fun invoke(): CheckForGameIdAndTestModeChanges = CommonCheckForGameIdAndTestModeChanges(
        registry.resolveService(ServiceKey("", GetGameId::class)),
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class))
    )
}
