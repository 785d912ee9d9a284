/*
 * Builds an AndroidGetOpenGLRendererInfo, seen as GetOpenGLRendererInfo, whose only dependency is
 * the SessionRepository held under the empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

internal class GetOpenGLRendererInfoFactory(private val registry: ServicesRegistry) : Function0<GetOpenGLRendererInfo> {
  override fun invoke(): GetOpenGLRendererInfo {
    return AndroidGetOpenGLRendererInfo(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository
    )
  }
}
