/*
 * Singleton provider that takes no registry and, each time it is invoked, returns a newly
 * constructed AndroidTransactionEventRepository typed as TransactionEventRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidTransactionEventRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository

import kotlin.jvm.functions.Function0

internal object TransactionEventRepositoryProvider : Function0<TransactionEventRepository> {
    override fun invoke(): TransactionEventRepository = AndroidTransactionEventRepository()
}
