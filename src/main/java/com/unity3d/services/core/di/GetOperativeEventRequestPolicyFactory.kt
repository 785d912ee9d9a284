/*
 * Returns a GetOperativeEventRequestPolicy typed as the shared GetRequestPolicy, built on the
 * SessionRepository that the registry holds under the empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class GetOperativeEventRequestPolicyFactory(private val registry: ServicesRegistry) : Function0<GetRequestPolicy> {
  override fun invoke(): GetRequestPolicy {
    return GetOperativeEventRequestPolicy(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository
    )
  }
}
