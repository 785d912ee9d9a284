/*
 * Holds a Payload or a Cancellable for a call.
 */
package rpc;

import payloads.Payload;

public final class ConfigPair {
    // Exactly one of first and second must be set.
    public ConfigPair(Payload first, Cancellable second) {
        // Compares null-ness as 0/1 flags. Example: first set and second null gives 1 != 0 and
        // passes; both null gives 0 == 0 and throws.
        if ((second == null ? 0 : 1) != (first == null ? 0 : 1)) {
            this.first = first;
            this.second = second;
        } else {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final Payload first;
    public final Cancellable second;

    /**
     * Bit 1 of mask drops first and bit 2 drops second, so mask 3 always fails the requirement.
     */
    public ConfigPair(Payload first, CancelCallback second, int mask) {
        this((mask & 1) != 0 ? null : first, (mask & 2) != 0 ? null : second);
    }
}
