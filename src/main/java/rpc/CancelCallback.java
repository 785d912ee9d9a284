/*
 * Ties a coroutine Job to a CallRequest label. cancel() cancels that Job with the shared CANCELLED
 * exception, and close() does nothing.
 */
package rpc;

import kotlinx.coroutines.Job;

public final class CancelCallback implements Cancellable, StringSink {
    public CancelCallback(Job owner, CallRequest label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void accept(String value) {
        // Overwrites any earlier value, so only the last accepted string is kept.
        this.value = value;
    }

    @Override
    public final void cancel() {
        this.owner.cancel(CancellationConstants.CANCELLED);
    }

    @Override
    public final void close() {
    }

    @Override
    public final String toString() {
        return "CancelCallback/" + this.label;
    }

    public String value;
    public final CallRequest label;
    public final Job owner;

}
