/*
 * Creates the OM SDK initializer as an AndroidInitializeOMSDK. It receives the Android Context
 * along with the diagnostic sender, the session repository and the OpenMeasurementRepository, all
 * from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidInitializeOMSDK
import com.unity3d.ads.core.domain.om.InitializeOMSDK

/**
 * Instantiates a com.unity3d.ads.core.domain.om.InitializeOMSDK
 * in a lazy way by resolving required arguments from ServicesRegistry.
 */
internal class InitializeOMSDKFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeOMSDK> {
    override fun invoke(): InitializeOMSDK {
        // Arguments are evaluated in the order written, so Context is resolved first and the
        // OpenMeasurementRepository last, and a new initializer is built on every call.
        return AndroidInitializeOMSDK(
            context = registry.resolveService<Context>(ServiceKey("", Context::class)),
            sendDiagnosticEvent = registry.resolveService<SendDiagnosticEvent>(ServiceKey("", SendDiagnosticEvent::class)),
            sessionRepository = registry.resolveService<SessionRepository>(ServiceKey("", SessionRepository::class)),
            omRepository = registry.resolveService<OpenMeasurementRepository>(ServiceKey("", OpenMeasurementRepository::class))
        )
    }
}
