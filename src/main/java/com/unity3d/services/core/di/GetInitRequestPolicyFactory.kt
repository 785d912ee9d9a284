/*
 * Returns a GetInitRequestPolicy, exposed only through the GetRequestPolicy type, built on the
 * SessionRepository that the registry holds under the empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

/**
 * GetOperativeEventRequestPolicyFactory and GetOtherRequestPolicyFactory also produce
 * GetRequestPolicy, so callers tell these factories apart by which one they invoke, not by the
 * result type.
 */
internal class GetInitRequestPolicyFactory(private val registry: ServicesRegistry) : Function0<GetRequestPolicy> {
  override fun invoke(): GetRequestPolicy {
    return GetInitRequestPolicy(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository
    )
  }
}
