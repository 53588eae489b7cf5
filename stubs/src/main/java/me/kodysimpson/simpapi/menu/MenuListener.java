// Replacement of SimpAPI's MenuListener (me.kodysimpson.simpapi), which no registry here serves.
package me.kodysimpson.simpapi.menu;

import me.kodysimpson.simpapi.exceptions.MenuManagerException;
import me.kodysimpson.simpapi.exceptions.MenuManagerNotSetupException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class MenuListener implements Listener {

    /** Hands a click on an item of a Menu to the menu, cancelled first when the menu cancels all clicks */
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) throws MenuManagerNotSetupException, MenuManagerException {
        if (e.getInventory().getHolder() instanceof Menu menu && e.getCurrentItem() != null) {
            if (menu.cancelAllClicks()) {
                e.setCancelled(true);
            }
            menu.handleMenu(e);
        }
    }
}
