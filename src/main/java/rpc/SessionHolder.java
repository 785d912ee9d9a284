/*
 * Mutable Binding holding a token and a Session, both null until assigned.
 */
package rpc;

public final class SessionHolder implements Binding {
    public String token;
    public Session session;

    public SessionHolder() {
    }
}
