/*
 * Adapts Didomi's no-argument callback to one of two DidomiPlatformExtension handlers, chosen by
 * an integer fixed at construction.
 */
package com.sellevan.common;

import io.didomi.sdk.functionalinterfaces.DidomiCallable;

public final class DidomiResultCallback implements DidomiCallable
{
    public final int callbackType;
    public final DidomiPlatformExtension platform;

    public DidomiResultCallback(final DidomiPlatformExtension platform, final int callbackType)
    {
        this.callbackType = callbackType;
        this.platform = platform;
    }

    @Override
    public final void call()
    {
        // Only 0 routes to onError, and any other value, such as 1 or -1, calls onReady.
        switch (this.callbackType) {
            case 0:
                this.platform.onError();
                break;
            default:
                this.platform.onReady();
        }
    }
}
