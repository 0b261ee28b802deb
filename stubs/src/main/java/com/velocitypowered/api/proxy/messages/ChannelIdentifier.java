// Stand-in for the Velocity API: names a plugin channel.
package com.velocitypowered.api.proxy.messages;

public interface ChannelIdentifier {
    String getId();
}
