/*
 * Creates an AndroidManifestIntPropertyReader on each invoke, passing it the Context resolved from
 * the ServicesRegistry by type, and fails the cast if that lookup yields something else.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.configuration.AndroidManifestIntPropertyReader

internal class AndroidManifestIntPropertyReaderFactory(private val registry: ServicesRegistry) : Function0<AndroidManifestIntPropertyReader> {
    override fun invoke(): AndroidManifestIntPropertyReader = AndroidManifestIntPropertyReader(
        registry.resolveService(
            ServiceKey("", Context::class)
        ) as Context
    )
}
