// Stand-in for the Velocity API.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;

/**
 * Velocity's event also carries source, target and data.
 */
public final class PluginMessageEvent {
    private final ChannelIdentifier identifier;

    public PluginMessageEvent(ChannelIdentifier identifier) {
        this.identifier = identifier;
    }

    public ChannelIdentifier getIdentifier() {
        return identifier;
    }
}
