// Replacement of ACF's CommandHelp (co.aikar.commands), which no registry here serves.
package co.aikar.commands;

import java.util.List;

import co.aikar.commands.annotation.HelpCommand;

import org.bukkit.command.CommandSender;

public class CommandHelp {

    private final List<PaperCommandManager.RegisteredCommand> subcommands;
    private final CommandSender sender;
    private final String label;

    CommandHelp(List<PaperCommandManager.RegisteredCommand> subcommands, CommandSender sender, String label) {
        this.subcommands = subcommands;
        this.sender = sender;
        this.label = label;
    }

    /** Lists the commands that the sender may use, with their syntax and description */
    public void showHelp() {
        sender.sendMessage("§6Help for /" + label);
        for (PaperCommandManager.RegisteredCommand subcommand : subcommands) {
            if (!subcommand.method().isAnnotationPresent(HelpCommand.class)
                    && subcommand.permissions().stream().allMatch(sender::hasPermission)) {
                sender.sendMessage("§a" + subcommand.usage(label) + " §7- " + subcommand.description());
            }
        }
    }
}
