/*
 * Service that receives the outcome of work: an error through onError, or a value through
 * onResult.
 */
package rpc;

import services.Service;

public interface ResultCallback extends Service {
   void onError(Throwable error);

   void onResult(Object result);
}
