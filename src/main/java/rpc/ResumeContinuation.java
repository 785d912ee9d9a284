/*
 * Continuation state for MessageClient.send with no saved locals. When resumed, it stores the
 * result, flags re-entry in label's sign bit, and calls send again.
 */
package rpc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MessageClient owner;

   public ResumeContinuation(MessageClient owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.send(null, this);
   }
}
