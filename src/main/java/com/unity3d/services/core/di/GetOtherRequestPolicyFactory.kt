/*
 * Returns a GetOtherRequestPolicy, typed as GetRequestPolicy, built on the empty-named
 * SessionRepository in the same way as the other policy factories.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class GetOtherRequestPolicyFactory(private val registry: ServicesRegistry) : Function0<GetRequestPolicy> {
  override fun invoke(): GetRequestPolicy {
    return GetOtherRequestPolicy(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository
    )
  }
}
