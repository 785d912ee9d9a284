/*
 * Mutable holder of one boolean flag, false until it is set.
 */
package rpc;

public final class FlagHolder {
   public boolean isEnabled;
}
