/*
 * Holds the mod's runtime settings as static state: a master switch, two mode flags, and a map of
 * per-pair overrides keyed "<projectile>.vs.<target>". These settings are mirrored to a properties
 * file. load fills the state from that file or seeds and writes defaults. Each setter updates the
 * state and rewrites the whole file through save. isCombinationEnabled resolves a projectile and
 * target entity against the overrides. The flags are volatile and the map is synchronized, so
 * updates made by one thread are visible to readers on another.
 */
package sh.lyosha.projectileghostfix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProjectileGhostFixConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("ProjectileGhostFix");
    private static final Path CONFIG_PATH = Path.of("config", "projectile-ghost-fix", "projectile-ghost-fix.properties");
    private static final String WILDCARD = "any";

    /**
     * The TreeMap keeps keys sorted, so listings and the saved file are alphabetical. The
     * synchronized wrapper guards single calls only, and iteration must lock the map as
     * listOverrides does.
     */
    private static final Map<String, Boolean> overrides = Collections.synchronizedMap(new TreeMap<>());

    /**
     * Apart from the wildcard, these must match the strings classifyTarget can return, or
     * overrides for a kind would never be looked up.
     */
    public static final List<String> TARGET_KINDS = List.of("player", "projectile", "other", WILDCARD);
    public static final List<String> PROJECTILE_SUGGESTIONS = List.of(
            "wind_charge", "ender_pearl", "snowball", "egg",
            "fireball", "small_fireball", "wither_skull", "dragon_fireball",
            "shulker_bullet", "llama_spit", "trident",
            "arrow", "spectral_arrow",
            WILDCARD);

    public enum Mode {
        RAYSTART_INSIDE("raystart_inside"),
        SWEPT_VOLUME("swept_volume");

        public final String key;
        Mode(String key) {
            this.key = key;
        }

        /**
         * Returns null for unknown keys. A null argument also gives null, because
         * equalsIgnoreCase(null) is false.
         */
        public static Mode fromKey(String raw) {
            for (Mode m : values()) {
                if (m.key.equalsIgnoreCase(raw)) {
                    return m;
                }
            }
            return null;
        }

        public static List<String> keys() {
            List<String> out = new ArrayList<>(values().length);
            for (Mode m : values()) {
                out.add(m.key);
            }
            return out;
        }
    }

    /**
     * These defaults apply until load runs and match the values load uses when no file exists.
     */
    public static volatile boolean enabled = true;
    public static volatile boolean modeRaystartInside = true;
    public static volatile boolean modeSweptVolume = true;

    private ProjectileGhostFixConfig() {}

    /**
     * Only the path of the entity type id is used, matching normalise, which strips a "minecraft:"
     * prefix. For example, an arrow hitting a player checks "arrow.vs.player", then
     * "arrow.vs.any", then "any.vs.player", and allows the combination if none is set.
     * "any.vs.any" is never consulted.
     */
    public static boolean isCombinationEnabled(Entity projectile, Entity target) {
        String projKey = registryPath(projectile);
        String targetKey = classifyTarget(target);

        // Most specific override wins: exact pair, then projectile vs any, then any vs target.
        Boolean value = overrides.get(projKey + ".vs." + targetKey);
        if (value != null) return value;

        value = overrides.get(projKey + ".vs." + WILDCARD);
        if (value != null) return value;

        value = overrides.get(WILDCARD + ".vs." + targetKey);
        if (value != null) return value;

        return true;
    }

    public static boolean isModeEnabled(Mode mode) {
        return switch (mode) {
            case RAYSTART_INSIDE -> modeRaystartInside;
            case SWEPT_VOLUME -> modeSweptVolume;
        };
    }

    /**
     * Every change triggers a full file write through save, performed by the calling thread.
     */
    public static void setModeEnabled(Mode mode, boolean value) {
        switch (mode) {
            case RAYSTART_INSIDE -> modeRaystartInside = value;
            case SWEPT_VOLUME -> modeSweptVolume = value;
        }
        save();
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        save();
    }

    /**
     * Both parts are normalised, so differently typed names for the same pair replace one key
     * instead of adding another.
     */
    public static void setOverride(String projectile, String target, boolean enabled) {
        overrides.put(pairKey(projectile, target), enabled);
        save();
    }

    /**
     * The file is rewritten only when a key was actually removed.
     */
    public static boolean clearOverride(String projectile, String target) {
        boolean removed = overrides.remove(pairKey(projectile, target)) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    /**
     * The copy is made while holding the map's monitor, as iterating a synchronizedMap requires.
     * Callers can then iterate the result without locking.
     */
    public static Map<String, Boolean> listOverrides() {
        synchronized (overrides) {
            return new TreeMap<>(overrides);
        }
    }

    /**
     * Clearing first means that keys deleted from the file disappear on reload.
     */
    public static void load() {
        overrides.clear();

        if (!Files.exists(CONFIG_PATH)) {
            enabled = true;
            modeRaystartInside = true;
            modeSweptVolume = true;
            // This seeds the same single override that writeDefault puts in the file, so memory
            // and disk agree.
            overrides.put("wind_charge.vs.player", false);
            writeDefault();
            return;
        }

        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(CONFIG_PATH)) {
            props.load(in);
        } catch (IOException e) {
            LOGGER.warn("[ProjectileGhostFix] failed to read {}: {}", CONFIG_PATH, e.getMessage());
            // Returning here leaves no overrides and the flags unchanged.
            return;
        }

        // Missing keys default to true. Any other text that is not "true" in some casing, such as
        // "yes", parses as false.
        enabled = Boolean.parseBoolean(props.getProperty("enabled", "true"));
        modeRaystartInside = Boolean.parseBoolean(props.getProperty("modes.raystart_inside", "true"));
        modeSweptVolume = Boolean.parseBoolean(props.getProperty("modes.swept_volume", "true"));

        // Only keys containing ".vs." become overrides. They are stored exactly as written,
        // without the normalise step that setOverride applies.
        for (String key : props.stringPropertyNames()) {
            if (key.equals("enabled") || key.startsWith("modes.")) {
                continue;
            }
            if (key.contains(".vs.")) {
                overrides.put(key, Boolean.parseBoolean(props.getProperty(key)));
            }
        }
    }

    /**
     * Synchronized on the class so concurrent saves do not interleave writes. The file is
     * regenerated from memory, so any hand-written comments or unrecognised keys are dropped. On
     * an IOException only a warning is logged, and the in-memory state stays as set.
     */
    public static synchronized void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            StringBuilder sb = new StringBuilder();
            sb.append(HEADER);
            sb.append("enabled=").append(enabled).append('\n');
            sb.append('\n');
            sb.append("modes.raystart_inside=").append(modeRaystartInside).append('\n');
            sb.append("modes.swept_volume=").append(modeSweptVolume).append('\n');
            sb.append('\n');
            Map<String, Boolean> snapshot = listOverrides();
            if (snapshot.isEmpty()) {
                sb.append("# (No per-pair overrides. Add via /projectileghostfix pair set <proj> <target> <on|off>.)\n");
            } else {
                sb.append("# Per-pair overrides. Manage with /projectileghostfix pair.\n");
                for (Map.Entry<String, Boolean> entry : snapshot.entrySet()) {
                    sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                }
            }
            Files.writeString(CONFIG_PATH, sb.toString());
        } catch (IOException e) {
            LOGGER.warn("[ProjectileGhostFix] failed to save config: {}", e.getMessage());
        }
    }

    /**
     * The written text must stay in step with the state load assigns just before calling this
     * method.
     */
    private static void writeDefault() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, HEADER
                    + "enabled=true\n"
                    + "\n"
                    + "modes.raystart_inside=true\n"
                    + "modes.swept_volume=true\n"
                    + "\n"
                    + "# Per-pair overrides. Manage with /projectileghostfix pair.\n"
                    + "wind_charge.vs.player=false\n");
        } catch (IOException e) {
            LOGGER.warn("[ProjectileGhostFix] failed to write default config: {}", e.getMessage());
        }
    }

    private static String pairKey(String projectile, String target) {
        return normalise(projectile) + ".vs." + normalise(target);
    }

    /**
     * For example, "  Minecraft:Wind_Charge " becomes "wind_charge". Only the "minecraft:" prefix
     * is stripped, so other namespaces remain in the key.
     */
    private static String normalise(String value) {
        String trimmed = value.trim().toLowerCase(Locale.ROOT);
        if (trimmed.startsWith("minecraft:")) {
            trimmed = trimmed.substring("minecraft:".length());
        }
        return trimmed;
    }

    /**
     * Yields "unknown" when the type has no registry key, so only overrides naming "unknown" or
     * "any" can apply.
     */
    private static String registryPath(Entity entity) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return id == null ? "unknown" : id.getPath();
    }

    /**
     * Players are tested first. Anything that is neither a player nor a projectile falls into
     * "other".
     */
    private static String classifyTarget(Entity entity) {
        if (entity instanceof Player) {
            return "player";
        }
        if (entity instanceof Projectile) {
            return "projectile";
        }
        return "other";
    }

    /**
     * Built only from literals, so this is a compile-time constant. save can use it even though it
     * is declared last.
     */
    private static final String HEADER =
            "# ProjectileGhostFix configuration.\n"
            + "# Use /projectileghostfix commands or edit this file and run /projectileghostfix reload.\n"
            + "#\n"
            + "# enabled=false makes collision checks pass through to vanilla.\n"
            + "# modes.raystart_inside handles starts inside the target box.\n"
            + "# modes.swept_volume handles projectile/target paths crossing in the same tick.\n"
            + "# Pair overrides use <projectile>.vs.<target>.\n"
            + "# <projectile> = entity registry path, such as wind_charge, ender_pearl, arrow, or any.\n"
            + "# <target> = player, projectile, other, or any.\n"
            + "# Default: keep wind-charge-vs-player collision vanilla.\n"
            + "\n";
}
