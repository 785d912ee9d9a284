/*
 * Maps the Logger interface to a new UnityLogger instance each time it is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.log.Logger
import com.unity3d.ads.core.log.UnityLogger

import kotlin.jvm.functions.Function0

internal object LoggerFactory : Function0<Logger> {
    override fun invoke(): Logger = UnityLogger()
}
