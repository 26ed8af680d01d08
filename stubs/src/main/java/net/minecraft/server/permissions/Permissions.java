// Stand-in for Minecraft's Permissions (net.minecraft.server.permissions), which no registry reached here serves.
package net.minecraft.server.permissions;

/** Permission levels: the console and operators hold the highest, other players none. */
public final class Permissions {

    public static final int COMMANDS_GAMEMASTER = 2;
    public static final int OWNER = 4;

    private Permissions() {
    }
}
