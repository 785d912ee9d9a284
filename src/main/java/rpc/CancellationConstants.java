/*
 * Holds one CancellationException instance that callers such as CancelCallback reuse.
 */
package rpc;

import java.util.concurrent.CancellationException;

public abstract class CancellationConstants {
   public static final CancellationException CANCELLED = new CancellationException("canceled");
}
