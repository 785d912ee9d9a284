/*
 * One SuspendLambda class with two behaviours, picked by variant. Variant 0 captures a PendingCall
 * and a Cancellable; when it runs, it cancels the Cancellable if the call's active flag is false.
 * Variant 1 captures a State and is invoked with another State, returning a Boolean for whether
 * the captured state is still current. invoke never runs on the receiving instance: it builds a
 * fresh copy through create with the given continuation and runs invokeSuspend on that copy.
 */
package rpc;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import state.ClosedState;
import state.FailedState;
import state.State;

public final class CancelIfInactive extends SuspendLambda implements Function2 {
   // 0: cancel the captured Cancellable unless the call is active; 1: compare two states
   public final int variant;
   /**
    * For variant 0 this is the PendingCall fixed at construction; for variant 1 it is the State
    * argument, which create writes onto the copy.
    */
   public Object subject;
   public final Object captured;

   public CancelIfInactive(PendingCall call, Cancellable cancellable, Continuation continuation) {
      super(2, continuation);
      this.variant = 0;
      this.subject = call;
      this.captured = cancellable;
   }

   /**
    * subject stays null here and is filled only on the copy made by create.
    */
   public CancelIfInactive(State state, Continuation continuation) {
      super(2, continuation);
      this.variant = 1;
      this.captured = state;
   }

   /**
    * Variant 0 ignores value, because its subject was fixed at construction; variant 1 keeps value
    * as subject so invokeSuspend can compare it with the captured state.
    */
   @Override
   public final Continuation create(Object value, Continuation continuation) {
      switch (this.variant) {
         case 0:
            return new CancelIfInactive((PendingCall) this.subject, (Cancellable) this.captured, continuation);
         default: {
            CancelIfInactive copy = new CancelIfInactive((State) this.captured, continuation);
            copy.subject = value;
            return copy;
         }
      }
   }

   @Override
   public final Object invoke(Object first, Object second) {
      switch (this.variant) {
         case 0:
            return ((CancelIfInactive) this.create((CoroutineScope) first, (Continuation) second)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((CancelIfInactive) this.create((State) first, (Continuation) second)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      int variant = this.variant;
      Object captured = this.captured;
      switch (variant) {
         case 0: {
            // Rethrows if the resumed result holds a failure, before any work is done.
            ResultKt.throwOnFailure(result);
            // A call whose active flag is still true is left alone.
            if (!((PendingCall) this.subject).active) {
               ((Cancellable) captured).cancel();
            }

            return Unit.INSTANCE;
         }
         default: {
            ResultKt.throwOnFailure(result);
            State previous = (State) this.subject;
            State current = (State) captured;
            // Comparison is by reference. Example: with captured state S that is neither closed
            // nor failed, invoking with S gives true and invoking with any other instance gives
            // false. If S is a ClosedState or FailedState, the result is false even when the same
            // S is passed.
            return !(current instanceof ClosedState) && !(current instanceof FailedState) && previous == current;
         }
      }
   }
}
