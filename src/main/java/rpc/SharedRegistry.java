/*
 * Static state shared across the process: a ReferenceQueue and an insertion-ordered set of active
 * entries.
 */
package rpc;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SharedRegistry {
    public static final ReferenceQueue refQueue;
    /**
     * Single add, remove and contains calls are locked, but iterating the set needs a synchronized
     * block on the set itself.
     */
    public static final Set activeSet = Collections.synchronizedSet(new LinkedHashSet<>());

    static {
        refQueue = new ReferenceQueue<>();
    }
}
