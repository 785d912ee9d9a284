/*
 * Holds thirteen UI strings (errors, email states, time wording and progress labels) and lets them
 * travel in an Android Parcel. The Parcel constructor and writeToParcel must read and write the
 * fields in the same order. fromLanguage hands out a cached instance per language and falls back
 * to English.
 */
package games.my.mrgs.coppa.internal.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class UiLocalization(
    val error: String,
    val timeout: String,
    val invalidEmail: String,
    val emailSendError: String,
    val emailCheckError: String,
    val allEmailsExpired: String,
    val cooldownExceeded: String,
    val minutes: String,
    val oneMinute: String,
    val lessThanMinute: String,
    val loading: String,
    val sending: String,
    val checking: String
) : Parcelable {

    /**
     * Strings are read in exactly the order writeToParcel writes them, so swapping lines on either
     * side silently puts each value in the wrong field. requireNotNull throws
     * IllegalArgumentException if a null string is read.
     */
    constructor(parcel: Parcel) : this(
        requireNotNull(parcel.readString()), // error
        requireNotNull(parcel.readString()), // timeout
        requireNotNull(parcel.readString()), // invalidEmail
        requireNotNull(parcel.readString()), // emailSendError
        requireNotNull(parcel.readString()), // emailCheckError
        requireNotNull(parcel.readString()), // allEmailsExpired
        requireNotNull(parcel.readString()), // cooldownExceeded
        requireNotNull(parcel.readString()), // minutes
        requireNotNull(parcel.readString()), // oneMinute
        requireNotNull(parcel.readString()), // lessThanMinute
        requireNotNull(parcel.readString()), // loading
        requireNotNull(parcel.readString()), // sending
        requireNotNull(parcel.readString())  // checking
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(error)
        dest.writeString(timeout)
        dest.writeString(invalidEmail)
        dest.writeString(emailSendError)
        dest.writeString(emailCheckError)
        dest.writeString(allEmailsExpired)
        dest.writeString(cooldownExceeded)
        dest.writeString(minutes)
        dest.writeString(oneMinute)
        dest.writeString(lessThanMinute)
        dest.writeString(loading)
        dest.writeString(sending)
        dest.writeString(checking)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiLocalization> = object : Parcelable.Creator<UiLocalization> {
            override fun createFromParcel(source: Parcel): UiLocalization {
                return UiLocalization(source)
            }

            override fun newArray(size: Int): Array<UiLocalization?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each lazy builds its language's instance on first request and returns that same instance
         * afterwards.
         */
        private val translations = mapOf<String, Lazy<UiLocalization>>(
            "en" to lazy { EnTranslations.localization },
            "ko" to lazy { KoTranslations.localization }
        )

        // Falls back to English for unknown languages
        @JvmStatic
        fun fromLanguage(lang: String): UiLocalization = translations[lang]?.value ?: translations["en"]!!.value
    }
}
