/*
 * Supplies a GetClientInfo, made as AndroidGetClientInfo from six services looked up under the
 * empty name: the SessionRepository, MediationRepository, OmidManager, ScarManager,
 * OfferwallManager and FIdExistenceDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetClientInfo
import com.unity3d.ads.core.domain.GetClientInfo

/**
 * Keeps only the registry, and nothing is looked up until invoke runs, so the six entries have to
 * be resolvable at that point rather than when this factory is built.
 */
internal class GetClientInfoFactory(private val registry: ServicesRegistry) : Function0<GetClientInfo> {
  override fun invoke(): GetClientInfo {
    // Each invoke call makes a new AndroidGetClientInfo, and any cast throws ClassCastException if
    // the resolved object is not of the named type.
    return AndroidGetClientInfo(
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.repository.MediationRepository::class)) as com.unity3d.ads.core.data.repository.MediationRepository,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.manager.OmidManager::class)) as com.unity3d.ads.core.data.manager.OmidManager,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.manager.ScarManager::class)) as com.unity3d.ads.core.data.manager.ScarManager,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.manager.OfferwallManager::class)) as com.unity3d.ads.core.data.manager.OfferwallManager,
        registry.resolveService(ServiceKey("", 
   com.unity3d.ads.core.data.datasource.FIdExistenceDataSource::class)) as com.unity3d.ads.core.data.datasource.FIdExistenceDataSource
    )
  }
}
