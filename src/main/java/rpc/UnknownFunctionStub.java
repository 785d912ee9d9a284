/*
 * Bridge function for an unknown function, declared as a suspend function returning Unit. Every
 * call fails with a ServiceException carrying the stored message, whatever the service and
 * arguments are.
 */
package rpc;

import androidx.lifecycle.h0_2;

import java.util.List;

import kotlin.collections.e0_2;
import serialinternal.UnitSerializer;
import serialization.Serializer;
import services.Service;
import services.ServiceException;

public final class UnknownFunctionStub extends BridgeFunction {
   public final String message;

   public UnknownFunctionStub(String id, String message, e0_2 parameters, Serializer serializer) {
      super(id, "suspend fun unknownFunction(): kotlin.Unit", parameters, UnitSerializer.INSTANCE, serializer);
      this.message = message;
   }

   @Override
   public final Object call(Service service, List args, h0_2 continuation) {
      try {
         // The try/catch only routes the exception through rethrow, so the exception is thrown
         // unchanged without a checked-exception declaration.
         throw new ServiceException(this.message);
      } catch (Throwable thrown) {
         // rethrow never returns; the throw is there only so the compiler sees the method end.
         throw rethrow(thrown);
      }
   }

   // Throws any exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site and the cast is erased, so the original
      // ServiceException propagates as it is.
      throw (T) thrown;
   }
}
