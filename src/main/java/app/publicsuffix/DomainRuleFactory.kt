/*
 * Provides a ViewModel factory that always returns a new DefaultViewModel, together with a binary
 * search over a byte array of entries, each ending in '\n' and sorted by unsigned byte value.
 * findLabel treats the labels from labelIndex onward as one dot-joined key and compares it with
 * entries byte by byte, without building the joined string. It returns the matching entry decoded
 * as UTF-8, or null.
 */
package app.publicsuffix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.nio.charset.StandardCharsets

import viewmodel.DefaultViewModel

class DomainRuleFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is ignored. If it cannot hold a DefaultViewModel, the caller fails
        // with ClassCastException where it uses the result.
        return DefaultViewModel() as T
    }

    companion object {
        @JvmStatic
        fun findLabel(byteArray: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            var low = 0
            var high = byteArray.size
            while (low < high) {
                var mid = (high + low) / 2
                // Search for a '\n' that marks the start of a value.
                while (mid > -1 && byteArray[mid] != '\n'.code.toByte()) {
                    mid--
                }
                // mid now points at the first byte of the entry that contains the midpoint.
                mid++

                // Now look for the ending '\n'.
                var end = 1
                while (byteArray[mid + end] != '\n'.code.toByte()) {
                    end++
                }

                // Length of the entry between the two '\n'.
                val entryLength = mid + end - mid
                var currentLabel = labelIndex
                var entryByteIndex = 0
                var labelByteIndex = 0
                var expectDot = false
                var cmp: Int
                while (true) {
                    if (expectDot) {
                        cmp = '.'.code
                        expectDot = false
                    } else {
                        // Bytes are compared as unsigned values from 0 to 255, which matches the
                        // required sort order of the entries.
                        cmp = (labels[currentLabel][labelByteIndex].toInt() and 0xff)
                    }

                    cmp -= (byteArray[mid + entryByteIndex].toInt() and 0xff)

                    if (cmp != 0) {
                        break
                    }

                    entryByteIndex++
                    labelByteIndex++
                    if (entryByteIndex == entryLength) {
                        // Reached the end of the entry.
                        break
                    }

                    if (labels[currentLabel].size != labelByteIndex) {
                        continue
                    }

                    if (currentLabel == labels.size - 1) {
                        break
                    }

                    currentLabel++
                    labelByteIndex = -1
                    // labelByteIndex was set to -1 so that the increment after the dot comparison
                    // brings it to 0, the first byte of the next label.
                    expectDot = true
                }

                if (cmp == 0) {
                    // All compared bytes matched; compare the remaining lengths.
                    val entryBytesLeft = entryLength - entryByteIndex
                    var keyBytesLeft = labels[currentLabel].size - labelByteIndex
                    currentLabel++
                    val len = labels.size
                    while (currentLabel < len) {
                        keyBytesLeft += labels[currentLabel].size
                        currentLabel++
                    }
                    if (keyBytesLeft < entryBytesLeft) {
                        // Keep looking.
                        high = mid - 1
                        continue
                    }
                    // Example: entry "foo" against key "foo.com" stops at the end of the entry
                    // with cmp 0. That leaves 0 entry bytes against 3 key bytes, so the search
                    // moves past this entry.
                    if (keyBytesLeft > entryBytesLeft) {
                        // Keep looking.
                        low = mid + end + 1
                        continue
                    }
                    // This is a match.
                    return String(byteArray, mid, entryLength, StandardCharsets.UTF_8)
                }
                // A negative cmp means the key byte is smaller, so the search keeps to the lower
                // half; otherwise it continues after this entry's newline.
                if (cmp < 0) {
                    high = mid - 1
                } else {
                    low = mid + end + 1
                }
            }
            return null
        }
    }
}
