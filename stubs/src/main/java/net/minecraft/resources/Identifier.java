// Stand-in for Minecraft's Identifier: namespace:path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public String getPath() {
        return path;
    }
}
