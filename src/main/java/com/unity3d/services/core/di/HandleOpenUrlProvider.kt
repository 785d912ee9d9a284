/*
 * Gives AndroidHandleOpenUrl the Android Context resolved from the registry, so a Context entry
 * must be registered before this provider is invoked.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import com.unity3d.ads.core.domain.HandleOpenUrl

import kotlin.jvm.functions.Function0

internal class HandleOpenUrlProvider(
    private val registry: ServicesRegistry,
) : Function0<HandleOpenUrl> {
    override fun invoke(): HandleOpenUrl = AndroidHandleOpenUrl(
        context = registry.resolveService(ServiceKey("", Context::class)) as Context,
    )
}
