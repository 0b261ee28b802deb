// Stand-in for the Velocity API.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.plugin.PluginManager;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.scheduler.Scheduler;

/**
 * Velocity's ProxyServer declares many more methods.
 */
public interface ProxyServer {
    ChannelRegistrar getChannelRegistrar();

    Scheduler getScheduler();

    PluginManager getPluginManager();
}
