package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

import kotlinx.coroutines.CoroutineDispatcher

class AndroidGetWebViewContainerUseCaseProvider(private val registry: ServicesRegistry) : () -> AndroidGetWebViewContainerUseCase {
    override fun invoke(): AndroidGetWebViewContainerUseCase {
        // The two CoroutineDispatcher arguments differ only by name: "main_dispatcher" comes first,
        // then "default_dispatcher". Swapping them compiles without error and still changes the
        // threads each one runs on.
        return AndroidGetWebViewContainerUseCase(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(
                ServiceKey(
                    "",
                    AndroidWebViewClient::class
                )
            ) as AndroidWebViewClient,
            registry.resolveService(
                ServiceKey("", SendWebViewClientErrorDiagnostics::class)
            ) as SendWebViewClientErrorDiagnostics,
            registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
