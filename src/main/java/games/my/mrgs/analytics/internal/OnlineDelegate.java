/*
 * Public final subclass of OnlineHandler, registered as the "online" transfer-manager delegate.
 */
package games.my.mrgs.analytics.internal;

public final class OnlineDelegate extends OnlineHandler {
}
