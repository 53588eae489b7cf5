/*
 * Opens the calendar menu, prints its slots with show and clicks them, checking each gift's look,
 * what a claim runs and the ways a claim is refused. SLOTS maps day n to its inventory slot at
 * index n - 1, and slot() picks out the printed line for one slot. Expectations follow from
 * today's UTC date, so the checks hold on days past the 24th, on the 1st and in December.
 */
package wellelio.adventcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wellelio.adventcalendar.TestServer.OPEN;
import static wellelio.adventcalendar.TestServer.SLOTS;
import static wellelio.adventcalendar.TestServer.TODAY;
import static wellelio.adventcalendar.TestServer.slot;

import wellelio.adventcalendar.menu.CalendarMenu;

import java.nio.file.Path;

import me.kodysimpson.simpapi.menu.MenuManager;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenusTest {

    /**
     * The skin text that show prints for a gift still shown as a head.
     */
    private static final String TEXTURE = "texture http://textures.minecraft.net/texture/4cb3acdc";
    /**
     * Opens the calendar this month and lets past days be claimed, so DAY stays claimable even
     * after the 24th.
     */
    private static final String[] EXPIRED_ALLOWED = {OPEN[0], OPEN[1], "allow-expired-claims: false", "allow-expired-claims: true"};
    /** Today's gift, or the last one when today is past it: claimable when expired claims are allowed */
    private static final int DAY = Math.min(TODAY.getDayOfMonth(), 24);

    @TempDir
    Path root;

    @Test
    void theCalendarShowsClaimedAndPastGiftsInTheirClaimedLook() throws Exception {
        // The claimed model data becomes 5, so the claimed look can be told apart by its model.
        try (TestServer server = new TestServer(root, true, OPEN[0], OPEN[1], "claimed-custom-model-data: 0", "claimed-custom-model-data: 5")) {
            server.run("join Alice");
            AdventCalendar.getInstance().getDatabase().addClaim(Bukkit.getPlayer("Alice"), 24);
            String shown = server.run("Alice: /ac", "show Alice");
            assertTrue(shown.contains("Menu: Advent Calendar"));
            for (int day = 1; day <= 24; day++) {
                String gift = slot(shown, SLOTS[day - 1]);
                // Each gift's stack size equals its day, e.g. day 7 shows x7.
                assertTrue(gift.contains(" x" + day + " \"Day " + day + "\""), gift);
                // Days before today and the claimed day 24 take the chest look; on the 10th, days
                // 1 to 9 and 24 are chests and days 10 to 23 heads.
                boolean claimedLook = day < TODAY.getDayOfMonth() || day == 24;
                assertEquals(claimedLook, gift.contains("CHEST") && gift.endsWith("model 5"), gift);
                assertEquals(!claimedLook, gift.contains("PLAYER_HEAD") && gift.contains(TEXTURE), gift);
            }
            assertTrue(slot(shown, 53).startsWith("53: BARRIER x1 \"Close\""));
            // Slots outside SLOTS, other than the close button at 53, hold panes; these five are
            // samples.
            for (int filler : new int[] {0, 17, 37, 42, 52}) {
                assertTrue(slot(shown, filler).startsWith(filler + ": GRAY_STAINED_GLASS_PANE"), filler + "");
            }
        }
    }

    @Test
    void twentyFiveDaysMoveTheLastGiftsAndShowInTheClaims() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN[0], OPEN[1], "25-day: false", "25-day: true")) {
            String shown = server.run("join Alice", "Alice: /ac", "show Alice");
            for (int day = 22; day <= 25; day++) {
                // With 25 days, days 22 to 25 sit in slots 37 to 40 (day + 15), where 24 days put
                // days 22 to 24 in slots 39 to 41, so slot 41 turns into a pane.
                assertTrue(slot(shown, day + 15).contains("\"Day " + day + "\""), shown);
            }
            assertTrue(slot(shown, 41).contains("GRAY_STAINED_GLASS_PANE"));
            // Day 25 also joins the admin claims grid, still unclaimed.
            assertTrue(server.run("/ac admin viewClaims Alice").contains("[25] ❌"));
        }
    }

    @Test
    void claimingAGiftRunsItsRewardsOnce() throws Exception {
        try (TestServer server = new TestServer(root, true, EXPIRED_ALLOWED)) {
            // A right click claims the gift and keeps the menu open.
            String claimed = server.run("join Alice", "Alice: /ac", "click Alice " + SLOTS[DAY - 1] + " right");
            assertTrue(claimed.contains("[Alice] AdventCalendar » You opened the present of day " + DAY + "!"), claimed);
            assertTrue(claimed.contains("[Alice] sound ENTITY_PLAYER_LEVELUP"));
            // Rewards run as console commands naming the player.
            assertTrue(claimed.contains("[Console] /give Alice ") && claimed.contains(" to Alice"), claimed);
            assertFalse(claimed.contains("menu closed"));
            assertTrue(TestServer.claimed("Alice", DAY));

            // A click with no type given ends with the menu closed; the repeat claim runs no
            // reward.
            String again = server.run("click Alice " + SLOTS[DAY - 1]);
            assertTrue(again.contains("You have already opened the present of day " + DAY + "."), again);
            assertTrue(again.contains("[Alice] sound BLOCK_ANVIL_PLACE") && again.contains("[Alice] menu closed"));
            assertFalse(again.contains("[Console]"));
        }
    }

    @Test
    void aLeftClickClosesTheMenuAndOtherClicksAreIgnored() throws Exception {
        try (TestServer server = new TestServer(root, true, EXPIRED_ALLOWED)) {
            server.run("join Alice", "Alice: /ac");
            // A shift click prints nothing at all, so neither a claim nor a close happened.
            assertEquals("", server.run("click Alice " + SLOTS[DAY - 1] + " shift_left"));
            // Slot 53 is the close button and prints only the close.
            assertEquals("[Alice] menu closed\n", server.run("click Alice 53"));
            String claimed = server.run("Alice: /ac", "click Alice " + SLOTS[DAY - 1]);
            // After a left-click claim, closing the menu is the last thing printed.
            assertTrue(claimed.contains("You opened the present") && claimed.endsWith("[Alice] menu closed\n"), claimed);
        }
    }

    @Test
    void giftsAreRefusedPerAddressAndForAFullInventory() throws Exception {
        // Allows past days and at most one claim per address.
        try (TestServer server = new TestServer(root, true, OPEN[0], OPEN[1], "allow-expired-claims: false", "allow-expired-claims: true",
                "max-claims-per-ip: -1", "max-claims-per-ip: 1")) {
            // Carol joins from her own address; the first two players share the default one, so
            // the first claim uses it up.
            server.run("join Alice", "join Bob", "join Carol 127.0.0.2", "Alice: /ac", "click Alice " + SLOTS[DAY - 1]);
            String refused = server.run("Bob: /ac", "click Bob " + SLOTS[DAY - 1]);
            assertTrue(refused.contains("[Bob] AdventCalendar » The present of day " + DAY + " has already been opened from your address."), refused);
            assertTrue(refused.contains("[Bob] sound BLOCK_ANVIL_PLACE"));
            assertFalse(TestServer.claimed("Bob", DAY));

            // 2304 stone is 36 stacks of 64, filling the player's main storage, so the gift has no
            // room.
            String full = server.run("give Carol stone 2304", "Carol: /ac", "click Carol " + SLOTS[DAY - 1]);
            assertTrue(full.contains("[Carol] AdventCalendar » Make room in your inventory"), full);
            assertTrue(full.contains("[Carol] sound BLOCK_ANVIL_PLACE"));
            assertFalse(TestServer.claimed("Carol", DAY));

            // Erin and Fay share one IPv6 address, so once Erin claims, Fay is refused.
            server.run("join Dave 2001:db8::1", "join Erin 2001:db8::2", "join Fay 2001:db8::2");
            for (String player : new String[] {"Dave", "Erin", "Fay"}) {
                server.run(player + ": /ac", "click " + player + " " + SLOTS[DAY - 1]);
            }
            assertTrue(TestServer.claimed("Erin", DAY));
            assertFalse(TestServer.claimed("Fay", DAY));
        }
    }

    @Test
    void pastAndFutureGiftsAreRefused() throws Exception {
        int today = TODAY.getDayOfMonth();
        try (TestServer server = new TestServer(root, true, OPEN)) {
            server.run("join Alice");
            // Expired claims are not allowed here, so day 1 is past whenever today is after the
            // 1st.
            if (today > 1) {
                String past = server.run("Alice: /ac", "click Alice " + SLOTS[0]);
                assertTrue(past.contains("[Alice] AdventCalendar » The present of day 1 has expired."), past);
                assertTrue(past.contains("[Alice] sound BLOCK_ANVIL_PLACE"));
            }
            if (today < 24) {
                // SLOTS[today] holds tomorrow's gift, which opens in under a day, hence 0 days.
                String future = server.run("Alice: /ac", "click Alice " + SLOTS[today]);
                assertTrue(future.matches("(?s).*The present of day " + (today + 1) + " opens in 0 days, \\d+ hours, \\d+ minutes and \\d+ seconds\\..*"), future);
                assertTrue(future.contains("[Alice] sound BLOCK_ANVIL_PLACE"));
            }
            assertFalse(TestServer.claimed("Alice", 1) || TestServer.claimed("Alice", today + 1));
        }
        // Next month's calendar has not begun; in December, November's is over
        boolean december = TODAY.getMonthValue() == 12;
        // December takes the month before, since adding one would give 13.
        String month = String.format("calendar-month: \"%02d\"", december ? 11 : TODAY.getMonthValue() + 1);
        // A separate folder gives a fresh config and database.
        try (TestServer server = new TestServer(root.resolve("other"), true, OPEN[0], month)) {
            server.run("join Alice");
            // Opened directly, because /ac outside the calendar month shows the countdown instead
            // of the menu.
            MenuManager.openMenu(CalendarMenu.class, Bukkit.getPlayer("Alice"));
            // Day 24 of a November already gone is expired; day 1 of next month has not opened.
            String refused = server.run("click Alice " + SLOTS[december ? 23 : 0]);
            assertTrue(refused.contains(december ? "The present of day 24 has expired." : "The present of day 1 opens in"), refused);
        }
    }

    @Test
    void thePreviewRunsRewardsWithoutClaiming() throws Exception {
        try (TestServer server = new TestServer(root, true, OPEN)) {
            String shown = server.run("join Alice op", "Alice: /ac admin preview", "show Alice");
            assertTrue(shown.contains("Menu: Advent Calendar [Preview]"));
            // Day 15 in slot 28 shows a chest with the preview lore, while day 16 stays a head
            // without lore.
            assertTrue(slot(shown, SLOTS[14]).matches("28: CHEST x15 \"Day 15\" lore \\[These items are not claimed,.*test out the commands]"), shown);
            assertTrue(slot(shown, SLOTS[15]).contains("PLAYER_HEAD") && !slot(shown, SLOTS[15]).contains("lore"));
            String clicked = server.run("click Alice " + SLOTS[0]);
            // Clicking day 1 in the preview runs its reward yet stores no claim.
            assertTrue(clicked.contains("[Console] /give Alice diamond 1"), clicked);
            assertFalse(TestServer.claimed("Alice", 1));
        }
    }
}
