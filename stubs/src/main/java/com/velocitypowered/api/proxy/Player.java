// Stand-in for the Velocity API: a player connected to the proxy.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;

public interface Player {
    boolean sendPluginMessage(ChannelIdentifier identifier, byte[] data);
}
