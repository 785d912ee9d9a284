/*
 * Supplies the developer-consent variant of FlattenerRulesUseCase, which has no dependencies and
 * so needs no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase

/**
 * Instantiates a com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
 * backed by DeveloperConsentFlattenerRulesUseCase.
 */
internal object DeveloperConsentFlattenerRulesFactory : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase {
        // Each invocation returns a fresh instance, and the object itself holds no state.
        return DeveloperConsentFlattenerRulesUseCase()
    }
}
