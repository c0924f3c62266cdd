// Stand-in for Minecraft's LocalPlayer: position, UUID, and sounds printed as they play.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.sounds.SoundEvent;

public class LocalPlayer {
    private final UUID uuid = UUID.randomUUID();
    private double x, y = 64, z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Only prints the sound, whereas the game plays it at the player's position.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.println("[sound] " + sound.location() + " volume " + volume + " pitch " + pitch);
    }
}
