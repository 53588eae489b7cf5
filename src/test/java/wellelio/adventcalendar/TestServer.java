/*
 * Starts the server with the plugin under a temporary folder, optionally rewriting the default
 * config.yml first, then feeds it console lines and returns what each batch printed. Construct it,
 * call run as often as needed, then close it. The static helpers read one printed slot line and
 * ask the plugin database whether an online player claimed a day.
 */
package wellelio.adventcalendar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;

import standin.Main;

/** The stand-in server started in a temporary folder as `mvn exec:java` starts it, collecting what it prints */
class TestServer implements AutoCloseable {

    /**
     * Computed once in UTC; the tests derive the expected days and months from it.
     */
    static final LocalDate TODAY = LocalDate.now(ZoneId.of("UTC"));
    /** The config edit that opens the calendar this month */
    static final String[] OPEN = {"calendar-month: \"12\"", String.format("calendar-month: \"%02d\"", TODAY.getMonthValue())};
    /**
     * Slot of day n at index n - 1, e.g. day 15 in slot 28.
     */
    static final int[] SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 39, 40, 41};

    final Path folder;
    final String started;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Main main;

    /** edits: pairs of a pattern in the default config.yml and its replacement */
    TestServer(Path root, boolean placeholderApi, String... edits) throws Exception {
        folder = root.resolve("plugins/AdventCalendar");
        // Without edits the plugin writes its own default config on enable.
        if (edits.length > 0) {
            String config;
            // The default config is read from the test classpath.
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (int i = 0; i < edits.length; i += 2) {
                // replaceAll treats each pattern as a regex; a pattern matching nothing changes
                // nothing, and an odd count of edits throws.
                config = config.replaceAll(edits[i], edits[i + 1]);
            }
            Files.createDirectories(folder);
            Files.writeString(folder.resolve("config.yml"), config);
        }
        // The flag is static, so it is reset to keep one server's PlaceholderAPI state from
        // reaching the next in the same JVM.
        AdventCalendar.hasPAPI = false;
        // Autoflushed UTF-8, so the tick and cross marks read back intact.
        main = new Main(root.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        main.start(placeholderApi);
        // Taken before any run clears the buffer.
        started = printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines and returns what they printed */
    String run(String... lines) {
        // Cleared first, so the result holds only these lines' output.
        printed.reset();
        for (String line : lines) {
            main.line(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The line that `show` printed for a slot */
    static String slot(String shown, int slot) {
        // Anchored at a line start, so slot 1 does not match the line of slot 11; no match gives
        // an empty string.
        Matcher matcher = Pattern.compile("(?m)^" + slot + ": .*$").matcher(shown);
        return matcher.find() ? matcher.group() : "";
    }

    static boolean claimed(String player, int day) {
        // The player is looked up by name among those online.
        return AdventCalendar.getInstance().getDatabase().hasClaimed(Bukkit.getPlayer(player), day);
    }

    void edit(String file, String text, String replacement) throws IOException {
        Path path = folder.resolve(file);
        // Plain text, not a regex; the plugin sees it once it reads the file again, as on reload.
        Files.writeString(path, Files.readString(path).replace(text, replacement));
    }

    @Override
    public void close() {
        // Stopping disables the plugin, which closes its database.
        main.stop();
    }
}
