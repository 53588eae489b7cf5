/*
 * Handles the adventcalendar command and its admin subcommands through the annotated command
 * framework. Config values, message strings and a clock in the configured time zone are read into
 * fields when the object is built, and the admin reload subcommand refreshes them. Opening the
 * calendar only works during the configured month. Outside it, getCurrentTime fills the shared
 * days, hours, minutes and seconds fields, which openMenu then formats into a countdown message.
 * The admin subcommands view, remove or clear claims through the plugin's CalendarDatabase.
 */
package wellelio.adventcalendar.commands;

import wellelio.adventcalendar.AdventCalendar;
import wellelio.adventcalendar.configs.GetStrings;
import wellelio.adventcalendar.menu.CalendarMenu;
import wellelio.adventcalendar.menu.PreviewMenu;

import co.aikar.commands.BaseCommand;
import co.aikar.commands.CommandHelp;
import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.CommandCompletion;
import co.aikar.commands.annotation.CommandPermission;
import co.aikar.commands.annotation.Default;
import co.aikar.commands.annotation.Description;
import co.aikar.commands.annotation.HelpCommand;
import co.aikar.commands.annotation.Subcommand;
import co.aikar.commands.annotation.Syntax;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import me.kodysimpson.simpapi.exceptions.MenuManagerException;
import me.kodysimpson.simpapi.exceptions.MenuManagerNotSetupException;
import me.kodysimpson.simpapi.menu.MenuManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

@CommandAlias("adventcalendar|ac|advent")
public class AdventCalendarCommand extends BaseCommand {

    /**
     * Field initializers run once, when the command object is constructed during plugin enable, so
     * config and strings must already be loaded by then.
     */
    AdventCalendar plugin = JavaPlugin.getPlugin(AdventCalendar.class);
    FileConfiguration config = plugin.getConfig();
    FileConfiguration strings = GetStrings.get();

    String targetMonth = config.getString("calendar-month");
    String zoneId = config.getString("time-zone");
    /**
     * ZoneId.of throws if time-zone is not a valid zone id, and that makes construction of the
     * command fail.
     */
    Clock clock = Clock.system(ZoneId.of(zoneId));
    LocalDateTime now = LocalDateTime.now(clock);
    int month = now.getMonthValue();

    /**
     * Countdown parts written by getCurrentTime and read by openMenu right after; between calls
     * they keep the values from the last call.
     */
    long days;
    long hours;
    long minutes;
    long seconds;
    /**
     * Midnight on day 1 of the target month in the current year. Pattern MM reads exactly two
     * digits, so calendar-month is expected in a form like 12.
     */
    LocalDateTime obj_date = LocalDateTime.parse(String.format("%1$s/01/%2$s 00:00:00",
                    targetMonth, now.getYear()),
            DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));

    String errorCalendarMessage = strings.getString("error-calendar-message");
    String reloadMessage = strings.getString("reload-message");

    String prefix = strings.getString("prefix");

    /**
     * With elevated false the target is the sender, who must then be a Player for the cast. With
     * elevated true, p is the player named in the force subcommand. The wrong-month message goes
     * to sender, not to the target.
     */
    public void openMenu(CommandSender sender, Player p, boolean elevated) {
        if (!elevated)
            p = (Player) sender;

        // Only the month number is compared, so the menu opens on any day of the target month in
        // any year.
        month = LocalDateTime.now(clock).getMonthValue();
        if (month == Integer.parseInt(targetMonth)) {
            try{
                MenuManager.openMenu(CalendarMenu.class, p);
            } catch (MenuManagerException | MenuManagerNotSetupException e) {
                e.printStackTrace();
            }
        } else {
            // Refreshes the four countdown fields that the format call below reads.
            getCurrentTime();
            // Placeholders are replaced before String.format, whose four specifiers take days,
            // hours, minutes and seconds in that order.
            sender.sendMessage(IridiumColorAPI.process(String.format(errorCalendarMessage
                    .replace("%player%", sender.getName())
                    .replace("%prefix%", prefix), days, hours, minutes, seconds)));
        }
    }

    @Default
    @CommandPermission("adventcalendar.open")
    @Description("Opens the advent calendar")
    public void openCalendar(CommandSender sender) {
        openMenu(sender, null, false);
    }

    @Subcommand("force")
    @Syntax("[player]")
    @CommandPermission("adventcalendar.admin.forceopen")
    @Description("Opens the advent calendar for a specified player")
    @CommandCompletion("@players")
    public void forceOpenCalendar(CommandSender sender, String player) {
        Player p = Bukkit.getPlayer(player);
        // Elevated, so the menu opens for the named player rather than for the sender.
        openMenu(sender, p, true);
    }

    @Subcommand("admin")
    @CommandPermission("adventcalendar.admin")
    @Description("Subcommand for admin functions")
    public class adminClass extends BaseCommand {
        @Subcommand("reload")
        @CommandPermission("adventcalendar.admin.reload")
        @Description("Reloads the config file for the Advent Calendar")
        public void reload(CommandSender sender) {
            // Config is reloaded first so every field below is re-derived from the new file, in
            // the same order as the field initializers.
            plugin.reloadConfig();
            strings = GetStrings.get();
            config = plugin.getConfig();
            targetMonth = config.getString("calendar-month");

            zoneId = config.getString("time-zone");
            clock  = Clock.system(ZoneId.of(zoneId));
            now  = LocalDateTime.now(clock);
            month = now.getMonthValue();
            obj_date = LocalDateTime.parse(String.format("%1$s/01/%2$s 00:00:00",
                            targetMonth, now.getYear()),
                    DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));


            errorCalendarMessage = strings.getString("error-calendar-message");
            reloadMessage = strings.getString("reload-message");
            sender.sendMessage(IridiumColorAPI.process(reloadMessage.replace("%player%", sender.getName())
                    .replace("%prefix%", prefix)));
        }

        @Subcommand("preview")
        @CommandPermission("adventcalendar.admin.preview")
        @Description("Opens a preview of the advent calendar for use testing rewards and GUI customization without claiming the real calendar")
        public void preview(CommandSender sender) {
            try{
                // The sender is cast to Player, so this works only when a player runs it in game.
                MenuManager.openMenu(PreviewMenu.class, (Player) sender);
            } catch (MenuManagerException | MenuManagerNotSetupException e) {
                e.printStackTrace();
            }
        }

        @Subcommand("viewClaims")
        @Syntax("[player]")
        @CommandPermission("adventcalendar.admin.viewclaims")
        @Description("View what days a player has claimed in the calendar")
        @CommandCompletion("@players")
        public void viewClaims(CommandSender sender, String player) {
            // getOfflinePlayer resolves the name even when the player is not online, so claims of
            // absent players can still be viewed.
            OfflinePlayer p = Bukkit.getOfflinePlayer(player);
            sender.sendMessage(prettyClaims(p));
        }

        @Subcommand("removeClaim")
        @Syntax("[player] [day]")
        @CommandPermission("adventcalendar.admin.removeclaim")
        @Description("Removes the claim for the specified day and player, allowing that day to be claimed again.")
        @CommandCompletion("@players @range:1-25")
        public void removeClaim(CommandSender sender, String player, int range) {
            OfflinePlayer p = Bukkit.getOfflinePlayer(player);

            // range is the day number, and completion suggests 1 to 25.
            boolean success = AdventCalendar.getInstance().getDatabase().removeClaimForPlayer(p, range);

            // removeClaimForPlayer reports true once its delete statement runs, even if no claim
            // existed for that day.
            if (success) {
                sender.sendMessage(IridiumColorAPI.process(String.format("&aSuccessfully removed claim %1$s " +
                        "from player %2$s", range, player)));
            } else {
                sender.sendMessage(IridiumColorAPI.process(String.format("&cAn error occurred trying to remove " +
                        "claim %1$s from player %2$s", range, player)));
            }
        }

        @Subcommand("removeAllClaims")
        @Syntax("[player] [day]")
        @CommandPermission("adventcalendar.admin.removeclaimall")
        @Description("Removes all claims from the specified player, allowing them to claim all days again.")
        @CommandCompletion("@players")
        public void removeAllClaims(CommandSender sender, String player) {
            OfflinePlayer p = Bukkit.getOfflinePlayer(player);

            boolean success = AdventCalendar.getInstance().getDatabase().removeAllClaimsForPlayer(p);

            if (success) {
                sender.sendMessage(IridiumColorAPI.process(String.format("&aSuccessfully removed all claims " +
                        "from player %1$s", player)));
            } else {
                sender.sendMessage(IridiumColorAPI.process(String.format("&cAn error occurred trying to remove " +
                        "all claims from player %1$s", player)));
            }
        }
    }

    @HelpCommand
    public void doHelp(CommandSender sender, CommandHelp help) {
        help.showHelp();
    }


    // splits the remaining time until the calendar month starts into days, hours, minutes and seconds
    private void getCurrentTime() {
        now  = LocalDateTime.now(clock);
        // obj_date is moved to the current year on every call, so the countdown aims at the target
        // month of this year.
        obj_date = obj_date.withYear(now.getYear());
        // Each unit is the whole count left until obj_date, after which now advances by that much
        // so the next unit covers only the remainder. With 3 days 4 hours 5 minutes 6 seconds
        // left, days is 3, then hours 4, minutes 5 and seconds 6.
        days = now.until(obj_date, ChronoUnit.DAYS);
        now  = now.plusDays(days);
        hours = now.until(obj_date, ChronoUnit.HOURS);
        now   = now.plusHours(hours);
        minutes = now.until(obj_date, ChronoUnit.MINUTES);
        now     = now.plusMinutes(minutes);
        seconds = now.until(obj_date, ChronoUnit.SECONDS);
    }

    /**
     * Builds a colour-coded grid of claims with one database lookup per day: 24 days, or 25 when
     * the 25-day option is set.
     */
    private String prettyClaims(OfflinePlayer p) {
        boolean is25day = AdventCalendar.getInstance().getConfig().getBoolean("25-day");
        int max = 24;
        if (is25day)
            max = 25;

        StringBuilder pretty = new StringBuilder();
        // Shows the display name when the player is online and the account name otherwise.
        pretty.append("&bViewing claims for player ").append(p instanceof Player online ? online.getDisplayName() : p.getName()).append("\n");
        for (int i = 1; i <= max; i++) {
            // %02d pads single digits, so day 7 is shown as [07].
            pretty.append(String.format("&6[%02d] ", i));
            if (AdventCalendar.getInstance().getDatabase().hasClaimed(p, i)) {
                pretty.append("&a✔");
            } else {
                pretty.append("&c❌");
            }
            pretty.append("    ");
            // A line break after every fifth day gives rows of five. Day 25 ends the grid, so it
            // gets no break and no empty line follows.
            if ((i % 5 == 0) && (i != 25)) {
                pretty.append("\n");
            }
        }

        return IridiumColorAPI.process(pretty.toString());
    }


}
