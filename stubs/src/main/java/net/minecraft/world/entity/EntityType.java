// Stand-in for Minecraft's EntityType: a kind of entity, named by its registry id.
package net.minecraft.world.entity;

public final class EntityType {
}
