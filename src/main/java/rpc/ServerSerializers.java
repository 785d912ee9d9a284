/*
 * Returns the shared ServerSerializer singleton through a serializer() accessor.
 */
package rpc;

import org.jetbrains.annotations.NotNull;

import serialization.Serializer;

public final class ServerSerializers {
   @NotNull
   public final Serializer serializer() {
      return ServerSerializer.INSTANCE;
   }
}
