/*
 * Continuation state for a suspended CallFlow.collect call. When resumed, it stores the result and
 * calls collect again, passing itself.
 */
package rpc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class CollectContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final CallFlow callFlow;

   public CollectContinuation(CallFlow callFlow, Continuation completion) {
      super(completion);
      this.callFlow = callFlow;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit tells collect it is being re-entered, so it resumes from its saved
      // label instead of starting over.
      this.label |= Integer.MIN_VALUE;
      this.callFlow.collect(null, this);
      // Always reports suspension, whatever collect returns.
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
