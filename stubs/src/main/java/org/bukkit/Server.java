// Stand-in for the Paper server: a plain class that holds the players, plug-ins and commands of the stand-in server
// (package standin) and prints what players and the console receive.
package org.bukkit;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {

    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** The permissions that plugin.yml declares with default: true; ops and the console have all of them */
    public final Set<String> defaultPermissions = new HashSet<>();

    public Server(PrintStream out) {
        this.out = out;
    }

    /** Prints a line on the server's console, without its colour codes */
    public void print(String line) {
        out.println(line.replaceAll("(?i)§[0-9a-fk-orx]", ""));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(String name) {
        // Only an exact name matches here, in any case; Bukkit's getPlayer also matches a name
        // prefix.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** The online player of that name, else one who is offline with the same id */
    public OfflinePlayer getOfflinePlayer(String name) {
        record Offline(String getName, UUID getUniqueId) implements OfflinePlayer {
        }
        Player player = getPlayer(name);
        return player != null ? player : new Offline(name, Player.offlineModeId(name));
    }

    public Player join(String name, boolean op, InetSocketAddress address) {
        Player player = new Player(this, name, op, address);
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined the game");
        return player;
    }

    public void quit(String name) {
        if (players.remove(name.toLowerCase(Locale.ROOT)) != null) {
            print(name + " left the game");
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) {
            print("[Console] /" + commandLine);
        }
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command");
        return false;
    }
}
