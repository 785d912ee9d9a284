/*
 * Session callbacks keyed by ClassRef: Function1 providers for configuring sessions, default
 * sessions and session ends, plus serializer registration for sessions and for migrations from a
 * base type.
 */
package game.session;

import kotlin.jvm.functions.Function1;

import reflect.ClassRef;
import serialization.Serializer;

public interface SessionCallbacks {
   void configureSession(ClassRef type, Function1 provider);

   void onSession(ClassRef type, Serializer serializer);

   void onSessionEnd(ClassRef type, Function1 provider);

   void configureDefaultSession(ClassRef type, Function1 provider);

   void onSessionMigration(ClassRef baseType, ClassRef type, Serializer serializer);
}
