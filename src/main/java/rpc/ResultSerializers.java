/*
 * Returns the shared ResultSerializer singleton through a serializer() accessor.
 */
package rpc;

import org.jetbrains.annotations.NotNull;

import serialization.Serializer;

public final class ResultSerializers {
   @NotNull
   public final Serializer serializer() {
      return ResultSerializer.INSTANCE;
   }
}
