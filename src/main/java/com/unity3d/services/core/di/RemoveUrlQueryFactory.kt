/*
 * Stateless factory returning a new AndroidRemoveUrlQuery on each invoke; it needs no registry
 * lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRemoveUrlQuery
import com.unity3d.ads.core.domain.RemoveUrlQuery

internal object RemoveUrlQueryFactory : Function0<RemoveUrlQuery> {
    override fun invoke(): RemoveUrlQuery = AndroidRemoveUrlQuery()
}
