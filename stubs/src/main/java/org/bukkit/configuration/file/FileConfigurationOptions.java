// Stand-in for Bukkit's FileConfigurationOptions: values missing from a file are always read from its defaults here.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    public boolean copyDefaults() {
        return true;
    }
}
