/*
 * Drives the /ac command and its subcommands through a TestServer started fresh in a temporary
 * folder for each test, and checks the text each one prints. Config edits handed to the server
 * choose the calendar month, so the tests hold in any month of the year. Claims are written
 * straight into the plugin database and then read back or removed through the admin commands.
 */
package wellelio.adventcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wellelio.adventcalendar.TestServer.OPEN;
import static wellelio.adventcalendar.TestServer.TODAY;

import wellelio.adventcalendar.commands.AdventCalendarCommand;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

    @TempDir
    Path root;

    @Test
    void outsideTheCalendarMonthTheCountdownIsShown() throws Exception {
        // Names the month after this one, wrapping December to 01 (12 % 12 + 1), so the calendar
        // is shut today; the pattern OPEN[0] is replaced by it.
        String otherMonth = String.format("calendar-month: \"%02d\"", TODAY.getMonthValue() % 12 + 1);
        try (TestServer server = new TestServer(root, true, OPEN[0], otherMonth)) {
            String shown = server.run("join Alice", "Alice: /ac");
            // Each countdown field may carry a minus sign, so the match holds whatever sign the
            // computed parts take.
            assertTrue(shown.matches("(?s).*\\[Alice] AdventCalendar » The Advent Calendar opens in -?\\d+ days, -?\\d+ hours, "
                    + "-?\\d+ minutes and -?\\d+ seconds\\..*"), shown);
            assertFalse(shown.contains("menu opened"));

            // A command made while the calendar month was on keeps the calendar shut once the month is over
            AdventCalendarCommand command = new AdventCalendarCommand();
            // The field is private, so reflection sets it to the same closed month the config
            // names, after the command object was built.
            Field month = AdventCalendarCommand.class.getDeclaredField("month");
            month.setAccessible(true);
            month.setInt(command, TODAY.getMonthValue() % 12 + 1);
            command.openCalendar(Bukkit.getPlayer("Alice"));
            // A null open inventory means the command opened no menu for the player.
            assertNull(Bukkit.getPlayer("Alice").getOpenInventory());
        }
    }

    @Test
    void forceOpensTheCalendarForAnotherPlayer() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            // The sender is op and the target is not; the menu opens for the target, as its own
            // output line shows.
            assertTrue(server.run("join Alice op", "join Bob", "Alice: /ac force Bob").contains("[Bob] menu opened: Advent Calendar"));
        }
    }

    @Test
    void claimsAreViewedAndRemovedOneOrAllAtOnce() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            server.run("join Alice");
            // Claims go straight to the database, past the menu's date checks, so any day can be
            // set up.
            for (int day : new int[] {3, 24}) {
                AdventCalendar.getInstance().getDatabase().addClaim(Bukkit.getPlayer("Alice"), day);
            }
            String grid = server.run("/ac admin viewClaims Alice");
            assertTrue(grid.contains("Viewing claims for player Alice"));
            // Days print with two digits and a tick or a cross; day 25 is absent because the
            // default config has 24 days.
            assertTrue(grid.contains("[03] ✔") && grid.contains("[24] ✔") && grid.contains("[04] ❌"), grid);
            assertFalse(grid.contains("[25]"));

            // Removing one day leaves the other claim in place.
            assertTrue(server.run("/ac admin removeClaim Alice 3").contains("Successfully removed claim 3 from player Alice"));
            assertFalse(TestServer.claimed("Alice", 3));
            assertTrue(TestServer.claimed("Alice", 24));

            AdventCalendar.getInstance().getDatabase().addClaim(Bukkit.getPlayer("Alice"), 5);
            assertTrue(server.run("/ac admin removeAllClaims Alice").contains("Successfully removed all claims from player Alice"));
            assertFalse(server.run("/ac admin viewClaims Alice").contains("✔"));

            AdventCalendar.getInstance().getDatabase().addClaim(Bukkit.getPlayer("Alice"), 7);
            // After the player quits, the admin commands still find and remove their claims by
            // name.
            server.run("quit Alice");
            assertTrue(server.run("/ac admin viewClaims Alice").contains("[07] ✔"));
            assertTrue(server.run("/ac admin removeClaim Alice 7").contains("Successfully removed claim 7 from player Alice"));
            assertFalse(server.run("/ac admin viewClaims Alice").contains("✔"));
        }
    }

    @Test
    void reloadReadsEditsOfBothFiles() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            // The edits go to the files in the data folder while the plugin runs; the reload
            // message itself comes from strings.yml, so its new wording shows that file was read
            // again.
            server.edit("config.yml", "&c&lAdvent Calendar", "&aGifts");
            server.edit("strings.yml", "have been reloaded", "were read again");
            assertTrue(server.run("/ac admin reload").contains("AdventCalendar » config.yml and strings.yml were read again."));
            assertTrue(server.run("join Alice", "Alice: /ac").contains("[Alice] menu opened: Gifts"));
        }
    }

    @Test
    void helpListsTheCommandsTheSenderMayUse() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            String help = server.run("join Alice op", "Alice: /ac help");
            assertTrue(help.contains("[Alice] /ac admin removeClaim [player] [day] - Removes the claim for the specified day and player"), help);
            // Seven entries suit an op: CommandHelp skips the help command itself and every entry
            // whose permissions the sender lacks.
            assertEquals(7, help.lines().filter(line -> line.startsWith("[Alice] /ac")).count(), help);
            String unknown = server.run("join Bob", "Bob: /ac nonsense");
            // An unknown subcommand answers with the help, which for a player without op lists no
            // admin entry.
            assertTrue(unknown.contains("[Bob] /ac - Opens the advent calendar"), unknown);
            assertFalse(unknown.contains("admin"));
        }
    }

    @Test
    void wrongArgumentsAndFailingCommandsAreAnswered() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            server.run("join Alice op");
            assertTrue(server.run("Alice: /ac admin removeClaim Alice x").contains("[Alice] Please give a whole number, not x"));
            assertTrue(server.run("Alice: /ac admin removeClaim Alice").contains("[Alice] Usage: /ac admin removeClaim [player] [day]"));
            // Run from the console, /ac fails; the failure is logged as SEVERE and the sender gets
            // an error message.
            String failed = server.run("/ac");
            assertTrue(failed.contains("[SEVERE] [AdventCalendar] Error running /ac") && failed.contains("An error occurred"), failed);
        }
    }
}
