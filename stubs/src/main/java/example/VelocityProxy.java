// Stand-in for a Velocity proxy: creates the plugin of a jar as Velocity does.
package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Guice;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginManager;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.scheduler.ScheduledTask;
import com.velocitypowered.api.scheduler.Scheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VelocityProxy - Console: "connect <player> <server>", "message <channel>"; players print what they receive.
 */
public class VelocityProxy
        implements ProxyServer, ChannelRegistrar, Scheduler, Scheduler.TaskBuilder, ScheduledTask, PluginManager, PluginContainer {
    private final PrintStream out;
    private final Object plugin;
    private final Set<ChannelIdentifier> channels = new HashSet<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Runnable task;
    private long delayMillis;

    public VelocityProxy(File jar, Path folder, PrintStream out) throws Exception {
        this.out = out;
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        JsonObject description = JsonParser.parseReader(
                new InputStreamReader(loader.findResource("velocity-plugin.json").openStream())).getAsJsonObject();
        String id = description.get("id").getAsString();
        // Binds only the proxy, a logger and the data directory, while Velocity also injects its
        // managers and the plugin container.
        plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(folder.resolve("plugins").resolve(id));
        }).getInstance(loader.loadClass(description.get("main").getAsString()));
        fire(new ProxyInitializeEvent());
    }

    public static void main(String[] args) throws Exception {
        VelocityProxy proxy = new VelocityProxy(new File(args[0]), Path.of(args[1]), System.out);
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(proxy::command);
        proxy.stop();
        System.exit(0);
    }

    public void command(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "connect" -> fire(new ServerConnectedEvent(player(words[1]), () -> new ServerInfo(words[2])));
            case "message" -> {
                String[] name = words[1].split(":");
                ChannelIdentifier channel = MinecraftChannelIdentifier.create(name[0], name[1]);
                if (channels.contains(channel)) {
                    fire(new PluginMessageEvent(channel));
                }
            }
        }
    }

    /**
     * Unlike Velocity, which fires the shutdown event before stopping its scheduler, this lets
     * pending delayed tasks run, waiting up to a minute, and fires the event only afterwards.
     */
    public void stop() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.MINUTES);
        fire(new ProxyShutdownEvent());
    }

    private void fire(Object event) {
        SpigotServer.pass(event, plugin, Subscribe.class);
    }

    private Player player(String name) {
        return (identifier, data) -> {
            out.println(name + " <- " + identifier.getId() + " " + Arrays.toString(data));
            return true;
        };
    }

    @Override
    public ChannelRegistrar getChannelRegistrar() {
        return this;
    }

    @Override
    public Scheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void register(ChannelIdentifier... identifiers) {
        Collections.addAll(channels, identifiers);
    }

    @Override
    public TaskBuilder buildTask(Object owner, Runnable runnable) {
        // Builder state is shared: each call overwrites the pending task and delay, while Velocity
        // gives each call its own builder.
        task = runnable;
        delayMillis = 0;
        return this;
    }

    @Override
    public TaskBuilder delay(long time, TimeUnit unit) {
        delayMillis = unit.toMillis(time);
        return this;
    }

    @Override
    public ScheduledTask schedule() {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        return this;
    }

    @Override
    public Optional<PluginContainer> fromInstance(Object instance) {
        return Optional.ofNullable(instance == plugin ? this : null);
    }
}
