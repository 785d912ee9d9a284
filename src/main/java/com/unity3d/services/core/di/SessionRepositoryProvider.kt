/*
 * Builds AndroidSessionRepository from eight registry entries: four ByteStringDataSource
 * instances, the Unity info source, the native configuration message, the io_dispatcher dispatcher
 * and the diagnostic sender. The four byte-string sources share one type and differ only by their
 * qualifier, each of which ends in .pb.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidUnityInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import gatewayprotocol.v1.NativeConfigurationOuterClass

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class SessionRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<SessionRepository> {
    /**
     * Type alone does not tell the four sources apart. Swapping two qualifiers would still compile
     * and pass the casts, but would hand, for example, the privacy_fsm.pb entry to the
     * privacyDataSource parameter. Native configuration is resolved twice, once as a byte-string
     * source and once as a NativeConfigurationOuterClass.NativeConfiguration object.
     */
    override fun invoke(): SessionRepository = AndroidSessionRepository(
        gatewayCacheDataSource = registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        privacyDataSource = registry.resolveService(ServiceKey("privacy.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        privacyFsmDataSource = registry.resolveService(ServiceKey("privacy_fsm.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        nativeConfigurationByteStringDataSource = registry.resolveService(ServiceKey("native_configuration.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        unityInfo = registry.resolveService(ServiceKey("", AndroidUnityInfoDataSource::class)) as AndroidUnityInfoDataSource,
        nativeConfiguration = registry.resolveService(ServiceKey("", NativeConfigurationOuterClass.NativeConfiguration::class)) as NativeConfigurationOuterClass.NativeConfiguration,
        ioDispatcher = registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
    )
}
