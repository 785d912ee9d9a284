/*
 * Supplies the legacy user-consent variant of FlattenerRulesUseCase, which takes no constructor
 * arguments and so needs no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase

/**
 * Instantiates a com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
 * backed by LegacyUserConsentFlattenerRulesUseCase.
 */
internal object LegacyUserConsentFlattenerRulesFactory : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase {
        // No state is cached, so each call yields a new instance.
        return LegacyUserConsentFlattenerRulesUseCase()
    }
}
