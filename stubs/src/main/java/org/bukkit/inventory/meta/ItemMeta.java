// Stand-in for Bukkit's ItemMeta: an item's name, lore, custom model data and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer container = new PersistentDataContainer();
    private String displayName;
    private List<String> lore;
    private Integer customModelData;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    public int getCustomModelData() {
        // Without custom model data, unboxing throws NullPointerException here, where Bukkit
        // throws IllegalStateException.
        return customModelData;
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
