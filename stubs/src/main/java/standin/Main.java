// The stand-in server: enables the plug-ins as a Paper server would, then takes console lines (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main {

    private static final Pattern PLAYER_COMMAND = Pattern.compile("(\\S+): /(.+)");

    private final File root;
    private final Server server;

    public Main(File root, PrintStream out) {
        this.root = root;
        server = new Server(out);
        Bukkit.setServer(server);
        server.getCommandMap().register("minecraft", new Command("give", "Gives items to a player",
                "/give <player> <material> [amount]", List.of()) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Vanilla /give takes target selectors such as @a; this one takes one online
                // player's name, and an amount written as one to four digits, anything else giving
                // the usage message.
                Player player = args.length > 1 ? server.getPlayer(args[0]) : null;
                Material material = args.length > 1 ? Material.matchMaterial(args[1]) : null;
                int amount = args.length < 3 ? 1 : args[2].matches("\\d{1,4}") ? Integer.parseInt(args[2]) : 0;
                if (player == null || material == null || amount < 1) {
                    sender.sendMessage("Usage: /give <online player> <material> [amount]");
                    return false;
                }
                player.getInventory().addItem(new ItemStack(material, amount));
                sender.sendMessage("Gave " + amount + " " + material + " to " + player.getName());
                return true;
            }
        });
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main(new File("."), System.out);
        main.start(!Arrays.asList(args).contains("--no-placeholderapi"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                main.line(line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        main.stop();
    }

    /** Enables PlaceholderAPI when asked, then the plug-in that plugin.yml names, with the permissions it declares */
    public void start(boolean placeholderApi) throws ReflectiveOperationException {
        if (placeholderApi) {
            enable(new PlaceholderAPIPlugin(), "PlaceholderAPI");
        }
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, permission) -> {
                if (permission instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"))) {
                    server.defaultPermissions.add((String) name);
                }
            });
        }
        enable((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance(),
                (String) description.get("name"));
    }

    private void enable(JavaPlugin plugin, String name) {
        plugin.init(name, new File(root, "plugins/" + name));
        server.getPluginManager().enablePlugin(plugin);
    }

    public void stop() {
        server.getPluginManager().disablePlugins();
    }

    public void line(String line) {
        String[] words = line.split("\\s+");
        Matcher playerCommand = PLAYER_COMMAND.matcher(line);
        if (line.isEmpty()) {
            return;
        } else if (words[0].equals("join")) {
            boolean op = false;
            String address = "127.0.0.1";
            for (String word : Arrays.copyOfRange(words, 2, words.length)) {
                if (word.equals("op")) {
                    op = true;
                } else {
                    address = word;
                }
            }
            server.join(words[1], op, new InetSocketAddress(address, 25565));
        } else if (words[0].equals("quit")) {
            server.quit(words[1]);
        } else if (words[0].equals("click") || words[0].equals("show")) {
            InventoryView view = player(words[1]).getOpenInventory();
            if (view == null) {
                server.print(words[1] + " has no menu open");
            } else if (words[0].equals("click")) {
                ClickType click = ClickType.valueOf(words.length > 3 ? words[3].toUpperCase() : "LEFT");
                server.getPluginManager().callEvent(new InventoryClickEvent(view, Integer.parseInt(words[2]), click));
            } else {
                show(view);
            }
        } else if (playerCommand.matches()) {
            server.dispatchCommand(player(playerCommand.group(1)), playerCommand.group(2));
        } else {
            server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void show(InventoryView view) {
        server.print("Menu: " + view.getTitle());
        for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
            ItemStack item = view.getTopInventory().getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                StringBuilder line = new StringBuilder(slot + ": " + item.getType() + " x" + item.getAmount());
                line.append(" \"").append(meta.getDisplayName()).append('"');
                if (meta.hasLore()) {
                    line.append(" lore ").append(meta.getLore());
                }
                if (meta.hasCustomModelData()) {
                    line.append(" model ").append(meta.getCustomModelData());
                }
                if (meta instanceof SkullMeta skull && skull.getOwnerProfile() != null) {
                    line.append(" texture ").append(skull.getOwnerProfile().getTextures().getSkin());
                }
                server.print(line.toString());
            }
        }
    }
}
