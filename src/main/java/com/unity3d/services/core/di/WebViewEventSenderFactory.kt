/*
 * Returns SharedInstances.webViewEventSender on each call instead of constructing anything,
 * reading that property anew every time.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.core.webview.bridge.SharedInstances

internal object WebViewEventSenderFactory: () -> IEventSender {
    override fun invoke(): IEventSender = SharedInstances.webViewEventSender
}
