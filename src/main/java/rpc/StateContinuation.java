/*
 * Continuation state for CallResource.resolve with no saved locals. When resumed, it stores the
 * result, sets label's sign bit to mark re-entry, and calls resolve again.
 */
package rpc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final CallResource owner;

   public StateContinuation(CallResource owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.resolve(null, this);
   }
}
