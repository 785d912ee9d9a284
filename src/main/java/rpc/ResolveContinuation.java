/*
 * Continuation state for CallResource.resolve that also keeps a MessageHandler across suspension.
 * When resumed, it stores the result, flags re-entry in label's sign bit, and calls resolve again.
 */
package rpc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
   public MessageHandler handler;
   public Object result;
   public int label;
   public final CallResource owner;

   public ResolveContinuation(CallResource owner, ContinuationImpl completion) {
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
