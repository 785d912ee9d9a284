/*
 * Provides the ShouldAllowInitialization service by constructing CommonShouldAllowInitialization
 * from five registered services: the alternative-flow reader, the game-id and test-mode change
 * check, the initialization state getter and setter, and game-id validation.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.CheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.CommonShouldAllowInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SetInitializationState
import com.unity3d.ads.core.domain.ShouldAllowInitialization
import com.unity3d.ads.core.domain.ValidateGameId

import kotlin.jvm.functions.Function0

internal class ShouldAllowInitializationFactory(
    private val registry: ServicesRegistry
) : Function0<ShouldAllowInitialization> {
    /**
     * CheckForGameIdAndTestModeChanges is resolved by its interface, the type
     * CheckForGameIdAndTestModeChangesFactory returns. The arguments are positional, so their
     * order must match the constructor.
     */
    override fun invoke(): ShouldAllowInitialization = CommonShouldAllowInitialization(
        registry.resolveService(ServiceKey("", AlternativeFlowReader::class)),
        registry.resolveService(ServiceKey("", CheckForGameIdAndTestModeChanges::class)),
        registry.resolveService(ServiceKey("", GetInitializationState::class)),
        registry.resolveService(ServiceKey("", SetInitializationState::class)),
        registry.resolveService(ServiceKey("", ValidateGameId::class))
    )
}
