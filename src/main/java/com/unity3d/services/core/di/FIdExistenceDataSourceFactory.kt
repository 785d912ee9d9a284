/*
 * An object factory that returns an AndroidFIdExistenceDataSource configured with one fixed, fully
 * qualified class name and needs no registry dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidFIdExistenceDataSource
import com.unity3d.ads.core.data.datasource.FIdExistenceDataSource

internal object FIdExistenceDataSourceFactory : () -> FIdExistenceDataSource {
    override fun invoke(): FIdExistenceDataSource = AndroidFIdExistenceDataSource("com.google.firebase.analytics.FirebaseAnalytics")
}
