/*
 * Creates a CommonSetGameId, returned as SetGameId, over the session repository from the registry.
 * It reads the same key that CommonGetGameIdFactory reads.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonSetGameId
import com.unity3d.ads.core.domain.SetGameId

internal class CommonSetGameIdFactory(private val registry: ServicesRegistry): () -> SetGameId {
    override fun invoke(): SetGameId = CommonSetGameId(
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
    )
}
