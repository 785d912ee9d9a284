/*
 * Returns the shared PendingSerializer singleton through a serializer() accessor.
 */
package rpc;

import org.jetbrains.annotations.NotNull;

import serialization.Serializer;

public final class PendingSerializers {
   @NotNull
   public final Serializer serializer() {
      return PendingSerializer.INSTANCE;
   }
}
