/*
 * Service that suspends to produce a state for a given MessageHandler.
 */
package rpc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import services.Service;

public interface StateProvider extends Service {
   Object getState(MessageHandler handler, ContinuationImpl continuation);
}
