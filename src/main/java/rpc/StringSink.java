/*
 * Receives string values, one per accept call.
 */
package rpc;

public interface StringSink {
    void accept(String value);
}
