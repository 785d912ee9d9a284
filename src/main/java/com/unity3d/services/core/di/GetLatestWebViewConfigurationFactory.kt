/*
 * Wraps the WebviewConfigurationDataSource found under the empty name in a new
 * GetLatestWebViewConfiguration each time invoke is called.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration

internal class GetLatestWebViewConfigurationFactory(private val registry: ServicesRegistry) : Function0<GetLatestWebViewConfiguration> {
  override fun invoke(): GetLatestWebViewConfiguration {
    return GetLatestWebViewConfiguration(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource::class)) as com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
    )
  }
}
