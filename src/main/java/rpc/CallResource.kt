/*
 * Keeps either a local StateFlow or a CallHandler, and each operation checks the delegate's
 * runtime type to decide which path to take. The two public constructors fix which kind is held.
 */
package rpc

import kotlinx.coroutines.flow.StateFlow

/** Backed either by a local state flow or by remote calls through a call handler */
internal class CallResource private constructor(private val delegate: Any) : FlowResource {
    constructor(source: StateFlow<Any?>) : this(source as Any)
    constructor(callHandler: CallHandler) : this(callHandler as Any)

    /**
     * A local flow returns its current value. Otherwise this resource and 2 are passed to the
     * handler, and the handler's result is returned.
     */
    fun resolve(): Any? = if (delegate is StateFlow<*>) delegate.value else (delegate as CallHandler).call(this, 2)

    override fun close() {
        // Only a remote resource reaches the handler; a local flow needs no cleanup.
        if (delegate !is StateFlow<*>) {
            (delegate as CallHandler).call(this, 1) as Unit
        }
    }

    override suspend fun forward(receiver: FlowReceiver) {
        if (delegate is StateFlow<*>) {
            // A StateFlow's collection never ends normally, so this finally runs on cancellation
            // or failure and still closes the receiver.
            try {
                delegate.collect(ReceiverCollector(receiver, 1))
            } finally {
                receiver.close()
            }
        }
        (delegate as CallHandler).callSuspend(this, arrayOf<Any?>(receiver)) as Unit
    }

    override fun toString(): String = if (delegate is StateFlow<*>) delegate.toString() else super.toString()
}
