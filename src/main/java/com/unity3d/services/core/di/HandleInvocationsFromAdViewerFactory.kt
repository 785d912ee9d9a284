/*
 * Creates a HandleInvocationsFromAdViewer with no arguments on each call. It needs nothing from
 * the registry, so the factory is a singleton object.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer

internal object HandleInvocationsFromAdViewerFactory: () -> HandleInvocationsFromAdViewer {
    override fun invoke(): HandleInvocationsFromAdViewer = HandleInvocationsFromAdViewer(
    )
}
