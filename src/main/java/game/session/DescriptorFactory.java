/*
 * Base for factories that build a Serializer from an argument list.
 */
package game.session;

import java.util.List;

import serialization.Serializer;

public abstract class DescriptorFactory {
   public abstract Serializer createDescriptor(List arguments);
}
