/*
 * Static null helpers: null-tolerant equality, a guard that returns a non-null argument or throws
 * IllegalArgumentException, and a fallback picker.
 */
package games.my.mrgs.utils.optional;

public class Nulls {
    private Nulls() {}

    public static <T> boolean equals(T value, T other) {
        // Two nulls are equal; otherwise the result comes from value's own equals.
        return value == null ? other == null : value.equals(other);
    }

    public static <T> T validate(T val) throws IllegalArgumentException {
        return validate(val, null);
    }

    public static <T> T validate(T val, String name) throws IllegalArgumentException {
        if (val == null)  {
            if (name == null) {
                throw new IllegalArgumentException("The value is null");
            } else {
                // The name is quoted, so "id" gives the message 'id' is null.
                throw new IllegalArgumentException(((new StringBuilder()).append('\'').append(name).append("' is null").toString()));
            }
        } else {
            return val;
        }
    }

    public static <T> T complement(T val, T compl) {
        return val != null ? val : compl;
    }
}
