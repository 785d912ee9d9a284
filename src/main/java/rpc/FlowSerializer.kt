/*
 * Lets a StateFlow property be serialized by converting it through CallResource. Encoding wraps
 * the local flow, and decoding expects a CallResource and exposes it as a CallFlow. The descriptor
 * and wire format come entirely from the delegate ResourceSerializer.
 */
package rpc

import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import resource.ResourceSerializer

/** Wraps a Flow type to use @Serializable on the containing property */
internal class FlowSerializer(private val delegateSerializer: ResourceSerializer) : KSerializer<StateFlow<Any?>> {
    override val descriptor: SerialDescriptor = delegateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: StateFlow<Any?>) {
        encoder.encodeSerializableValue(delegateSerializer, CallResource(value))
    }
    /**
     * The cast throws ClassCastException if the delegate yields anything but a CallResource.
     */
    override fun deserialize(decoder: Decoder): StateFlow<Any?> =
        CallFlow(decoder.decodeSerializableValue(delegateSerializer) as CallResource)
    /**
     * Equality and hash depend only on the delegate, so two instances over the same delegate count
     * as the same serializer.
     */
    override fun equals(other: Any?): Boolean = other is FlowSerializer && other.delegateSerializer == delegateSerializer
    override fun hashCode(): Int = delegateSerializer.hashCode()
}
