/*
 * Provides AndroidSendWebViewClientErrorDiagnostics, whose only dependency is the registry's
 * SendDiagnosticEvent entry, so it shares the diagnostic sender that other providers here resolve.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

import kotlin.jvm.functions.Function0

internal class SendWebViewClientErrorDiagnosticsProvider(
    private val registry: ServicesRegistry,
) : Function0<SendWebViewClientErrorDiagnostics> {
    override fun invoke(): SendWebViewClientErrorDiagnostics = AndroidSendWebViewClientErrorDiagnostics(
        sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
    )
}
