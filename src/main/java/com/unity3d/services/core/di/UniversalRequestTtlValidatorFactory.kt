/*
 * Supplies UniversalRequestTtlValidator as CommonUniversalRequestTtlValidator, which needs no
 * arguments, so this is a plain object rather than a registry-backed class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.CommonUniversalRequestTtlValidator
import com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator

/**
 * Instantiates a com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator
 * backed by CommonUniversalRequestTtlValidator.
 */
internal object UniversalRequestTtlValidatorFactory : Function0<UniversalRequestTtlValidator> {
    override fun invoke(): UniversalRequestTtlValidator {
        // Each call returns a fresh validator.
        return CommonUniversalRequestTtlValidator()
    }
}
