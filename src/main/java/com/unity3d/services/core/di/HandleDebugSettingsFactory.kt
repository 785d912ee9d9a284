/*
 * A singleton factory that produces a new HandleDebugSettings on each call and takes nothing from
 * the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HandleDebugSettings

import kotlin.jvm.functions.Function0

internal object HandleDebugSettingsFactory : Function0<HandleDebugSettings> {
    override fun invoke(): HandleDebugSettings = HandleDebugSettings()
}
