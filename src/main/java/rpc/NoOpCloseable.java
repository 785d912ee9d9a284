/*
 * A Service whose close does nothing, used when there is nothing to release.
 */
package rpc;

import services.Service;

public final class NoOpCloseable implements Service {
   @Override
   public final void close() {
   }
}
