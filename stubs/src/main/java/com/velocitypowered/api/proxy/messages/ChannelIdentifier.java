// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy.messages;

public interface ChannelIdentifier {
    String getId();
}
