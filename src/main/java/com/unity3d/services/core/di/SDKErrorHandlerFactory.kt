/*
 * Builds the SDK's coroutine exception handler, an SDKErrorHandler returned as a
 * CoroutineExceptionHandler. It is constructed from an IO dispatcher, the AlternativeFlowReader,
 * the diagnostic sender and an SDKMetricsSender.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Instantiates a com.unity3d.services.SDKErrorHandler
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class SDKErrorHandlerFactory(
    private val registry: ServicesRegistry
) : Function0<CoroutineExceptionHandler> {
    /**
     * The declared type is the coroutines interface, so callers can install it without knowing the
     * concrete class.
     */
    override fun invoke(): CoroutineExceptionHandler {
        return SDKErrorHandler(
            ioDispatcher = registry.resolveService<CoroutineDispatcher>(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
            alternativeFlowReader = registry.resolveService<AlternativeFlowReader>(ServiceKey("", AlternativeFlowReader::class)),
            sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class)),
            metricSender = registry.resolveService<SDKMetricsSender>(ServiceKey("", SDKMetricsSender::class))
        )
    }
}
