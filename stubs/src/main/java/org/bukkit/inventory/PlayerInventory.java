// Stand-in for Bukkit's PlayerInventory: 41 slots as on the real server, 0-35 storage, 36-39 armour, 40 off hand.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 41, "Inventory");
    }

    public ItemStack getItemInOffHand() {
        return items[40] == null ? new ItemStack(Material.AIR) : items[40];
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(items, 36, 40);
    }

    /** Stacks the items into the storage slots, 64 at most a slot; returns what did not fit */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < 36 && amount > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = new ItemStack(stacks[i].getType(), 0);
                }
                if (items[slot].getType() == stacks[i].getType()) {
                    int moved = Math.min(amount, 64 - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                leftOver.put(i, new ItemStack(stacks[i].getType(), amount));
            }
        }
        return leftOver;
    }
}
