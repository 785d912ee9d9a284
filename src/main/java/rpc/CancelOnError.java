/*
 * Function1 invoked with a Throwable. It launches, in the scope of the call handler's owner, a
 * variant-0 CancelIfInactive that cancels the Cancellable unless the PendingCall is still active.
 * It then returns Unit; the throwable's type and content do not change what happens.
 */
package rpc;

import coroutinescore.Builders;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelOnError implements Function1 {
    public CancelOnError(CallHandler stateHolder, PendingCall sessionRef, Cancellable cancelable) {
        this.stateHolder = stateHolder;
        this.sessionRef = sessionRef;
        this.cancelable = cancelable;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        Builders.launch(this.stateHolder.owner.scope, null, new CancelIfInactive(this.sessionRef, this.cancelable, null), 3);
        return Unit.INSTANCE;
    }

    public final CallHandler stateHolder;
    public final PendingCall sessionRef;
    public final Cancellable cancelable;
}
