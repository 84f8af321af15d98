// Stand-in for Minecraft's level-based PermissionSet: a plain player has level 0, a gamemaster 2,
// the server console 4.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(int permission) {
        return level >= permission;
    }
}
