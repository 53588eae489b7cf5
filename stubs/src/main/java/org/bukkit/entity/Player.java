// Stand-in for Bukkit's Player: an online player of the stand-in server, whose messages, sounds and menus are printed.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {

    private final Server server;
    private final String name;
    private final boolean op;
    private final InetSocketAddress address;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openInventory;

    public Player(Server server, String name, boolean op, InetSocketAddress address) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return offlineModeId(name);
    }

    /** The same id for the same name, online or not, as an offline-mode server gives */
    public static UUID offlineModeId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Returns a new empty Location on each call, unlike Bukkit, which gives the player's position.
     */
    public Location getLocation() {
        return new Location();
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || server.defaultPermissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /**
     * Only prints the sound's name and ignores location, category, volume and pitch, unlike
     * Bukkit, which plays the sound.
     */
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound);
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        server.print("[" + name + "] menu opened: " + openInventory.getTitle());
        return openInventory;
    }

    /** The open menu, or null when none is open */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            server.print("[" + name + "] menu closed");
        }
    }
}
