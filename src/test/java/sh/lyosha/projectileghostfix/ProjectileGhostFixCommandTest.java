/*
 * Tests the projectileghostfix command end to end. Before each test the config folder is deleted,
 * the mod is initialized and command registration is fired into a fresh dispatcher. Lines are then
 * run as a permission-2 source whose own messages and operator broadcasts are caught as text in
 * two lists. Assertions compare return values, those messages and the settings lines read back
 * from the properties file on disk.
 */
package sh.lyosha.projectileghostfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sh.lyosha.projectileghostfix.ProjectileGhostFixConfigTest.CONFIG;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.permissions.PermissionSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProjectileGhostFixCommandTest {
    /**
     * Messages sent only to the running source; run clears it first, so it holds the last line's
     * output only.
     */
    private final List<String> feedback = new ArrayList<>();
    /**
     * Messages that sendSuccess also passes on to other operators; it is never cleared, so it
     * builds up across a whole test.
     */
    private final List<String> broadcast = new ArrayList<>();
    /**
     * Level 2 is enough to see the command; onlyAGamemasterSeesTheCommand shows that level 0 is
     * refused.
     */
    private final CommandSourceStack gamemaster = new CommandSourceStack(new PermissionSet(2),
            message -> feedback.add(message.getString()), message -> broadcast.add(message.getString()));
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    @BeforeEach
    void start() throws IOException {
        // This has to come before onInitialize so the mod starts with no file and writes the
        // defaults that startWritesTheDefaultFileAndTheCommandAnswers expects.
        ProjectileGhostFixConfigTest.resetConfig();
        new ProjectileGhostFixMod().onInitialize();
        // No registry context is needed here, so null is passed.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.DEDICATED);
    }

    /** Runs "/projectileghostfix <subcommand>" as a gamemaster, with the feedback so far cleared. */
    private int run(String subcommand) throws CommandSyntaxException {
        feedback.clear();
        // The trim matters for run(""): "projectileghostfix " would split into a trailing empty
        // word, which no literal matches and which the word argument rejects, so the bare command
        // would throw instead of running.
        return dispatcher.execute(("projectileghostfix " + subcommand).trim(), gamemaster);
    }

    /** The file's settings, without comments and blank lines. */
    private static List<String> settings() throws IOException {
        // The list keeps the file's line order, so the equality checks also fix the order in which
        // settings are written.
        return Files.readAllLines(CONFIG).stream().filter(line -> !line.isEmpty() && !line.startsWith("#")).toList();
    }

    @Test
    void startWritesTheDefaultFileAndTheCommandAnswers() throws Exception {
        // The default file holds one override (wind_charge vs player off), and the bare command
        // returns 1.
        assertEquals(List.of("enabled=true", "modes.raystart_inside=true", "modes.swept_volume=true", "wind_charge.vs.player=false"), settings());
        assertEquals(1, run(""));
    }

    @Test
    void statusAndTheBareCommandReportFlagsAndOverrideCount() throws Exception {
        run("mode raystart_inside false");
        assertEquals(1, run("status"));
        List<String> status = List.copyOf(feedback);
        // The count is 1 because only the default wind_charge override is set; the mode switched
        // off above is a flag, not an override.
        assertEquals(List.of("ProjectileGhostFix status", "  master:          on", "  raystart_inside: off",
                "  swept_volume:    on", "  overrides:       1"), status);
        run("");
        // The bare command prints exactly the status lines.
        assertEquals(status, feedback);
    }

    @Test
    void offAndOnSetTheMasterFlagRewriteTheFileAndBroadcast() throws Exception {
        assertEquals(1, run("off"));
        assertTrue(settings().contains("enabled=false"));
        run("on");
        assertTrue(settings().contains("enabled=true"));
        assertEquals(List.of("projectileghostfix master off", "projectileghostfix master on"), broadcast);
    }

    @Test
    void modeMatchesItsKeyIgnoringCaseAndRefusesAnUnknownOne() throws Exception {
        assertEquals(1, run("mode SWEPT_VOLUME false"));
        assertFalse(ProjectileGhostFixConfig.isModeEnabled(ProjectileGhostFixConfig.Mode.SWEPT_VOLUME));
        assertTrue(ProjectileGhostFixConfig.isModeEnabled(ProjectileGhostFixConfig.Mode.RAYSTART_INSIDE));
        List<String> saved = settings();
        assertTrue(saved.contains("modes.swept_volume=false"));

        // An unknown mode returns 0 instead of throwing, leaves the file as it was and broadcasts
        // nothing.
        assertEquals(0, run("mode nope true"));
        assertEquals(List.of("Unknown mode: nope (valid: raystart_inside, swept_volume)"), feedback);
        assertEquals(saved, settings());
        assertEquals(List.of("projectileghostfix mode swept_volume off"), broadcast);
    }

    @Test
    void pairSetStoresTheKeyLowercasedAndRefusesAnInvalidTarget() throws Exception {
        assertEquals(1, run("pair set Arrow PLAYER true"));
        assertEquals(0, run("pair set arrow zombie false"));
        assertEquals(List.of("Invalid target kind: zombie (valid: player, projectile, other, any)"), feedback);
        // The file stores the key lowercased as arrow.vs.player, and it sorts ahead of the default
        // wind_charge entry.
        assertEquals(List.of("enabled=true", "modes.raystart_inside=true", "modes.swept_volume=true",
                "arrow.vs.player=true", "wind_charge.vs.player=false"), settings());
        // The broadcast echoes the arguments as typed (Arrow, PLAYER), not the stored key.
        assertEquals(List.of("projectileghostfix pair Arrow vs PLAYER = on"), broadcast);
    }

    @Test
    void pairClearBroadcastsOnlyWhatItRemoved() throws Exception {
        assertEquals(1, run("pair clear wind_charge player"));
        assertFalse(settings().contains("wind_charge.vs.player=false"));
        // Clearing a pair that is not set still returns 1, but it only tells the sender and does
        // not broadcast.
        assertEquals(1, run("pair clear wind_charge player"));
        assertEquals(List.of("projectileghostfix pair wind_charge vs player no override set"), feedback);
        assertEquals(List.of("projectileghostfix pair wind_charge vs player cleared"), broadcast);
    }

    @Test
    void pairListShowsEntriesInKeyOrderAndReturnsTheirCount() throws Exception {
        run("pair set arrow any false");
        assertEquals(2, run("pair list"));
        assertEquals(List.of("ProjectileGhostFix overrides (2):", "  arrow.vs.any = off", "  wind_charge.vs.player = off"), feedback);
        run("pair clear arrow any");
        run("pair clear wind_charge player");
        // With nothing to list the result is 1, not the count 0.
        assertEquals(1, run("pair list"));
        assertEquals(List.of("No ProjectileGhostFix overrides are set."), feedback);
    }

    @Test
    void reloadPicksUpAHandEdit() throws Exception {
        // This works because the config folder already exists: onInitialize in start wrote the
        // default file there.
        Files.writeString(CONFIG, "enabled=false\nany.vs.other=false\narrow.vs.any=true\n");
        assertEquals(1, run("reload"));
        assertEquals(List.of("projectileghostfix config reloaded from disk"), broadcast);
        run("status");
        assertEquals("  master:          off", feedback.get(1));
        assertEquals("  overrides:       2", feedback.get(4));
    }

    @Test
    void onlyAGamemasterSeesTheCommand() throws Exception {
        CommandSourceStack player = new CommandSourceStack(new PermissionSet(0), message -> {}, message -> {});
        // The root's requirement refuses this source, so the dispatcher treats the command as
        // unknown and throws before anything runs.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("projectileghostfix", player));
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("projectileghostfix off", player));
        // Master is still on, which proves the refused off never ran.
        assertTrue(ProjectileGhostFixConfig.enabled);
        assertEquals(1, run("off"));
    }

    @Test
    void completionsOfferModesProjectilesAndMatchingTargets() {
        // With the line ending in a space, the word being completed is empty, so both modes match.
        assertEquals(List.of("raystart_inside", "swept_volume"), complete("mode "));
        assertEquals(ProjectileGhostFixConfig.PROJECTILE_SUGGESTIONS, complete("pair set "));
        // The typed p keeps player and projectile and drops other and any.
        assertEquals(List.of("player", "projectile"), complete("pair set arrow p"));
    }

    private List<String> complete(String subcommand) {
        return dispatcher.getCompletionSuggestions("projectileghostfix " + subcommand, gamemaster).getList();
    }
}
