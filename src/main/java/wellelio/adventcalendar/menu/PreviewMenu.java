/*
 * Shows the calendar's 54-slot layout as a preview where any gift can be clicked to try its
 * reward. getPresent draws gifts 1 to 15 in their claimed look with an explanatory lore and the
 * rest in their normal look, tagging each with its day under "gift-date". handleMenu reads that
 * tag from a clicked item and calls giveGift directly. giveGift checks only inventory space before
 * running the day's commands; it skips the claimed, per-IP and date checks and records no claim.
 */
package wellelio.adventcalendar.menu;

import wellelio.adventcalendar.AdventCalendar;
import wellelio.adventcalendar.configs.GetStrings;
import wellelio.adventcalendar.util.SkullProfile;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.kodysimpson.simpapi.colors.ColorTranslator;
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

public class PreviewMenu extends Menu {

    /**
     * These are read once, when the preview is constructed. The prefix string is substituted for
     * %prefix% in names, messages and commands.
     */
    AdventCalendar plugin = JavaPlugin.getPlugin(AdventCalendar.class);
    FileConfiguration config = plugin.getConfig();
    FileConfiguration strings = GetStrings.get();
    String prefix = strings.getString("prefix");

    public PreviewMenu(PlayerMenuUtility playerMenuUtility) {
        super(playerMenuUtility);
    }

    @Override
    public String getMenuName() {
        // Appends a grey [Preview] tag to the configured title. Colours here go through SimpAPI's
        // ColorTranslator, while item names use IridiumColorAPI.
        return ColorTranslator.translateColorCodes(String.format("%s &7[Preview]", plugin.getConfig().getString("title")));
    }

    @Override
    public int getSlots() {
        return 54;
    }

    @Override
    public boolean cancelAllClicks() {
        return true;
    }

    @Override
    public void handleMenu(InventoryClickEvent e) throws MenuManagerNotSetupException, MenuManagerException {
        // Only plain left and right clicks are processed, and every other click type is cancelled.
        if(e.getClick()==ClickType.LEFT || e.getClick() == ClickType.RIGHT) {
            Material filler = Material.getMaterial(config.getString("filler-material"));
            Material close = Material.getMaterial(config.getString("close-material"));
            int slot = e.getSlot();
            // Slot 53 holds the close button
            if (slot == 53) {
                // Closing does not return, so the click falls through to the type checks, where
                // the close material is skipped.
                e.getView().close();
            }
            if (e.getCurrentItem().getType() != filler) {
                if (e.getCurrentItem().getType() != close) {
                    ItemStack item = e.getCurrentItem();
                    ItemMeta meta = item.getItemMeta();
                    NamespacedKey key = new NamespacedKey(plugin, "gift-date");
                    PersistentDataContainer container = meta.getPersistentDataContainer();
                    if (container.has(key, PersistentDataType.INTEGER)) {
                        int num = container.get(key, PersistentDataType.INTEGER);
                        // No claim, date or IP check happens here; any tagged gift goes straight
                        // to giveGift.
                        giveGift(e, num);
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

        boolean cday = config.getBoolean("25-day");
        Material filler = Material.getMaterial(config.getString("filler-material"));
        ItemStack bg = makeItem(filler, IridiumColorAPI.process("&r"));
        Material closeMat = Material.getMaterial(config.getString("close-material"));
        String closeName = config.getString("close-name");
        ItemStack close = makeItem(closeMat, IridiumColorAPI.process(closeName.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%prefix%", prefix)));

        // The layout matches the calendar menu: three rows of seven, then slots 37-40 with 25 days
        // or the centred slots 39-41 with 24.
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

        inventory.setItem(53, close);

        setFillerGlass(bg);

    }

    /**
     *
     * @param num - Gift number we're getting
     * @return item created
     */
    public ItemStack getPresent(int num) {

        // There is no clock or database lookup, so each gift's look depends only on its number and
        // the config.
        boolean showNums = config.getBoolean("display-numbers-on-gifts");

        ItemStack item = new ItemStack(Material.AIR);
        String colorCode;
        Material material;
        String texture;
        int customModelData;

        // The first 15 gifts are shown in their claimed look for the preview
        if (num < 16) {
            // For example, gift 15 reads the claimed-* keys and gift 16 the normal ones, so both
            // looks appear at once. Material.valueOf throws if either configured name is missing
            // or invalid.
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
            item = SkullProfile.getSkull(texture);
        } else {
            item.setType(material);
        }

        String giftName = config.getString("gift-name");

        NamespacedKey key = new NamespacedKey(plugin, "gift-date");

        ItemMeta meta = item.getItemMeta();

        if (customModelData != 0){
            meta.setCustomModelData(customModelData);
        }

        // The lore is added only to gifts drawn in the claimed look, matching the num < 16 branch
        // above.
        if(num<16) {
            List<String> lore = new ArrayList<String>();
            lore.add("These items are not claimed,");
            lore.add("but appear this way in order to test");
            lore.add("how claimed items look in the GUI");
            lore.add("You can still click on them to test out the commands");
            meta.setLore(lore);
        }

        meta.setDisplayName(IridiumColorAPI.process(colorCode + giftName.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
        // This is the same tag that handleMenu reads to know which day's commands to run.
        meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, num);
        item.setItemMeta(meta);

        //Sets the amount of the gift to its corresponding number if turned on in Calendar Settings
        if (showNums) {
            // The stack count shows the day number when that option is enabled.
            item.setAmount(num);
        }

        return item;

    }

    /**
     *
     * @param e Passed handleMenu event
     * @param num - Number of the gift in question
     */
    public void giveGift(InventoryClickEvent e, int num){
        Player player = playerMenuUtility.getOwner();
        String giftPath = String.format("rewards.%s.commands", num);
        String message = strings.getString("claim-message");
        String errorInventoryMessage = strings.getString("error-inventory-message");

        // Inventory space is the only check. A missing slots-required reads as 0 and always
        // passes.
        if (getEmptySlots(playerMenuUtility.getOwner()) < config.getInt(String.format("rewards.%s.slots-required", num))) {

            playerMenuUtility.getOwner().sendMessage(IridiumColorAPI.process(errorInventoryMessage.replace("%player%", playerMenuUtility.getOwner().getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
            playerMenuUtility.getOwner().playSound(playerMenuUtility.getOwner().getLocation(), Sound.BLOCK_ANVIL_PLACE, SoundCategory.BLOCKS, 5.0f, 1.0f);
            e.getView().close();

        } else {

            player.sendMessage(IridiumColorAPI.process(message.replace("%player%", player.getName()).replace("%day%", String.valueOf(num)).replace("%prefix%", prefix)));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, SoundCategory.BLOCKS, 5.0f, 1.0f);

            // No claim is recorded, so the same gift can be run again. After a right click the
            // menu stays open for further tests; a left click closes it.
            List<String> commands = config.getStringList(giftPath);

            for (String command : commands) {
                // Unlike the calendar menu's giveGift, %prefix% is also replaced in each command
                // before PlaceholderAPI runs.
                command = command.replace("%player%", player.getName()).replace("%prefix%", prefix);
                //Parses PAPI placeholders if it is installed
                if (AdventCalendar.hasPAPI) {
                    command = PlaceholderAPI.setPlaceholders((Player) e.getWhoClicked(), command);
                }
                //Runs each command from the reward
                plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command);
            }

            // Check to see if right click was NOT used
            if (e.getClick() != ClickType.RIGHT) {
                // If the click made was NOT a right click, close the menu.
                e.getView().close();
            }

        }
    }

    public int getEmptySlots(Player p){

        // This is the same count as in the calendar menu: empty off-hand and armor slots are added
        // to the occupied ones, leaving only the free main storage slots in the result.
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
