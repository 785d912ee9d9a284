/*
 * A singleton provider that needs no registry and returns a new ConfigurationReader on each call.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

object ConfigurationReaderProvider : () -> ConfigurationReader {
    override fun invoke(): ConfigurationReader {
        return ConfigurationReader()
    }
}
