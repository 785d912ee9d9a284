/*
 * A Service whose ongoing work can be cancelled.
 */
package rpc;

import services.Service;

public interface Cancellable extends Service {
   void cancel();
}
