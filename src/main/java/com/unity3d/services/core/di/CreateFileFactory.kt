/*
 * Stateless factory returning a new CommonCreateFile on every invoke, with no registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonCreateFile
import com.unity3d.ads.core.domain.CreateFile

internal object CreateFileFactory : Function0<CreateFile> {
    override fun invoke(): CreateFile = CommonCreateFile()
}
