/*
 * Builds a CacheFile by resolving the cache repository and the diagnostic event sender from the
 * registry and passing both to CommonCacheFile. Each call to invoke constructs a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlin.jvm.functions.Function0

internal class CacheFileProvider(
    private val registry: ServicesRegistry,
) : Function0<CacheFile> {
    override fun invoke(): CacheFile {
        return CommonCacheFile(
            cacheRepository = registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
