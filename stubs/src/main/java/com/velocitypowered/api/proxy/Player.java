// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;

public interface Player {
    boolean sendPluginMessage(ChannelIdentifier identifier, byte[] data);
}
