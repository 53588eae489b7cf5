/*
 * Handles the advent calendar command for players and supplies its tab completions. Each call
 * reads the configured time zone, takes the current date-time in it and branches on the first
 * argument. With no argument, or with "open", the calendar menu opens for the sender during
 * December; in any other month a countdown to December 1 is sent instead. "open <name>" does the
 * same for a named player under the admin permission, "force" opens the menu in any month and
 * "reloadconfig" reloads the plugin config. Menus are opened through MenuManager with
 * CalendarMenu, and menu errors only print a stack trace.
 */
package wellelio.adventcalendar.commands;

import wellelio.adventcalendar.AdventCalendar;
import wellelio.adventcalendar.menu.CalendarMenu;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import me.kodysimpson.simpapi.colors.ColorTranslator;
import me.kodysimpson.simpapi.exceptions.MenuManagerException;
import me.kodysimpson.simpapi.exceptions.MenuManagerNotSetupException;
import me.kodysimpson.simpapi.menu.MenuManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered as both executor and tab completer; it keeps no fields, so every call re-reads the
 * config and the clock.
 */
public class AdventCommand implements TabExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The plugin is looked up on each call rather than stored, so a config reload is seen by
        // the next command.
        AdventCalendar plugin = JavaPlugin.getPlugin(AdventCalendar.class);
        // "time-zone" must hold an ID that ZoneId.of accepts, such as "Europe/Berlin"; ZoneId.of
        // throws on anything else.
        final String zoneId = plugin.getConfig().getString("time-zone");
        // The clock, and so the December check, follow the configured zone rather than the
        // server's default zone.
        final Clock clock = Clock.system(ZoneId.of(zoneId));
        LocalDateTime now = LocalDateTime.now(clock);
        // December (12) is the only month in which opening without "force" shows the menu.
        final int month = now.getMonthValue();

        // Only players are handled; any other sender gets no reply, and true is still returned, so
        // Bukkit shows no usage text.
        if (sender instanceof Player p) {
            if (args.length != 0) {
                // Subcommands are matched with equals, so they are case-sensitive.
                if (args[0].equals("reloadconfig")) {
                    if (p.hasPermission("adventcalendar.admin")) {
                        plugin.reloadConfig();
                        p.sendMessage(ColorTranslator.translateColorCodes("&aThe config has successfully been reloaded!"));
                    } else {
                        p.sendMessage(ColorTranslator.translateColorCodes("&cYou do not have the required permission to use this command: adventcalendar.admin"));
                    }
                }
                else if (args[0].equals("open")) {
                    // With a name argument the admin permission is needed; "open" alone falls to
                    // the adventcalendar.use branch below.
                    if (args.length == 2) {
                        if (p.hasPermission("adventcalendar.admin")) {
                            final Player player;
                            if (args.length == 2) {
                                // Bukkit.getPlayer returns null for a name that is unknown or
                                // offline, which is handled further down.
                                player = Bukkit.getPlayer(args[1]);
                            } else {
                                player = p;
                            }
                            // The countdown message goes to the sender, not to the named player.
                            if (month != 12) {
                                // Target is midnight on December 1 of the current year; since the
                                // month here is 1 to 11, it is always ahead of now.
                                LocalDateTime obj_date = LocalDateTime.parse(String.format("12/01/%1$s 00:00:00", now.getYear()), DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
                                // Each unit takes the whole count left, then now is advanced by it
                                // so the next unit sees only the remainder. Example: Nov 29
                                // 15:30:20 gives 1 day (to Nov 30 15:30:20), 8 hours (to
                                // 23:30:20), 29 minutes (to 23:59:20) and 40 seconds.
                                long days = now.until(obj_date, ChronoUnit.DAYS);
                                now = now.plusDays(days);
                                long hours = now.until(obj_date, ChronoUnit.HOURS);
                                now = now.plusHours(hours);
                                long minutes = now.until(obj_date, ChronoUnit.MINUTES);
                                now = now.plusMinutes(minutes);
                                // Seconds is the last remainder, so now is not advanced after it.
                                long seconds = now.until(obj_date, ChronoUnit.SECONDS);
                                p.sendMessage(ColorTranslator.translateColorCodes("&cThe Advent Calendar doesnt open for " + days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds."));
                            } else {
                                if (player != null) {
                                    try {
                                        // The menu opens for the target player, who may differ
                                        // from the sender.
                                        MenuManager.openMenu(CalendarMenu.class, player);
                                    } catch (MenuManagerException | MenuManagerNotSetupException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    p.sendMessage(ColorTranslator.translateColorCodes("&cInvalid username provided or the player is offline!"));
                                }
                            }
                        } else {
                            p.sendMessage(ColorTranslator.translateColorCodes("&cYou do not have the required permission to use this command: adventcalendar.admin"));
                        }
                    } else if (p.hasPermission("adventcalendar.use")) {
                        if (month != 12) {
                            // Same countdown as above: whole days, then the leftover hours,
                            // minutes and seconds until December 1.
                            LocalDateTime obj_date = LocalDateTime.parse(String.format("12/01/%1$s 00:00:00", now.getYear()), DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
                            long days = now.until(obj_date, ChronoUnit.DAYS);
                            now = now.plusDays(days);
                            long hours = now.until(obj_date, ChronoUnit.HOURS);
                            now = now.plusHours(hours);
                            long minutes = now.until(obj_date, ChronoUnit.MINUTES);
                            now = now.plusMinutes(minutes);
                            long seconds = now.until(obj_date, ChronoUnit.SECONDS);
                            p.sendMessage(ColorTranslator.translateColorCodes("&cThe Advent Calendar doesnt open for " + days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds."));
                        } else {
                            try {
                                MenuManager.openMenu(CalendarMenu.class, p);
                            } catch (MenuManagerException | MenuManagerNotSetupException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else if (args[0].equals("force")) {
                    // "force" skips the month check, so an admin can open the calendar in any
                    // month, for themselves or for a named player.
                    if (p.hasPermission("adventcalendar.admin")) {
                        final Player player;
                        // With no name the sender is the target; any argument after the name is
                        // ignored.
                        if (args.length == 2) {
                            player = Bukkit.getPlayer(args[1]);
                        } else {
                            player = p;
                        }
                        if (player != null) {
                            try {
                                MenuManager.openMenu(CalendarMenu.class, player);
                            } catch (MenuManagerException | MenuManagerNotSetupException e) {
                                e.printStackTrace();
                            }
                        } else {
                            p.sendMessage(ColorTranslator.translateColorCodes("&cInvalid username provided or the player is offline!"));
                        }
                    } else {
                        p.sendMessage(ColorTranslator.translateColorCodes("&cYou do not have the required permission to use this command: adventcalendar.admin"));
                    }
                } else {
                    p.sendMessage(ColorTranslator.translateColorCodes("&cInvalid Argument."));
                }
            } else if (p.hasPermission("adventcalendar.use")) {
                // The bare command follows the same December rule as "open" for the sender.
                if (month != 12) {
                    LocalDateTime obj_date = LocalDateTime.parse(String.format("12/01/%1$s 00:00:00", now.getYear()), DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
                    long days = now.until(obj_date, ChronoUnit.DAYS);
                    now = now.plusDays(days);
                    long hours = now.until(obj_date, ChronoUnit.HOURS);
                    now = now.plusHours(hours);
                    long minutes = now.until(obj_date, ChronoUnit.MINUTES);
                    now = now.plusMinutes(minutes);
                    long seconds = now.until(obj_date, ChronoUnit.SECONDS);
                    p.sendMessage(ColorTranslator.translateColorCodes("&cThe Advent Calendar doesnt open for " + days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds."));
                } else {
                    try {
                        MenuManager.openMenu(CalendarMenu.class, p);
                    } catch (MenuManagerException | MenuManagerNotSetupException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                p.sendMessage(ColorTranslator.translateColorCodes("&cYou do not have the required permission to use this command: adventcalendar.open"));
            }
        }
        // Every path returns true, including refusals and invalid arguments.
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The first-argument suggestions are returned whole and are not filtered by what has been
        // typed so far.
        if (args.length == 1) {
            List<String> arguments = new ArrayList<>();
            arguments.add("open");
            arguments.add("force");
            arguments.add("reloadconfig");
            return arguments;
        } else if (args.length == 2 && (args[0].equals("open") || args[0].equals("force"))) {
            List<String> playerNames = new ArrayList<>();
            // Online players are copied into an array sized from the current count before their
            // names are collected.
            Player[] players = new Player[Bukkit.getServer().getOnlinePlayers().size()];
            Bukkit.getServer().getOnlinePlayers().toArray(players);
            for (Player player : players) {
                playerNames.add(player.getName());
            }
            return playerNames;
        }
        // Returning null lets Bukkit fall back to its default completion.
        return null;
    }
}
