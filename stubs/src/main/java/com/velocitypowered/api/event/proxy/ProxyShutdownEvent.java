// Stand-in for the Velocity API: the proxy is stopping.
package com.velocitypowered.api.event.proxy;

public final class ProxyShutdownEvent {
}
