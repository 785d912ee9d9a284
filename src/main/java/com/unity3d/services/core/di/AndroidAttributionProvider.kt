/*
 * Builds an AndroidAttribution from the Context, SDK dispatchers and SessionRepository, all looked
 * up in the ServicesRegistry each time invoke runs.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.services.core.domain.ISDKDispatchers

class AndroidAttributionProvider(private val registry: ServicesRegistry) : () -> AndroidAttribution {
    override fun invoke(): AndroidAttribution {
        // Each result is cast with as, which throws ClassCastException if the registered service
        // has another type.
        return AndroidAttribution(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
