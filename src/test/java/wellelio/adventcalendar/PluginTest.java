/*
 * Checks the plugin's lifecycle and wiring: the files and command aliases set up on enable, the
 * database closing on disable, the warning for an outdated config, the permission checks, and
 * reward commands with and without the PlaceholderAPI plugin.
 */
package wellelio.adventcalendar;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wellelio.adventcalendar.TestServer.OPEN;
import static wellelio.adventcalendar.TestServer.SLOTS;
import static wellelio.adventcalendar.TestServer.TODAY;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {

    @TempDir
    Path root;

    @Test
    void enablingWritesItsFilesAndRegistersTheCommandAndDisablingClosesTheDatabase() throws Exception {
        // Not opened in try-with-resources, because closing is part of what is checked.
        TestServer server = new TestServer(root, true);
        assertTrue(server.started.contains("[AdventCalendar] Version 1.4.0 Successfully Loaded!"));
        assertFalse(server.started.contains("out of date"));
        // Enabling writes both config files and creates the database file in the data folder.
        for (String file : new String[] {"config.yml", "strings.yml", "database.db"}) {
            assertTrue(Files.exists(server.folder.resolve(file)), file);
        }
        // Each alias answers help under its own label.
        for (String alias : new String[] {"adventcalendar", "ac", "advent"}) {
            assertTrue(server.run("/" + alias + " help").contains("Help for /" + alias), alias);
        }
        server.run("join Alice");
        server.close();
        // Once disabled the database is closed, so a claim lookup throws.
        assertThrows(RuntimeException.class, () -> TestServer.claimed("Alice", 1));
    }

    @Test
    void anOutdatedConfigIsKeptAndWarnedAbout() throws Exception {
        // Only the version line changes; the file keeps that value rather than being rewritten.
        try (TestServer server = new TestServer(root, true, "config-version: \"1.4.0\"", "config-version: \"1.3.0\"")) {
            assertTrue(server.started.contains("[WARNING] [AdventCalendar] Config file is out of date!"));
            assertTrue(Files.readString(server.folder.resolve("config.yml")).contains("1.3.0"));
        }
    }

    @Test
    void aPlayerWhoIsNotOpIsRefusedTheAdminCommandsButMayOpenTheCalendar() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            server.run("join Bob");
            // Each refusal names the permission the player lacks, while the plain /ac stays open
            // to them.
            assertTrue(server.run("Bob: /ac admin viewClaims Bob").contains("[Bob] You do not have permission to use this command (adventcalendar.admin)."));
            assertTrue(server.run("Bob: /ac force Bob").contains("(adventcalendar.admin.forceopen)"));
            assertTrue(server.run("Bob: /ac").contains("[Bob] menu opened: Advent Calendar"));
        }
    }

    @Test
    void placeholderApiFillsInTheRewardCommands() throws Exception {
        int day = Math.min(TODAY.getDayOfMonth(), 24);
        // Swaps the day's reward line, its brace escaped for the regex and \d matching a one-digit
        // slot count, for commands that use the plugin's placeholders.
        try (TestServer server = new TestServer(root, true, OPEN[0], OPEN[1], "allow-expired-claims: false", "allow-expired-claims: true",
                "  " + day + ": \\{slots-required: \\d, commands: .*",
                "  " + day + ": {slots-required: 0, commands: [\"give %player% stone %adventcalendar_total_claims%\", \"say %player% %adventcalendar_claimed_today%\"]}")) {
            server.run("join Alice");
            // day % 24 + 1 is always another day (24 gives 1, 5 gives 6), so one claim exists
            // before this one.
            AdventCalendar.getInstance().getDatabase().addClaim(org.bukkit.Bukkit.getPlayer("Alice"), day % 24 + 1);
            String claimed = server.run("Alice: /ac", "click Alice " + SLOTS[day - 1]);
            // The earlier claim makes the total 1 when the commands run, and the claimed-today
            // placeholder reads No.
            assertTrue(claimed.contains("Gave 1 STONE to Alice"), claimed);
            assertTrue(claimed.contains("[Console] /say Alice No"), claimed);
        }
    }

    @Test
    void withoutPlaceholderApiTheWarningIsLoggedAndRewardsStillRun() throws Exception {
        int day = Math.min(TODAY.getDayOfMonth(), 24);
        // Started without the PlaceholderAPI plugin, so registering the expansion returns false.
        try (TestServer server = new TestServer(root, false, OPEN[0], OPEN[1], "allow-expired-claims: false", "allow-expired-claims: true")) {
            assertTrue(server.started.contains("[WARNING] [AdventCalendar] PlaceholderAPI Not Found!"));
            String claimed = server.run("join Alice", "Alice: /ac", "click Alice " + SLOTS[day - 1]);
            // The reward commands still run.
            assertTrue(claimed.contains("[Console] /give Alice "), claimed);
        }
    }
}
