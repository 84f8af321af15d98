// Stand-in for Minecraft's Player entity.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public abstract class Player extends Entity {
    /**
     * Unlike Minecraft's Player constructor, this stub's constructor takes an entity type.
     */
    protected Player(EntityType type) {
        super(type);
    }
}
