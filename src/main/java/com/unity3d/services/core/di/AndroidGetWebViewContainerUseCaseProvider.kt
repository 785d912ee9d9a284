package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

import w9.w_2

class AndroidGetWebViewContainerUseCaseProvider(private val registry: ServicesRegistry) : () -> AndroidGetWebViewContainerUseCase {
    override fun invoke(): AndroidGetWebViewContainerUseCase {
        // The two w_2 arguments differ only by name: "main_dispatcher" comes first, then
        // "default_dispatcher". Swapping them compiles without error and still changes the threads
        // each one runs on.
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
            registry.resolveService(ServiceKey("main_dispatcher", w_2::class)) as w_2,
            registry.resolveService(ServiceKey("default_dispatcher", w_2::class)) as w_2
        )
    }
}
