/*
 * Provides AndroidHandleGatewayUniversalResponse as the HandleGatewayUniversalResponse
 * implementation. It combines the session and device-info repositories with the app set id data
 * source from the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidAppSetIdDataSource
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

internal class HandleGatewayUniversalResponseFactory(private val registry: ServicesRegistry) : () -> HandleGatewayUniversalResponse {
    override fun invoke(): HandleGatewayUniversalResponse {
        // AndroidAppSetIdDataSource is requested under its own class key. An entry registered only
        // under a different type would not match this lookup.
        return AndroidHandleGatewayUniversalResponse( registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository, 
registry.resolveService(ServiceKey("" , DeviceInfoRepository::class)) as DeviceInfoRepository, 
registry.resolveService(ServiceKey("" , AndroidAppSetIdDataSource::class)) as AndroidAppSetIdDataSource)
    }
}
