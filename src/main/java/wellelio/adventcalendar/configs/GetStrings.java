package wellelio.adventcalendar.configs;

import wellelio.adventcalendar.AdventCalendar;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GetStrings {

    private static File file;

    //saves strings.yml from the jar unless the data folder has it already
    public static void setup() {
        AdventCalendar plugin = AdventCalendar.getInstance();
        file = new File(plugin.getDataFolder(), "strings.yml");
        if (!file.exists()) {
            plugin.saveResource("strings.yml", false);
        }
    }

    //reads strings.yml each time, so edits show after a reload
    public static FileConfiguration get() {
        return YamlConfiguration.loadConfiguration(file);
    }
}
