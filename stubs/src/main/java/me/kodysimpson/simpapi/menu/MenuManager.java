// Replacement of SimpAPI's MenuManager (me.kodysimpson.simpapi), which no registry here serves.
package me.kodysimpson.simpapi.menu;

import me.kodysimpson.simpapi.exceptions.MenuManagerException;
import me.kodysimpson.simpapi.exceptions.MenuManagerNotSetupException;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class MenuManager {

    private static boolean isSetup = false;

    /** Registers the listener that hands clicks in menus to them */
    public static void setup(Server server, Plugin plugin) {
        server.getPluginManager().registerEvents(new MenuListener(), plugin);
        isSetup = true;
    }

    /** Builds the menu for the player through its PlayerMenuUtility constructor and opens it */
    public static void openMenu(Class<? extends Menu> menuClass, Player player) throws MenuManagerException, MenuManagerNotSetupException {
        if (!isSetup) {
            throw new MenuManagerNotSetupException();
        }
        Menu menu;
        try {
            menu = menuClass.getConstructor(PlayerMenuUtility.class).newInstance(new PlayerMenuUtility(player));
        } catch (ReflectiveOperationException e) {
            throw new MenuManagerException(e);
        }
        menu.open();
    }
}
