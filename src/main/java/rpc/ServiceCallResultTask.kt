/*
 * When invoked, decodes the stored result string with the endpoint's Json and returns it together
 * with the raw JSON and the references gathered during that decode.
 */
package rpc

import androidx.emoji2.text.DecodedResponse

internal class ServiceCallResultTask(
    val callHandler: CallHandler,
    val serializer: ServiceSerializer,
    val resultJson: String
) : Function0<Any?> {
    override fun invoke(): Any? {
        val decoder = callHandler.endpoint.decoder
        // Reset before decoding
        val references = decoder.references as ArrayList<*>
        // Clearing first keeps references left over from earlier decodes on the same decoder out
        // of this result.
        references.clear()
        val message = (decoder.owner as ServiceEndpoint).json.decodeFromString(serializer, resultJson)
        return DecodedResponse(message, resultJson, references)
    }
}
