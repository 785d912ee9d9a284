/*
 * Provides VolumeChange through a VolumeChangeContentObserver constructed without arguments.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeContentObserver

/**
 * Instantiates a com.unity3d.services.core.device.VolumeChange
 * backed by VolumeChangeContentObserver.
 */
internal object VolumeChangeFactory : Function0<VolumeChange> {
    override fun invoke(): VolumeChange {
        // Nothing is shared between calls, because every invoke builds its own observer.
        return VolumeChangeContentObserver()
    }
}
