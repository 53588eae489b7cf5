/*
 * Shows a player's advent calendar as a 54-slot chest menu and handles claiming its gifts.
 * setMenuItems places one item per day built by getPresent, and each item is tagged with its day
 * number under the "gift-date" key. handleMenu reads that tag back from a clicked item and passes
 * the day to checkGift. checkGift refuses the claim if the gift is already claimed, over the
 * per-IP limit, expired, not yet due or if the player lacks inventory space; otherwise it calls
 * giveGift. giveGift runs the day's reward commands from the console and records the claim in the
 * plugin database, which getPresent and checkGift read to pick the look and to block repeats.
 */
package wellelio.adventcalendar.menu;

import wellelio.adventcalendar.AdventCalendar;
import wellelio.adventcalendar.configs.GetStrings;
import wellelio.adventcalendar.util.SkullProfile;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.kodysimpson.simpapi.exceptions.MenuManagerException;
import me.kodysimpson.simpapi.exceptions.MenuManagerNotSetupException;
import me.kodysimpson.simpapi.menu.Menu;
import me.kodysimpson.simpapi.menu.PlayerMenuUtility;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class CalendarMenu extends Menu {

    /**
     * These are read once, when the menu object is constructed. The prefix string is then
     * substituted for %prefix% in every item name and message below.
     */
    AdventCalendar plugin = JavaPlugin.getPlugin(AdventCalendar.class);
    FileConfiguration config = plugin.getConfig();
    FileConfiguration strings = GetStrings.get();
    String prefix = strings.getString("prefix");

    public CalendarMenu(PlayerMenuUtility playerMenuUtility) {
        super(playerMenuUtility);
    }

    @Override
    public String getMenuName() {
        return IridiumColorAPI.process(config.getString("title"));
    }

    @Override
    public int getSlots() {
        // Six rows of nine slots. The slot numbers used in setMenuItems and handleMenu, up to 53
        // for the close button, depend on this size.
        return 54;
    }

    @Override
    public boolean cancelAllClicks() {
        return true;
    }

    @Override
    public void handleMenu(InventoryClickEvent e) throws MenuManagerNotSetupException, MenuManagerException {
        // Only plain left and right clicks are processed, and every other click type is cancelled
        // here. The two clicks differ only at the end of checkGift, where a right click keeps the
        // menu open after a successful claim; the failure branches close it anyway.
        if (e.getClick()==ClickType.LEFT || e.getClick() == ClickType.RIGHT) {
            // Background and close items carry no day tag, so they are filtered out by material
            // before the tag lookup is attempted.
            Material filler = Material.getMaterial(config.getString("filler-material"));
            Material close = Material.getMaterial(config.getString("close-material"));
            int slot = e.getSlot();
            // Slot 53 holds the close button
            if (slot == 53) {
                // Closing does not return, so the click still falls through to the type checks
                // below, where the close material is skipped.
                e.getView().close();
            }
            if (e.getCurrentItem().getType() != filler) {
                if (e.getCurrentItem().getType() != close) {
                    ItemStack item = e.getCurrentItem();
                    ItemMeta meta = item.getItemMeta();
                    // This must be the same key that getPresent writes. Any clicked item carrying
                    // an integer under it is treated as the gift for that day number.
                    NamespacedKey key = new NamespacedKey(plugin, "gift-date");
                    PersistentDataContainer container = meta.getPersistentDataContainer();
                    if (container.has(key, PersistentDataType.INTEGER)) {
                        int num = container.get(key, PersistentDataType.INTEGER);
                        checkGift(e, num);
                    } else {
                        plugin.getLogger().warning("No Number NBT Data found");
                    }
                }
            }
        } else {
            e.setCancelled(true);
        }
    }

    @Override
    public void setMenuItems() {

        // This flag decides both how many gifts are placed, 24 or 25, and which fifth-row slots
        // the last ones occupy.
        boolean cday = config.getBoolean("25-day");
        Material filler = Material.getMaterial(config.getString("filler-material"));
        ItemStack bg = makeItem(filler, IridiumColorAPI.process("&r"));
        Material closeMat = Material.getMaterial(config.getString("close-material"));
        String closeName = config.getString("close-name");
        // Only %player% and %prefix% are replaced in the close button's name.
        ItemStack close = makeItem(closeMat, IridiumColorAPI.process(closeName.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%prefix%", prefix)));

        // Gifts 1 to 21 fill three rows of seven at columns two to eight: slots 10-16, 19-25 and
        // 28-34. With 25 days, gifts 22-25 take slots 37-40 from column two. With 24 days, gifts
        // 22-24 take slots 39-41, centred under the rows above.
        inventory.setItem(10, getPresent(1));
        inventory.setItem(11, getPresent(2));
        inventory.setItem(12, getPresent(3));
        inventory.setItem(13, getPresent(4));
        inventory.setItem(14, getPresent(5));
        inventory.setItem(15, getPresent(6));
        inventory.setItem(16, getPresent(7));
        inventory.setItem(19, getPresent(8));
        inventory.setItem(20, getPresent(9));
        inventory.setItem(21, getPresent(10));
        inventory.setItem(22, getPresent(11));
        inventory.setItem(23, getPresent(12));
        inventory.setItem(24, getPresent(13));
        inventory.setItem(25, getPresent(14));
        inventory.setItem(28, getPresent(15));
        inventory.setItem(29, getPresent(16));
        inventory.setItem(30, getPresent(17));
        inventory.setItem(31, getPresent(18));
        inventory.setItem(32, getPresent(19));
        inventory.setItem(33, getPresent(20));
        inventory.setItem(34, getPresent(21));
        //Checks to see if 25th day is enabled in Calendar Settings
        if (cday){
            //slots to acommodate 25 days of Advent instead of the traditional 24
            inventory.setItem(37, getPresent(22));
            inventory.setItem(38, getPresent(23));
            inventory.setItem(39, getPresent(24));
            inventory.setItem(40, getPresent(25));
        } else {
            //slots with 24 days of Advent
            inventory.setItem(39, getPresent(22));
            inventory.setItem(40, getPresent(23));
            inventory.setItem(41, getPresent(24));
        }

        // Slot 53 is the bottom-right corner, which handleMenu treats as the close button.
        inventory.setItem(53, close);

        setFillerGlass(bg);

    }

    /**
     *
     * @param num - Gift number we're getting
     * @return item created
     */
    public ItemStack getPresent(int num) {

        //Date variables
        String zoneId = config.getString("time-zone");
        // The date is taken in the configured zone, and ZoneId.of throws if "time-zone" is not a
        // valid zone ID. calendarDay then turns the local date into a day index.
        Clock clock = Clock.system(ZoneId.of(zoneId));
        LocalDateTime now = LocalDateTime.now(clock);
        int day = calendarDay(now);

        boolean showNums = config.getBoolean("display-numbers-on-gifts");
        boolean expired = config.getBoolean("allow-expired-claims");

        // This is looked up per gift, so building the menu makes one database query for each day
        // shown.
        boolean claimed = AdventCalendar.getInstance().getDatabase().hasClaimed(playerMenuUtility.getOwner(), num);

        ItemStack item = new ItemStack(Material.AIR);
        String colorCode;
        Material material;
        String texture;
        int customModelData;

        //If gift has been claimed or its day has passed without expired claims allowed, make the item dull. Otherwise, make it normal
        if (claimed || (num < day && !expired)) {
            // Each day needs its own days-material entry, because Material.valueOf throws when the
            // name is missing or is not an exact constant. Example: on day 5 with expired claims
            // off, gift 3 gets the claimed look even if it was never claimed, while gifts 5 and
            // later get the normal look.
            colorCode = config.getString(String.format("days-material.%1$s.claimed-color", num));
            material = Material.valueOf(config.getString(String.format("days-material.%1$s.claimed-material", num)));
            texture = config.getString(String.format("days-material.%1$s.claimed-texture", num));
            customModelData = config.getInt(String.format("days-material.%1$s.claimed-custom-model-data", num));
        } else {
            colorCode = config.getString(String.format("days-material.%1$s.color", num));
            material = Material.valueOf(config.getString(String.format("days-material.%1$s.material", num)));
            texture = config.getString(String.format("days-material.%1$s.texture", num));
            customModelData = config.getInt(String.format("days-material.%1$s.custom-model-data", num));
        }

        // skull texture being set based on previous setting of material in this method
        if(material== Material.PLAYER_HEAD){
            // For heads, the whole stack comes from SkullProfile and replaces the AIR placeholder.
            // Other materials simply retype the placeholder.
            item = SkullProfile.getSkull(texture);
        } else {
            item.setType(material);
        }

        String giftName = config.getString("gift-name");

        NamespacedKey key = new NamespacedKey(plugin, "gift-date");

        ItemMeta meta = item.getItemMeta();

        // getInt returns 0 for a missing key, so 0 is treated as "no custom model data".
        if (customModelData != 0){
            meta.setCustomModelData(customModelData);
        }

        // The colour code is placed before the filled-in name, so after IridiumColorAPI processing
        // it colours the whole name.
        meta.setDisplayName(IridiumColorAPI.process(colorCode + giftName.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
        // This stored day number is what handleMenu reads to identify the clicked gift. The
        // display name and the stack amount play no part in that.
        meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, num);
        item.setItemMeta(meta);

        //Sets the amount of the gift to its corresponding number if turned on in Calendar Settings
        if (showNums) {
            // The stack count shows the day number on the slot; for example, gift 12 becomes a
            // stack of 12.
            item.setAmount(num);
        }

        return item;

    }

    /**
     *
     * @param e Passed handleMenu Event
     * @param num - Gift Number
     */
    public void checkGift(InventoryClickEvent e, int num){

        //Pulling strings and config options into variables
        String zoneId = plugin.getConfig().getString("time-zone");
        // The day is recomputed at click time, so a menu left open across midnight still judges
        // claims against the current day.
        Clock clock = Clock.system(ZoneId.of(zoneId));
        LocalDateTime now = LocalDateTime.now(clock);
        int day = calendarDay(now);
        String targetMonth =  config.getString("calendar-month");
        String errorExpiredMessage = strings.getString("error-expired-message");
        String errorGiftMessage = strings.getString("error-gift-message");
        String errorIPMessage = strings.getString("error-ip-message");
        String errorClaimedMessage = strings.getString("error-claimed-message");
        String errorInventoryMessage = strings.getString("error-inventory-message");
        int maxClaimsPerIP = config.getInt("max-claims-per-ip");
        boolean allowExpired = config.getBoolean("allow-expired-claims");

        // The checks below run in a fixed order, and only the first failing one sends its message:
        // already claimed, per-IP limit, expired, not yet due, then inventory space.
        Player player = playerMenuUtility.getOwner();

        //Checks to see if the player who trying to get the reward has already gotten it
        if (AdventCalendar.getInstance().getDatabase().hasClaimed(player, num)) {

            player.sendMessage(IridiumColorAPI.process(errorClaimedMessage.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_PLACE, SoundCategory.BLOCKS, 5.0f, 1.0f);
            e.getView().close();

        }
        //A limit of -1 disables the per-IP claim check
        else if (maxClaimsPerIP != -1 && maxClaimsPerIP <= AdventCalendar.getInstance().getDatabase().getIPCount(player, num)) {

            // The limit must exceed the stored count. With a limit of 2, a count of 2 for this day
            // already blocks the claim.
            player.sendMessage(IridiumColorAPI.process(errorIPMessage.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_PLACE, SoundCategory.BLOCKS, 5.0f, 1.0f);
            e.getView().close();

        }

        //Prevents claiming presents of past days unless expired claims are allowed
        else if (num < day && !allowExpired){

                playerMenuUtility.getOwner().sendMessage(IridiumColorAPI.process(errorExpiredMessage.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
                playerMenuUtility.getOwner().playSound(playerMenuUtility.getOwner().getLocation(), Sound.BLOCK_ANVIL_PLACE, SoundCategory.BLOCKS, 5.0f, 1.0f);
                e.getView().close();

        } else if (num > day){

            //The gift's day has not come yet. Output a respective error message in chat.
            //Converting the string to a formatted date so that we can see how much time there is between now and then
            LocalDateTime objDate = LocalDateTime.parse(String.format("%1$s/%2$s/%3$s 00:00:00", targetMonth, num, now.getYear()), DateTimeFormatter.ofPattern("MM/d/yyyy HH:mm:ss"));

            //Splits the remaining time into days, hours, minutes and seconds
            long days = now.until(objDate, ChronoUnit.DAYS);
            // The target is midnight on day num of calendar-month in the current year. Each unit
            // is measured from a now already advanced by the larger units, so it holds only the
            // remainder. Example: at 10:30:15 on day 5, gift 7 gives 1 day, then 13 hours, 29
            // minutes and 45 seconds.
            now = now.plusDays(days);
            long hours = now.until(objDate, ChronoUnit.HOURS);
            now = now.plusHours(hours);
            long minutes = now.until(objDate, ChronoUnit.MINUTES);
            now = now.plusMinutes(minutes);
            long seconds = now.until(objDate, ChronoUnit.SECONDS);

            // Placeholders are replaced before String.format runs, so format specifiers in the
            // configured text receive days, hours, minutes and seconds in that order.
            playerMenuUtility.getOwner().sendMessage(IridiumColorAPI.process(String.format(errorGiftMessage
                            .replace("%player%", playerMenuUtility.getOwner().getName())
                            .replace("%day%", String.valueOf(num))
                            .replace("%prefix%", prefix),
                    //Sending all the units of time formatted into the error message
                    days,
                    hours,
                    minutes,
                    seconds)));
            playerMenuUtility.getOwner().playSound(playerMenuUtility.getOwner().getLocation(), Sound.BLOCK_ANVIL_PLACE, SoundCategory.BLOCKS, 5.0f, 1.0f);
            e.getView().close();

        } else if (getEmptySlots(player) < config.getInt(String.format("rewards.%s.slots-required", num))) {

            // A reward without slots-required reads as 0 and always passes this check.
            player.sendMessage(IridiumColorAPI.process(errorInventoryMessage.replace("%player%", player.getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_PLACE, SoundCategory.BLOCKS, 5.0f, 1.0f);
            e.getView().close();

        }

        else {

            // This is reached only when the gift's day is today, or when it is a past day and
            // expired claims are allowed.
            giveGift(e, num);

        }

        // Check to see if right click was NOT used
        if (e.getClick() != ClickType.RIGHT) {
            // If the click made was NOT a right click, close the menu.
            e.getView().close();
        }
    }

    /**
     *
     * @param e Passed handleMenu event
     * @param num - Number of the gift in question
     */
    public void giveGift(InventoryClickEvent e, int num){
        Player player = playerMenuUtility.getOwner();
        // Commands are read as a list under rewards.<num>.commands. A missing list reads as empty,
        // and the claim message and claim record still happen.
        String giftPath = String.format("rewards.%s.commands", num);
        String message = strings.getString("claim-message");

        player.sendMessage(IridiumColorAPI.process(message.replace("%player%", player.getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, SoundCategory.BLOCKS, 5.0f, 1.0f);

        List<String> commands = config.getStringList(giftPath);

        for (String command : commands){
            // Only %player% is replaced here. PlaceholderAPI, when present, then resolves the
            // remaining placeholders against the clicking player.
            command = command.replace("%player%", player.getName());
            //Parses PAPI placeholders if it is installed
            if (AdventCalendar.hasPAPI){
                command = PlaceholderAPI.setPlaceholders((Player)e.getWhoClicked(), command);
            }
            //Runs each command from the reward
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command);
        }

        // The claim is written after every command has been dispatched. This record is what
        // hasClaimed reads to refuse a second claim for the day.
        AdventCalendar.getInstance().getDatabase().addClaim(player, num);

    }

    // Today counted from the 1st of the calendar month: below 1 before that month, past its last day after it
    private int calendarDay(LocalDateTime now) {
        // Example with calendar-month 12: on 5 December the span from the 1st is 4 days, giving 5;
        // on 30 November it is -1, giving 0. The month is placed in the current year, so a January
        // date gives a large negative value.
        return (int) ChronoUnit.DAYS.between(now.toLocalDate().withMonth(Integer.parseInt(config.getString("calendar-month"))).withDayOfMonth(1), now.toLocalDate()) + 1;
    }

    public int getEmptySlots(Player p){

        // Occupied entries of getContents are counted, then each empty off-hand and armor slot is
        // added, so those five slots always count as taken. With 41 contents, a player holding 10
        // storage items and a helmet gets i = 10 + 1 + 1 + 3 = 15, leaving 26 free slots.
        PlayerInventory inventory = p.getInventory();
        ItemStack[] cont = inventory.getContents();
        int i = 0;
        for (ItemStack item : cont) {
            if (item != null) {
                if (item.getType() != Material.AIR) {
                    i++;
                }
            }
        }
        // Empty off-hand and armor slots are not usable storage, so they count as taken
        if (inventory.getItemInOffHand().getType() ==  Material.AIR) i++;
        for (ItemStack item : inventory.getArmorContents()) {
            if (item == null || item.getType() == Material.AIR) {
                i++;
            }
        }
        return cont.length-i;
    }

}
