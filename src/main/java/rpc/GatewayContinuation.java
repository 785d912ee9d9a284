/*
 * Continuation state for MessageClient.send that keeps a MessageHandler across suspension. When
 * resumed, it stores the result, sets label's sign bit to mark re-entry, and calls send again with
 * itself.
 */
package rpc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GatewayContinuation extends ContinuationImpl {
   public MessageHandler handler;
   public Object result;
   public int label;
   public final MessageClient owner;

   public GatewayContinuation(MessageClient owner, ContinuationImpl completion) {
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
