/*
 * Produces an AndroidGetSharedDataTimestamps with no dependencies, so this factory is a singleton
 * object with no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

internal object GetSharedDataTimestampsFactory : Function0<GetSharedDataTimestamps> {
  override fun invoke(): GetSharedDataTimestamps {
    // The singleton factory still builds a fresh instance on every call.
    return AndroidGetSharedDataTimestamps()
  }
}
