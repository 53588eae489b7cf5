// Replacement of SimpAPI's PlayerMenuUtility (me.kodysimpson.simpapi), which no registry here serves.
package me.kodysimpson.simpapi.menu;

import org.bukkit.entity.Player;

public class PlayerMenuUtility {

    private final Player owner;

    public PlayerMenuUtility(Player owner) {
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }
}
