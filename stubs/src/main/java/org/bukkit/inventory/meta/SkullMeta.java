// Stand-in for Bukkit's SkullMeta: the meta of a player head, carrying the profile whose skin it shows.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {

    private PlayerProfile profile;

    public PlayerProfile getOwnerProfile() {
        return profile;
    }

    public void setOwnerProfile(PlayerProfile profile) {
        this.profile = profile;
    }
}
