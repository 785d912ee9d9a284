/*
 * Assembles AndroidShow from the ad repository, the game server id reader and the diagnostic
 * sender held in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show

import kotlin.jvm.functions.Function0

internal class ShowProvider(
    private val registry: ServicesRegistry,
) : Function0<Show> {
    /**
     * The AdRepository lookup uses the same key as GetAdObjectProvider, so showing an ad and
     * fetching an ad object draw on one registry entry.
     */
    override fun invoke(): Show = AndroidShow(
        adRepository = registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
        gameServerIdReader = registry.resolveService(ServiceKey("", GameServerIdReader::class)) as GameServerIdReader,
        sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
    )
}
