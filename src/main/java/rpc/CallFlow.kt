/*
 * Exposes a CallResource as a read-only StateFlow. Reading the value resolves it on demand, and
 * collecting forwards updates through a channel into the collector.
 */
package rpc

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow

internal class CallFlow(val source: CallResource) : StateFlow<Any?> {
    override val value: Any? get() = source.resolve()
    override val replayCache: List<Any?> get() = listOf(value)
    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        channelFlow<Any?> {
            source.forward(ChannelReceiver(this))
        }.collect(collector)
        // A StateFlow's collect must never return normally, so reaching this point after the
        // channel flow ends is treated as impossible.
        throw AssertionError()
    }
}
