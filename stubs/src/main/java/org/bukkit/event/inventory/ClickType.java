// Stand-in for Bukkit's ClickType: the clicks that the stand-in server's click line makes.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT
}
