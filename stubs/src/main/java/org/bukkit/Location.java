// Stand-in for Bukkit's Location: the stand-in server has no world, so a place is only handed on to playSound.
package org.bukkit;

public class Location {
}
