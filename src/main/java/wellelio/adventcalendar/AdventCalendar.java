/*
 * Bootstraps the advent calendar plugin. On enable it stores the static instance and hooks
 * PlaceholderAPI when it is present. It then sets up menus, writes the default config, loads
 * message strings, registers the command handler and opens the claims database, which onDisable
 * closes. The order matters because the command object and the database read the config and the
 * instance while they are built.
 */
package wellelio.adventcalendar;

import wellelio.adventcalendar.commands.AdventCalendarCommand;
import wellelio.adventcalendar.configs.GetStrings;
import wellelio.adventcalendar.database.CalendarDatabase;
import wellelio.adventcalendar.util.AdventPlaceholders;

import co.aikar.commands.PaperCommandManager;

import me.kodysimpson.simpapi.menu.MenuManager;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class AdventCalendar extends JavaPlugin implements Listener {

    /**
     * Set on enable and true only when PlaceholderAPI was found, so other code can check it before
     * parsing placeholders.
     */
    public static boolean hasPAPI = false;
    private CalendarDatabase database;
    private static AdventCalendar instance;

    public static AdventCalendar getInstance() {
        return instance;
    }
    public CalendarDatabase getDatabase() {
        return database;
    }
    @Override
    public void onEnable() {
        // Assigned first because CalendarDatabase reaches the plugin through getInstance while it
        // is being constructed.
        instance = this;

        getLogger().info("Version 1.4.0 Successfully Loaded!");

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            hasPAPI = true;
            Bukkit.getPluginManager().registerEvents(this, this);
            new AdventPlaceholders(this).register();
        } else {
            getLogger().warning("PlaceholderAPI Not Found! This plugin isn't required, but is useful for parsing placeholders in commands.");
        }

        MenuManager.setup(this.getServer(), this);

        //save config file
        this.getConfig().options().copyDefaults();
        saveDefaultConfig();
        // Must run before registerCommand, since the command object reads message strings and
        // config in its field initializers.
        GetStrings.setup();

        if (!getConfig().getString("config-version").equals("1.4.0")) {
            getLogger().warning("Config file is out of date! Make sure your config is up to date or things might break!");
        }

        PaperCommandManager manager = new PaperCommandManager(this);
        manager.enableUnstableAPI("help");

        manager.registerCommand(new AdventCalendarCommand());

        database = new CalendarDatabase();

    }

    @Override
    public void onDisable() {
        database.closeConnection();
    }
}
