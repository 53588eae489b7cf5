/*
 * Supplies PlaceholderAPI values for the advent calendar: how many days a player has claimed, and
 * a coloured message saying whether today's day is claimed. Both values come from the plugin's
 * claim database, and today's date follows the configured time zone.
 */
package wellelio.adventcalendar.util;

import wellelio.adventcalendar.AdventCalendar;
import wellelio.adventcalendar.configs.GetStrings;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.NotNull;

public class AdventPlaceholders extends PlaceholderExpansion {
    private final AdventCalendar plugin;

    public AdventPlaceholders(AdventCalendar plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        // Placeholders take the form %adventcalendar_<params>%.
        return "adventcalendar";
    }

    @Override
    public @NotNull String getAuthor() {
        return "calendar-author";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.4.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {

        FileConfiguration config = plugin.getConfig();

        if(params.equalsIgnoreCase("total_claims")) {

            int claims = 0;
            // Checks days 1 to 24, so claims on days 1, 2 and 5 give "3".
            for(int i = 1; i < 25; i++) {
                boolean claimed = AdventCalendar.getInstance().getDatabase().hasClaimed(player, i);

                if(claimed) {
                    claims += 1;
                }
            }

            return String.valueOf(claims);
        }


        if(params.equalsIgnoreCase("claimed_today")) {

            String zoneId = config.getString("time-zone");
            // ZoneId.of throws if time-zone is missing or not a valid zone ID.
            Clock clock = Clock.system(ZoneId.of(zoneId));
            LocalDateTime now = LocalDateTime.now(clock);

            // Only the day of the month is checked, whatever the month.
            boolean claimed = AdventCalendar.getInstance().getDatabase().hasClaimed(player, now.getDayOfMonth());
            FileConfiguration strings = GetStrings.get();

            if(claimed) {
                // Colour codes in the strings-file messages are processed here.
                return IridiumColorAPI.process(strings.getString("claimed-today-true"));
            } else {
                return IridiumColorAPI.process(strings.getString("claimed-today-false"));
            }
        }

        // Unknown placeholder
        return null;
    }
}
