/*
 * Fabric entry point. It loads the config from disk before registering the command callback, so
 * settings are populated before any command or collision check reads them.
 */
package sh.lyosha.projectileghostfix;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProjectileGhostFixMod implements ModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("ProjectileGhostFix");

    @Override
    public void onInitialize() {
        ProjectileGhostFixConfig.load();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ProjectileGhostFixCommand.register(dispatcher));
        LOGGER.info("[ProjectileGhostFix] initialized");
    }
}
