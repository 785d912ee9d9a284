/*
 * Produces the HttpClient by resolving HttpClientProvider and calling its suspending invoke with
 * true inside runBlocking. The calling thread stays blocked until the client has been created.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.runBlocking

internal class HttpClientFactory(private val registry: ServicesRegistry) : Function0<HttpClient> {
    override fun invoke(): HttpClient = runBlocking {
            (registry.resolveService(
                ServiceKey("", HttpClientProvider::class)
            ) as HttpClientProvider).invoke(true)
        }
}
