// Stand-in for the Velocity API: the proxy has started.
package com.velocitypowered.api.event.proxy;

public final class ProxyInitializeEvent {
}
