/*
 * Assembles AndroidExecuteAdViewerRequest from the io_dispatcher dispatcher, the HTTP client and
 * the cached-asset lookup held in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.services.core.network.core.HttpClient

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class ExecuteAdViewerRequestProvider(
    private val registry: ServicesRegistry,
) : Function0<ExecuteAdViewerRequest> {
    /**
     * Arguments are resolved top to bottom as written. A registry entry of the wrong type makes
     * its as cast throw ClassCastException before the object is built.
     */
    override fun invoke(): ExecuteAdViewerRequest = AndroidExecuteAdViewerRequest(
        ioDispatcher = registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        httpClient = registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient,
        getCachedAsset = registry.resolveService(ServiceKey("", GetCachedAsset::class)) as GetCachedAsset,
    )
}
