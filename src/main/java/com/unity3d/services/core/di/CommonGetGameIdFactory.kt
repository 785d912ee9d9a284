/*
 * Creates a CommonGetGameId backed by the session repository in the registry.
 * CommonSetGameIdFactory builds its counterpart from the same key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetGameId
import com.unity3d.ads.core.domain.GetGameId

internal class CommonGetGameIdFactory(private val registry: ServicesRegistry): () -> GetGameId {
    override fun invoke(): GetGameId = CommonGetGameId(
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
    )
}
