/*
 * Immutable holder of two values. Equality and hashing are by value, and null components are
 * allowed.
 */
package games.my.mrgs.utils;

import androidx.annotation.NonNull;

public class MRGSPair<F, S> {
    public final F first;
    public final S second;

    public MRGSPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> MRGSPair<A, B> create(A first, B second) {
        return new MRGSPair<>(first, second);
    }

    /**
     * Null-safe comparison: two nulls match, and null never equals a non-null value.
     */
    private boolean objectsEquals(Object left, Object right) {
        return left == right || (left != null && left.equals(right));
    }

    public boolean equals(Object obj) {
        // Because of erasure, any MRGSPair passes this check whatever its type arguments; only the
        // two components decide equality.
        if (!(obj instanceof MRGSPair)) {
            return false;
        }
        MRGSPair other = (MRGSPair) obj;
        if (!objectsEquals(other.first, this.first) || !objectsEquals(other.second, this.second)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        F first = this.first;
        int firstHash = first == null ? 0 : first.hashCode();
        S second = this.second;
        // XOR of the component hashes, with null as 0. Equal pairs hash alike, and swapped pairs
        // such as (a, b) and (b, a) always collide.
        return firstHash ^ (second != null ? second.hashCode() : 0);
    }

    @NonNull
    public String toString() {
        return "Pair{" + String.valueOf(this.first) + " " + String.valueOf(this.second) + "}";
    }
}
