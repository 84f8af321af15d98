/*
 * Tests the config's static state directly. Each test deletes the config folder and loads again,
 * which restores the defaults. Entities are anonymous subclasses of Projectile, Player and plain
 * Entity, each with a type registered under a minecraft id. The tests check which override wins
 * for a projectile and target pair, how targets are classed, what load does when the file is
 * missing or unreadable, and that file values are taken literally.
 */
package sh.lyosha.projectileghostfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sh.lyosha.projectileghostfix.ProjectileGhostFixConfig.clearOverride;
import static sh.lyosha.projectileghostfix.ProjectileGhostFixConfig.isCombinationEnabled;
import static sh.lyosha.projectileghostfix.ProjectileGhostFixConfig.listOverrides;
import static sh.lyosha.projectileghostfix.ProjectileGhostFixConfig.load;
import static sh.lyosha.projectileghostfix.ProjectileGhostFixConfig.setOverride;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProjectileGhostFixConfigTest {
    /**
     * The path is relative to the working directory; ProjectileGhostFixCommandTest imports it
     * statically.
     */
    static final Path CONFIG = Path.of("config", "projectile-ghost-fix", "projectile-ghost-fix.properties");

    /**
     * Each entity gets its own type registered under minecraft:<name>, so the registry maps it
     * back to a name such as arrow that override keys can use.
     */
    private final Entity windCharge = new Projectile(type("wind_charge")) {};
    private final Entity arrow = new Projectile(type("arrow")) {};
    private final Entity player = new Player(type("player")) {};
    private final Entity zombie = new Entity(type("zombie")) {};

    /** Removes config/ of the working directory, which surefire keeps under target/. */
    static void resetConfig() throws IOException {
        if (Files.exists(Path.of("config"))) {
            try (Stream<Path> paths = Files.walk(Path.of("config"))) {
                // Reverse order visits children before their folders, so each folder is empty by
                // the time it is deleted.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    private static EntityType type(String path) {
        return BuiltInRegistries.ENTITY_TYPE.register(new Identifier("minecraft", path), new EntityType());
    }

    @BeforeEach
    void defaults() throws IOException {
        resetConfig();
        load();
    }

    @Test
    void theMostSpecificOverrideWinsAndAnyVsAnyIsNeverConsulted() {
        setOverride("wind_charge", "any", true);
        setOverride("any", "player", false);
        // Traced: the default wind_charge.vs.player=false is the exact pair and beats both
        // wind_charge.vs.any=true and any.vs.player=false.
        assertFalse(isCombinationEnabled(windCharge, player));
        clearOverride("wind_charge", "player");
        // With the exact pair gone, the projectile-specific wind_charge.vs.any=true beats the
        // target-specific any.vs.player=false.
        assertTrue(isCombinationEnabled(windCharge, player));
        clearOverride("wind_charge", "any");
        // Only any.vs.player=false is left, so it decides.
        assertFalse(isCombinationEnabled(windCharge, player));
        setOverride("any", "any", false);
        // An any.vs.any override has no effect; the pair stays enabled.
        assertTrue(isCombinationEnabled(windCharge, zombie));
    }

    @Test
    void targetsClassAsPlayerProjectileOrOther() {
        setOverride("arrow", "projectile", false);
        assertFalse(isCombinationEnabled(arrow, windCharge));
        // A zombie is a plain Entity, so it is classed as other, not projectile.
        assertTrue(isCombinationEnabled(arrow, zombie));
        setOverride("arrow", "other", false);
        assertFalse(isCombinationEnabled(arrow, zombie));
        // A player is classed only as player, so neither the projectile nor the other override
        // applies to it.
        assertTrue(isCombinationEnabled(arrow, player));
    }

    @Test
    void aMissingFileResetsTheFlagsButAnUnreadableOneKeepsThem() throws IOException {
        ProjectileGhostFixConfig.setEnabled(false);
        setOverride("arrow", "any", true);
        resetConfig();
        load();
        assertTrue(ProjectileGhostFixConfig.enabled);
        // With the file missing, load puts master back on and restores only the default override.
        assertEquals(Map.of("wind_charge.vs.player", false), listOverrides());

        ProjectileGhostFixConfig.setEnabled(false);
        resetConfig();
        // A folder at the file's own path makes reading fail; master stays off while the overrides
        // come back empty.
        Files.createDirectories(CONFIG);
        load();
        assertFalse(ProjectileGhostFixConfig.enabled);
        assertEquals(Map.of(), listOverrides());
    }

    @Test
    void fileValuesAreTakenAsWritten() throws IOException {
        Files.writeString(CONFIG, "enabled=ture\nstray=false\nArrow.vs.player=false\n");
        load();
        // ture is not true, so master ends up off.
        assertFalse(ProjectileGhostFixConfig.enabled);
        assertEquals(Map.of("Arrow.vs.player", false), listOverrides());
        // The key keeps its capital A and does not match the arrow entity, so the pair falls back
        // to enabled.
        assertTrue(isCombinationEnabled(arrow, player));
    }
}
