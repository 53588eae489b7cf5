// Stand-in for Bukkit's HumanEntity: the one who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {

    String getName();
}
