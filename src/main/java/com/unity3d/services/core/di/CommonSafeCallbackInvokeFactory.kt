/*
 * Builds a CommonSafeCallbackInvoke, exposed as SafeCallbackInvoke, on the dispatcher registered
 * under the main_dispatcher name. Each invoke call creates a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonSafeCallbackInvoke
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import kotlinx.coroutines.CoroutineDispatcher

internal class CommonSafeCallbackInvokeFactory(private val registry: ServicesRegistry): () -> SafeCallbackInvoke {
    override fun invoke(): SafeCallbackInvoke = CommonSafeCallbackInvoke(
        registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
    )
}
