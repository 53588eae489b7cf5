// Stand-in for Bukkit's PlayerProfile: here it only carries the textures of a skin.
package org.bukkit.profile;

public class PlayerProfile {

    private PlayerTextures textures = new PlayerTextures();

    public PlayerTextures getTextures() {
        return textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures;
    }
}
