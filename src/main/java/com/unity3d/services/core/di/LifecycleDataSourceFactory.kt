/*
 * Stateless factory creating a new AndroidLifecycleDataSource on every invoke, with no registry
 * lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLifecycleDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

internal object LifecycleDataSourceFactory : Function0<LifecycleDataSource> {
    override fun invoke(): LifecycleDataSource = AndroidLifecycleDataSource()
}
