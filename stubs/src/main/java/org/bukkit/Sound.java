// Stand-in for Bukkit's Sound: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_PLACE, ENTITY_PLAYER_LEVELUP
}
