// Replacement of the PlaceholderAPI plug-in (me.clip.placeholderapi), which no registry here serves: the stand-in
// server enables it unless started with --no-placeholderapi; its expansions go when it is disabled.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

    @Override
    public void onDisable() {
        PlaceholderAPI.EXPANSIONS.clear();
    }
}
