/*
 * Supplies ISDKDispatchers by delegating every invoke to sdkDispatchers() on the given
 * UnityAdsModule.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

internal class SdkDispatchersFactory(private val moduleInstance: UnityAdsModule) : Function0<ISDKDispatchers> {
    override fun invoke(): ISDKDispatchers = moduleInstance.sdkDispatchers()
}
