/*
 * Builds a CommonValidateGameId from a GetGameId and a SetGameId. Both are resolved by interface
 * under the empty name, so it uses whatever objects are registered under those two keys.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonValidateGameId
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SetGameId
import com.unity3d.ads.core.domain.ValidateGameId

internal class CommonValidateGameIdFactory(private val registry: ServicesRegistry): () -> ValidateGameId {
    override fun invoke(): ValidateGameId = CommonValidateGameId(
        registry.resolveService(ServiceKey("", GetGameId::class)) as GetGameId,
        registry.resolveService(ServiceKey("", SetGameId::class)) as SetGameId,
    )
}
