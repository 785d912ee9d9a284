package com.unity3d.services.core.di

import kotlin.jvm.functions.Function0

import w9.w_2

internal class MainDispatcherProvider(
    private val module: UnityAdsModule
) : Function0<w_2> {
    /**
     * Delegates to the module on every call; nothing is cached here.
     */
    override fun invoke(): w_2 = module.mainDispatcher()
}
