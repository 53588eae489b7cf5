// Replacement of ACF's PaperCommandManager (co.aikar.commands), which no registry here serves: registers a command
// under its @CommandAlias names and runs the method that its @Subcommand, @Default or @HelpCommand picks.
package co.aikar.commands;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.CommandPermission;
import co.aikar.commands.annotation.Default;
import co.aikar.commands.annotation.Description;
import co.aikar.commands.annotation.HelpCommand;
import co.aikar.commands.annotation.Subcommand;
import co.aikar.commands.annotation.Syntax;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PaperCommandManager {

    /** A method to run, its words after the command (empty for @Default), and the permissions it needs */
    record RegisteredCommand(String path, Method method, Object target, List<String> permissions, String syntax,
                      String description) {

        String usage(String label) {
            return Stream.of("/" + label, path, syntax).filter(s -> !s.isEmpty()).collect(Collectors.joining(" "));
        }
    }

    private final JavaPlugin plugin;

    public PaperCommandManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** Help is always available here */
    public void enableUnstableAPI(String api) {
    }

    public void registerCommand(BaseCommand command) {
        List<RegisteredCommand> subcommands = new ArrayList<>();
        collect(command, "", List.of(), subcommands);
        for (Class<?> group : command.getClass().getDeclaredClasses()) {
            if (BaseCommand.class.isAssignableFrom(group)) {
                try {
                    collect(group.getDeclaredConstructor(command.getClass()).newInstance(command),
                            group.getAnnotation(Subcommand.class).value() + " ",
                            permissions(group), subcommands);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + group.getName(), e);
                }
            }
        }
        subcommands.sort(Comparator.comparing(RegisteredCommand::path));
        List<String> aliases = List.of(command.getClass().getAnnotation(CommandAlias.class).value().split("\\|"));
        // The registered Command has no tab completion, which ACF provides for the commands it
        // registers.
        plugin.getServer().getCommandMap().register(plugin.getName().toLowerCase(Locale.ROOT),
                new Command(aliases.get(0), "", "", aliases.subList(1, aliases.size())) {
                    @Override
                    public boolean execute(CommandSender sender, String label, String[] args) {
                        dispatch(subcommands, sender, label, args);
                        return true;
                    }
                });
    }

    private static List<String> permissions(AnnotatedElement element) {
        CommandPermission permission = element.getAnnotation(CommandPermission.class);
        return permission == null ? List.of() : List.of(permission.value());
    }

    private static void collect(Object target, String prefix, List<String> groupPermissions, List<RegisteredCommand> subcommands) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Subcommand subcommand = method.getAnnotation(Subcommand.class);
            // A @Subcommand value with "|" alternatives stays one literal path here, while ACF
            // treats each alternative as a separate name for the same method.
            String path = subcommand != null ? prefix + subcommand.value()
                    : method.isAnnotationPresent(Default.class) ? prefix
                    : method.isAnnotationPresent(HelpCommand.class) ? prefix + "help" : null;
            if (path != null) {
                List<String> permissions = new ArrayList<>(groupPermissions);
                permissions.addAll(permissions(method));
                Syntax syntax = method.getAnnotation(Syntax.class);
                Description description = method.getAnnotation(Description.class);
                subcommands.add(new RegisteredCommand(path.trim(), method, target, permissions, syntax == null ? "" : syntax.value(),
                        description == null ? "" : description.value()));
            }
        }
    }

    /** The longest subcommand whose words start the arguments; else @Default without arguments, else @HelpCommand */
    private void dispatch(List<RegisteredCommand> subcommands, CommandSender sender, String label, String[] args) {
        RegisteredCommand chosen = null;
        int used = 0;
        for (RegisteredCommand subcommand : subcommands) {
            int words = subcommand.path().isEmpty() ? 0 : subcommand.path().split(" ").length;
            if (words > used && words <= args.length
                    && String.join(" ", Arrays.copyOf(args, words)).equalsIgnoreCase(subcommand.path())) {
                chosen = subcommand;
                used = words;
            }
        }
        for (RegisteredCommand subcommand : subcommands) {
            if (chosen == null && subcommand.method().isAnnotationPresent(args.length == 0 ? Default.class : HelpCommand.class)) {
                chosen = subcommand;
            }
        }
        for (String permission : chosen.permissions()) {
            if (!sender.hasPermission(permission)) {
                sender.sendMessage("§cYou do not have permission to use this command (" + permission + ").");
                return;
            }
        }
        // Only CommandSender, CommandHelp, int and String parameters are filled here, and every
        // other parameter takes a word; ACF resolves many more types, such as Player, through
        // context resolvers, and lets @Optional parameters be left out.
        Class<?>[] types = chosen.method().getParameterTypes();
        Object[] values = new Object[types.length];
        int next = used;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == CommandSender.class) {
                values[i] = sender;
            } else if (types[i] == CommandHelp.class) {
                values[i] = new CommandHelp(subcommands, sender, label);
            } else if (next >= args.length) {
                sender.sendMessage("§cUsage: " + chosen.usage(label));
                return;
            } else if (types[i] == int.class) {
                try {
                    values[i] = Integer.parseInt(args[next++]);
                } catch (NumberFormatException e) {
                    sender.sendMessage("§cPlease give a whole number, not " + args[next - 1]);
                    return;
                }
            } else {
                values[i] = args[next++];
            }
        }
        try {
            chosen.method().invoke(chosen.target(), values);
        } catch (ReflectiveOperationException e) {
            plugin.getLogger().log(Level.SEVERE, "Error running /" + label + " " + String.join(" ", args),
                    Objects.requireNonNullElse(e.getCause(), e));
            sender.sendMessage("§cAn error occurred while running this command.");
        }
    }
}
