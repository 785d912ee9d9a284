/*
 * Wraps the JsonStorage named "PUBLIC" from the ServicesRegistry in a new GameServerIdReader each
 * time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.services.core.misc.JsonStorage

internal class GameServerIdReaderFactory(private val registry: ServicesRegistry) : Function0<GameServerIdReader> {
    override fun invoke(): GameServerIdReader = GameServerIdReader(
        registry.resolveService(
            ServiceKey("PUBLIC", JsonStorage::class)
        ) as JsonStorage
    )
}
