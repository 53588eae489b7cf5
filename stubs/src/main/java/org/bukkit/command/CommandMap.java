// Stand-in for Bukkit's CommandMap: the server's commands by name and alias.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommandMap {

    private final Map<String, Command> knownCommands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        knownCommands.put(command.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) {
            knownCommands.put(alias.toLowerCase(Locale.ROOT), command);
        }
        return true;
    }

    /** Runs a command line without its slash; false when no command has its name */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = knownCommands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
