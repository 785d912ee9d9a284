/*
 * Wraps the session repository from the registry in a CommonAwaitInitialization, returned as
 * AwaitInitialization. Each invoke call constructs a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonAwaitInitialization

internal class CommonAwaitInitializationFactory(private val registry: ServicesRegistry): () -> AwaitInitialization {
    override fun invoke(): AwaitInitialization = CommonAwaitInitialization(
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
    )
}
