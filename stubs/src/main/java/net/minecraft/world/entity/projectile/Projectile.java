// Stand-in for Minecraft's Projectile entity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public abstract class Projectile extends Entity {
    /**
     * Minecraft's constructor also takes a Level, which this stub's omits.
     */
    protected Projectile(EntityType type) {
        super(type);
    }
}
