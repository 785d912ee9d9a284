/*
 * A stateless object factory that returns a new DownloadPriorityQueue on each invocation and takes
 * no dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.work.DownloadPriorityQueue

internal object DownloadPriorityQueueFactory : () -> DownloadPriorityQueue {
    override fun invoke(): DownloadPriorityQueue = DownloadPriorityQueue()
}
