/*
 * A singleton factory that builds a new CleanupDirectory on every call and needs no registry
 * lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.network.domain.CleanupDirectory

internal object CleanupDirectoryFactory : () -> CleanupDirectory {
    override fun invoke(): CleanupDirectory = CleanupDirectory()
}
