// Stand-in for Bukkit's PluginManager: the enabled plug-ins and the event handlers of their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, Plugin plugin) {
    }

    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public void enablePlugin(Plugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getName());
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).getLogger().info("Disabling " + plugins.get(i).getName());
            plugins.get(i).onDisable();
        }
        plugins.clear();
        handlers.clear();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and @EventHandler priority and ignoreCancelled are not
        // read, so handlers run in registration order; Bukkit also takes non-public handlers and
        // orders them by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, plugin));
            }
        }
    }

    /** Hands the event to each handler that takes it; an exception in one is logged, as on the real server */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event "
                            + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
                }
            }
        }
    }
}
