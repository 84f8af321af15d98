/*
 * Builds the /projectileghostfix command tree on a Brigadier dispatcher and turns each leaf into a
 * call on ProjectileGhostFixConfig, which changes the shared static settings and rewrites the
 * config file, then reports the result to the sender. The status and list commands read the
 * current values. The others validate their arguments where needed, mutate the config, and echo
 * the new state. Handlers return 1 on success and 0 when input is rejected. The list command
 * returns the number of overrides instead.
 */
package sh.lyosha.projectileghostfix;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

public final class ProjectileGhostFixCommand {
    private ProjectileGhostFixCommand() {}

    /**
     * Adds a single root literal. The mod's command registration callback invokes this every time
     * the server rebuilds its command tree.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(command("projectileghostfix"));
    }

    /**
     * The permission check sits on the root node, so a sender without gamemaster permission can
     * neither see nor run any subcommand. The bare root runs the same handler as "status".
     * Suggestions are only hints, because word() accepts any single token. Mode and target are
     * checked later in setMode and setPair. Projectile names are never checked, so any word, such
     * as "zombie", becomes part of an override key.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> command(String name) {
        return Commands.literal(name)
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(ctx -> status(ctx.getSource()))
                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("on")
                        .executes(ctx -> setMaster(ctx.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(ctx -> setMaster(ctx.getSource(), false)))
                .then(Commands.literal("mode")
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        ProjectileGhostFixConfig.Mode.keys(), builder))
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(ctx -> setMode(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "mode"),
                                                BoolArgumentType.getBool(ctx, "value"))))))
                .then(Commands.literal("pair")
                        .then(Commands.literal("set")
                                .then(Commands.argument("projectile", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                                ProjectileGhostFixConfig.PROJECTILE_SUGGESTIONS, builder))
                                        .then(Commands.argument("target", StringArgumentType.word())
                                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                                        ProjectileGhostFixConfig.TARGET_KINDS, builder))
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(ctx -> setPair(
                                                                ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "projectile"),
                                                                StringArgumentType.getString(ctx, "target"),
                                                                BoolArgumentType.getBool(ctx, "value")))))))
                        .then(Commands.literal("clear")
                                .then(Commands.argument("projectile", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                                ProjectileGhostFixConfig.PROJECTILE_SUGGESTIONS, builder))
                                        .then(Commands.argument("target", StringArgumentType.word())
                                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                                        ProjectileGhostFixConfig.TARGET_KINDS, builder))
                                                .executes(ctx -> clearPair(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "projectile"),
                                                        StringArgumentType.getString(ctx, "target"))))))
                        .then(Commands.literal("list")
                                .executes(ctx -> listPairs(ctx.getSource()))))
                .then(Commands.literal("reload")
                        .executes(ctx -> reload(ctx.getSource())));
    }

    /**
     * Mode and master flags are read straight from the volatile fields. The override count comes
     * from a copied map rather than the live synchronized map.
     */
    private static int status(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("ProjectileGhostFix status"), false);
        source.sendSuccess(() -> Component.literal("  master:          " + onOff(ProjectileGhostFixConfig.enabled)), false);
        source.sendSuccess(() -> Component.literal("  raystart_inside: " + onOff(ProjectileGhostFixConfig.modeRaystartInside)), false);
        source.sendSuccess(() -> Component.literal("  swept_volume:    " + onOff(ProjectileGhostFixConfig.modeSweptVolume)), false);
        Map<String, Boolean> overrides = ProjectileGhostFixConfig.listOverrides();
        source.sendSuccess(() -> Component.literal("  overrides:       " + overrides.size()), false);
        return 1;
    }

    private static int setMaster(CommandSourceStack source, boolean value) {
        ProjectileGhostFixConfig.setEnabled(value);
        // The second argument is true here, so the feedback is also broadcast to other operators.
        // Read-only commands pass false, so only the sender sees their output.
        source.sendSuccess(() -> Component.literal("projectileghostfix master " + onOff(value)), true);
        return 1;
    }

    /**
     * Lookup ignores case, so "SWEPT_VOLUME" resolves too. The reply prints the canonical
     * lowercase key rather than what was typed.
     */
    private static int setMode(CommandSourceStack source, String modeKey, boolean value) {
        ProjectileGhostFixConfig.Mode mode = ProjectileGhostFixConfig.Mode.fromKey(modeKey);
        if (mode == null) {
            source.sendFailure(Component.literal("Unknown mode: " + modeKey + " (valid: " + String.join(", ", ProjectileGhostFixConfig.Mode.keys()) + ")"));
            // Returning 0 marks the command as failed for Brigadier callers such as command
            // blocks.
            return 0;
        }
        ProjectileGhostFixConfig.setModeEnabled(mode, value);
        source.sendSuccess(() -> Component.literal("projectileghostfix mode " + mode.key + " " + onOff(value)), true);
        return 1;
    }

    /**
     * The target is matched case-insensitively against TARGET_KINDS, including "any". setOverride
     * then normalises both parts. For example, "Minecraft:Arrow Player on" is stored as
     * "arrow.vs.player", although this message echoes the raw input.
     */
    private static int setPair(CommandSourceStack source, String projectile, String target, boolean value) {
        if (!isValidTarget(target)) {
            source.sendFailure(Component.literal("Invalid target kind: " + target + " (valid: " + String.join(", ", ProjectileGhostFixConfig.TARGET_KINDS) + ")"));
            return 0;
        }
        ProjectileGhostFixConfig.setOverride(projectile, target, value);
        source.sendSuccess(() -> Component.literal("projectileghostfix pair " + projectile + " vs " + target + " = " + onOff(value)), true);
        return 1;
    }

    /**
     * The target is not validated here. An unknown target simply finds no key and reports "no
     * override set". The broadcast flag equals "removed", so only an actual change is announced to
     * other operators. The handler returns 1 either way.
     */
    private static int clearPair(CommandSourceStack source, String projectile, String target) {
        boolean removed = ProjectileGhostFixConfig.clearOverride(projectile, target);
        String result = removed ? "cleared" : "no override set";
        source.sendSuccess(() -> Component.literal("projectileghostfix pair " + projectile + " vs " + target + " " + result), removed);
        return 1;
    }

    /**
     * Works on a sorted copy, so entries appear in alphabetical key order.
     */
    private static int listPairs(CommandSourceStack source) {
        Map<String, Boolean> overrides = ProjectileGhostFixConfig.listOverrides();
        if (overrides.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No ProjectileGhostFix overrides are set."), false);
            // An empty list still returns 1, so the result is not a pure count.
            return 1;
        }
        source.sendSuccess(() -> Component.literal("ProjectileGhostFix overrides (" + overrides.size() + "):"), false);
        for (Map.Entry<String, Boolean> entry : overrides.entrySet()) {
            source.sendSuccess(() -> Component.literal("  " + entry.getKey() + " = " + onOff(entry.getValue())), false);
        }
        // For example, two overrides produce a header line, two entry lines, and a result of 2.
        return overrides.size();
    }

    /**
     * load clears overrides before reading. If the file is missing, it recreates the defaults. If
     * reading fails, the overrides stay empty and the three flags keep their previous values, yet
     * this message still reports success.
     */
    private static int reload(CommandSourceStack source) {
        ProjectileGhostFixConfig.load();
        source.sendSuccess(() -> Component.literal("projectileghostfix config reloaded from disk"), true);
        return 1;
    }

    private static String onOff(boolean value) {
        return value ? "on" : "off";
    }

    /**
     * Accepts any casing of the four kinds. Lengths are not checked, so an empty token is rejected
     * only because it matches no kind.
     */
    private static boolean isValidTarget(String value) {
        for (String kind : ProjectileGhostFixConfig.TARGET_KINDS) {
            if (kind.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
