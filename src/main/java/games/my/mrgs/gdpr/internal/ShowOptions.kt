/*
 * Carries the settings for displaying a consent page as a Parcelable, so they can pass between
 * Android components. Parcel data is read by position, so writeToParcel and the Parcel constructor
 * must keep the same field order and types. CREATOR is what the platform calls to rebuild an
 * instance from a parcel.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ShowOptions(
    val projectId: String,
    val fileName: String,
    val publisher: String,
    val backgroundColor: Int,
    val isExternalLinksInWebViewAllowed: Boolean,
    val host: String? = null,
    val localization: Localization? = null
) : Parcelable {

    override fun toString(): String {
        return "ShowOptions(" +
                "projectId='$projectId', " +
                "fileName='$fileName', " +
                "publisher='$publisher', " +
                "host='$host', " +
                "backgroundColor=$backgroundColor, " +
                "isExternalLinksInWebViewAllowed=$isExternalLinksInWebViewAllowed, " +
                "localization=$localization" +
                ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectId)
        parcel.writeString(fileName)
        parcel.writeString(publisher)
        parcel.writeInt(backgroundColor)
        // The flag travels as a single byte, 1 or 0; reading treats any nonzero byte as true.
        parcel.writeByte((if (isExternalLinksInWebViewAllowed) 1 else 0).toByte())
        parcel.writeString(host)
        // writeParcelable also records a null value, so a missing localization comes back as null.
        parcel.writeParcelable(localization, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three required strings go through checkNotNull, so a parcel holding null for any of them
     * fails with IllegalStateException. host and localization may come back null.
     */
    constructor(parcel: Parcel) : this(
        checkNotNull(parcel.readString()),
        checkNotNull(parcel.readString()),
        checkNotNull(parcel.readString()),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readParcelable(Localization::class.java.classLoader)
    )

    companion object CREATOR : Parcelable.Creator<ShowOptions> {
        override fun createFromParcel(parcel: Parcel): ShowOptions {
            return ShowOptions(parcel)
        }

        override fun newArray(size: Int): Array<ShowOptions?> {
            return arrayOfNulls(size)
        }
    }
}
