/*
 * Writes a Long as a JSON number when a double can hold it exactly, and as a string otherwise.
 * Decoding accepts either form.
 */
package rpc

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.long

/** LongSerializer mitigates loss of precision caused by Double/Long conversions in JS/Json serialization  */
internal object LongSerializer : KSerializer<Long> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LongSerializer", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Long) {
        // Values outside the exactly representable double range are written as strings
        if (value >= -9007199254740991L && value < 9007199254740992L) {
            // For example, 9007199254740991 passes the check and is written as a number, while
            // 9007199254740992 fails the upper bound and is written as the string
            // "9007199254740992".
            encoder.encodeLong(value)
            return
        }
        encoder.encodeString(value.toString())
    }

    /**
     * Works only with a JSON decoder; the cast fails for any other format. Arrays, objects and
     * null are rejected. A primitive is parsed as a Long whether or not it is quoted, so both
     * encoded forms round-trip.
     */
    override fun deserialize(decoder: Decoder): Long =
        when (val element = (decoder as JsonDecoder).decodeJsonElement()) {
            is JsonArray, is JsonObject, JsonNull -> throw SerializationException("expected a Long")
            is JsonPrimitive -> element.long
        }
}
