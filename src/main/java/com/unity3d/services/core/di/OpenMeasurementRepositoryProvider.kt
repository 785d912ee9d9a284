/*
 * Builds AndroidOpenMeasurementRepository from the main_dispatcher dispatcher and the OmidManager
 * in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class OpenMeasurementRepositoryProvider(
    private val registry: ServicesRegistry,
) : Function0<OpenMeasurementRepository> {
    /**
     * The main_dispatcher qualifier selects a different registry entry from the io_dispatcher and
     * default_dispatcher entries used by the other providers.
     */
    override fun invoke(): OpenMeasurementRepository = AndroidOpenMeasurementRepository(
        mainDispatcher = registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        omidManager = registry.resolveService(ServiceKey("", OmidManager::class)) as OmidManager,
    )
}
