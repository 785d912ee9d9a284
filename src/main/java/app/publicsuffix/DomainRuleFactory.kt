package app.publicsuffix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.nio.charset.StandardCharsets

import viewmodel.DefaultViewModel

/**
 * Every model class gets the same DefaultViewModel. The cast is unchecked, so asking for any other
 * ViewModel type fails only where the caller uses the result.
 */
class DomainRuleFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultViewModel() as T
    }

    companion object {
        @JvmStatic
        fun findLabel(byteArray: ByteArray, array: Array<ByteArray>, labelIndex: Int): String? {
            var j = 0
            var low = byteArray.size
            while (j < low) {
                // The midpoint can land inside an entry, so the code steps back to the '\n' before
                // it. It stops at -1 for the first entry.
                var mid = (low + j) / 2
                // Search for a '\n' that marks the start of a value.
                while (mid > -1 && byteArray[mid] != '\n'.code.toByte()) {
                    mid--
                }
                // This moves from the '\n' (or -1) to the first byte of the entry.
                mid++

                // Now look for the ending '\n'.
                var end = 1
                // This scan relies on every entry, the last one included, ending in '\n'.
                while (byteArray[mid + end] != '\n'.code.toByte()) {
                    end++
                }

                // Length of the entry between the two '\n'.
                val dots = mid + end - mid
                var rule = labelIndex
                var ruleLabel = 0
                var accumulated = 0
                var escape = false
                var cmp: Int
                while (true) {
                    // When the key crosses from one label into the next, the byte it compares is
                    // an implied '.' separator.
                    if (escape) {
                        cmp = '.'.code
                        escape = false
                    } else {
                        cmp = (array[rule][accumulated].toInt() and 0xff)
                    }

                    // Both bytes are masked to 0..255, so bytes of 0x80 and up sort after ASCII.
                    cmp -= (byteArray[mid + ruleLabel].toInt() and 0xff)

                    if (cmp != 0) {
                        break
                    }

                    ruleLabel++
                    accumulated++
                    if (ruleLabel == dots) {
                        // Reached the end of the entry.
                        break
                    }

                    // The current label still has bytes left, so the search stays in it.
                    if (array[rule].size != accumulated) {
                        continue
                    }

                    // The key is used up before the entry, so the comparison stops with cmp equal
                    // to 0.
                    if (rule == array.size - 1) {
                        break
                    }

                    rule++
                    accumulated = -1
                    escape = true
                }

                if (cmp == 0) {
                    // All compared bytes matched; compare the remaining lengths.
                    val exactChars = dots - ruleLabel
                    var remaining = array[rule].size - accumulated
                    rule++
                    val len = array.size
                    while (rule < len) {
                        remaining += array[rule].size
                        rule++
                    }
                    if (remaining < exactChars) {
                        // Keep looking.
                        low = mid - 1
                        continue
                    }
                    if (remaining > exactChars) {
                        // Keep looking.
                        j = mid + end + 1
                        continue
                    }
                    // This is a match.
                    return String(byteArray, mid, dots, StandardCharsets.UTF_8)
                }
                // A negative cmp means the key byte is smaller, so the search moves left.
                // Otherwise it moves to just past this entry's '\n'.
                if (cmp < 0) {
                    low = mid - 1
                } else {
                    j = mid + end + 1
                }
            }
            return null
        }
    }
}
