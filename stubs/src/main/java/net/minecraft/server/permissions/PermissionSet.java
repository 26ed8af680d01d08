// Stand-in for Minecraft's PermissionSet (net.minecraft.server.permissions), which no registry reached here serves.
package net.minecraft.server.permissions;

/** The permission level a command source holds. */
public record PermissionSet(int level) {

    public boolean hasPermission(int required) {
        return level >= required;
    }
}
