/*
 * Describes one outgoing call: the target service name, the function and its arguments, plus an
 * optional serializer, codec, binding and callback handler. toString shows the receiver, the
 * function signature and the arguments.
 */
package rpc

import kotlinx.serialization.KSerializer
import service.ServiceFunction

internal class CallRequest(
    val serviceName: String,
    val serializer: ServiceSerializer? = null,
    val codec: KSerializer<*>? = null,
    val endpoint: ServiceBinding? = null,
    val function: ServiceFunction,
    val handler: CallbackService? = null,
    val args: List<Any?>,
) {
    override fun toString(): String =
        "Call(receiver=$serviceName, function=${function.getSignature()}, args=$args)"
}
