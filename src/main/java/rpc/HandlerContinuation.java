/*
 * Continuation state for MessageHandler.handle. When resumed, it stores the result, sets label's
 * sign bit to mark re-entry, and returns whatever handle returns when called again with it.
 */
package rpc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandlerContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MessageHandler owner;

   public HandlerContinuation(MessageHandler owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.handle(null, this);
   }
}
