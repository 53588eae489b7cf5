// Stand-in for Bukkit's Inventory: numbered slots of items, with the holder and title it was created with.
package org.bukkit.inventory;

public class Inventory {

    private final InventoryHolder holder;
    final ItemStack[] items;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }
}
