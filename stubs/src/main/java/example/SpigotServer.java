// Stand-in for a Spigot server: enables the plugin of a jar as Spigot does.
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.yaml.snakeyaml.Yaml;

/**
 * SpigotServer - Console: "register <player> <channel>", "world <player>"; players print what they receive.
 */
public class SpigotServer implements Server, Messenger, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> outgoingChannels = new HashSet<>();

    public SpigotServer(File jar, File folder, PrintStream out) throws Exception {
        this.folder = folder;
        this.out = out;
        folder.mkdirs();
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.setEnabled(true);
    }

    public static void main(String[] args) throws Exception {
        SpigotServer server = new SpigotServer(new File(args[0]), new File(args[1]), System.out);
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::command);
        server.stop();
        System.exit(0);
    }

    public void command(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "register" -> callEvent(new PlayerRegisterChannelEvent(player(words[1]), words[2]));
            case "world" -> callEvent(new PlayerChangedWorldEvent(player(words[1])));
        }
    }

    public void stop() {
        // Only disables the plugin; Bukkit would also unregister its listeners, so here they still
        // receive later events.
        plugin.setEnabled(false);
    }

    private Player player(String name) {
        return (source, channel, message) -> {
            if (!outgoingChannels.contains(channel)) {
                throw new IllegalArgumentException("Plugin channel not registered: " + channel);
            }
            out.println(name + " <- " + channel + " " + Arrays.toString(message));
        };
    }

    @Override
    public File getWorldContainer() {
        return folder;
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoingChannels.add(channel);
    }

    /**
     * Clears every channel, while Bukkit removes only those of the given plugin.
     */
    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoingChannels.clear();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            pass(event, listener, EventHandler.class);
        }
    }

    /** Passes the event to each method of the target that carries the marker and takes the event; the proxy does so too. */
    static void pass(Object event, Object target, Class<? extends Annotation> marker) {
        // Only public methods are found, while Bukkit also registers a listener's non-public
        // handlers.
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(marker) && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(target, event);
                } catch (ReflectiveOperationException ex) {
                    // Rethrows, whereas Bukkit logs a failing handler and goes on with the next
                    // one.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex);
                }
            }
        }
    }
}
