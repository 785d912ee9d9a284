/*
 * Both createFromParcel overloads read exactly one Parcelable and accept only null. The
 * two-argument form reads it with the supplied class loader, and the one-argument form passes
 * null.
 */
package ui.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Recreates the empty saved state. The parcel must hold a null superState, and the shared
 * AbsSavedState.EMPTY_STATE is returned.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public SavedStateCreator() {}

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        if (parcel.readParcelable(loader) == null) {
            return AbsSavedState.EMPTY_STATE;
        }

        // A parcel written with a real superState fails here, instead of the state being silently
        // dropped.
        throw new IllegalStateException("superState must be null");
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        if (parcel.readParcelable(null) == null) {
            return AbsSavedState.EMPTY_STATE;
        }

        throw new IllegalStateException("superState must be null");
    }

    @Override
    public final Object[] newArray(int size) {
        // Array slots start as null, and the element type is always AbsSavedState.
        return new AbsSavedState[size];
    }
}
