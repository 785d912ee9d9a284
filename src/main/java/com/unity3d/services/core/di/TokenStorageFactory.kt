/*
 * Supplies TokenStorage as an InMemoryTokenStorage with no dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.ads.token.TokenStorage

/**
 * Instantiates a com.unity3d.services.ads.token.TokenStorage
 * backed by InMemoryTokenStorage.
 */
internal object TokenStorageFactory : Function0<TokenStorage> {
    override fun invoke(): TokenStorage {
        // A new store is created per call, so instances share nothing through this factory.
        return InMemoryTokenStorage()
    }
}
