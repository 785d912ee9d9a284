package buffer.util

import buffer.BufferSource
import buffer.SelectOptions
import buffer.Segment
import java.io.EOFException
import kotlin.text.Charsets

@Throws(EOFException::class)
internal fun BufferSource.readLine(limit: Long): String {
    if (limit > 0L && this[limit - 1] == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = readString(limit - 1, Charsets.UTF_8)
        skip(2)
        return result
    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = readString(limit, Charsets.UTF_8)
        skip(1)
        return result
    }
}

/**
 * Finds the longest option in the trie that is a prefix of the buffered bytes, without consuming
 * anything. Returns that option's index, or -1 on no match. Returns -2 when selectTruncated is set
 * and the bytes end while a longer option could still match.
 */
internal fun BufferSource.select(
    options: SelectOptions,
    selectTruncated: Boolean,
): Int {
    val head = this.head
    if (head == null) {
        return if (selectTruncated) -2 else -1
    }

    // Segments form a ring, so getting back to head means every buffered byte has been examined.
    var s: Segment? = head

    var index = 0
    var pos = head.pos
    val intArray = options.trie
    var b = head.data
    var limit = head.limit

    var result = -1
    intArray@ while (true) {
        // Each trie node starts with a size word and then the result for the prefix matched so
        // far, or -1.
        val scanOrSelect = intArray[index++]
        val possibleResult = intArray[index++]
        if (possibleResult != -1) result = possibleResult

        if (s == null) {
            break
        }

        val nextStep: Int
        if (scanOrSelect < 0) {
            // Scan: every following byte of the source must match the trie in order.
            val scanLimit = index - scanOrSelect
            while (true) {
                // Masking makes bytes 0x80..0xff compare as 128..255, the same range the trie
                // stores.
                val b0 = b[pos++].toInt() and 0xff
                if (b0 != intArray[index++]) {
                    return result // Mismatch, we're done.
                }
                val scanComplete = index == scanLimit
                if (pos == limit) {
                    s = s!!.next!!
                    pos = s.pos
                    b = s.data
                    limit = s.limit
                    if (s === head) {
                        // Input ran out in the middle of a scan, so a longer option can't be ruled
                        // out.
                        if (!scanComplete) break@intArray
                        s = null // No more segments! The next trie value routes to our result.
                    }
                }
                if (scanComplete) {
                    nextStep = intArray[index]
                    break
                }
            }
        } else {
            // Select: look for the current byte among the choices.
            val b0 = b[pos++].toInt() and 0xff
            // A select node lists scanOrSelect bytes followed by the same number of next steps, so
            // the step for a byte sits scanOrSelect slots after it.
            val selectLimit = index + scanOrSelect
            while (true) {
                if (index == selectLimit) {
                    return result // No match, we're done.
                }
                if (b0 == intArray[index]) {
                    nextStep = intArray[index + scanOrSelect]
                    break
                }
                index++
            }
            if (pos == limit) {
                s = s.next!!
                pos = s.pos
                b = s.data
                limit = s.limit
                if (s === head) {
                    s = null // No more segments! The next trie value routes to our result.
                }
            }
        }

        // A non-negative step is a result, a negative one links to the next trie node.
        if (nextStep >= 0) return nextStep
        index = -nextStep
    }
    // Reached only when the source ran out mid-match.
    return if (selectTruncated) -2 else result
}

internal val hexDigits = "0123456789abcdef".toByteArray()
