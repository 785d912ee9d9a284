/*
 * When invoked, decodes a call's result JSON and reports it to the endpoint's result listener
 * unless the target is a callback service. It then completes the pending call through the handler
 * and returns its value or throws its failure.
 */
package rpc

import androidx.core.view.DecodedResult
import service.ResultType
import service.Service

internal class ServiceCallTask(
    val callHandler: CallHandler,
    val serializer: ServiceSerializer,
    val resultJson: String,
    val params: Service,
    val resultType: ResultType,
    @Suppress("unused") val unit: Unit,
    val handlerArgs: PendingCall
) : Function0<Any?> {
    override fun invoke(): Any? {
        val endpoint = callHandler.endpoint
        val decoder = endpoint.decoder
        // Reset before decoding
        val references = decoder.references as ArrayList<*>
        references.clear()
        // The non-null assertion throws if the decoded message carries no result.
        val result = (decoder.owner as ServiceEndpoint).json.decodeFromString(serializer, resultJson).result!!
        val decoded = DecodedResult(result, resultJson, references)
        if (params !is CallbackService) {
            endpoint.resultListener.onResult(resultType, decoded)
        }
        // Runs after the listener, so listeners see the result even if completion throws.
        return callHandler.complete(result, handlerArgs).getOrThrow()
    }
}
