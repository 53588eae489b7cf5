// Stand-in for Bukkit's Material: only the materials that the default config, the menus and tries use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, BARRIER, CAKE, CHEST, COOKIE, DIAMOND, EMERALD, GOLD_INGOT, GRAY_STAINED_GLASS_PANE, IRON_INGOT, PLAYER_HEAD, STONE;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }

    public static Material matchMaterial(String name) {
        return getMaterial(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
    }
}
