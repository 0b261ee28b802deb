// Stand-in for the Velocity API: a backend server behind the proxy.
package com.velocitypowered.api.proxy.server;

public interface RegisteredServer {
    ServerInfo getServerInfo();
}
