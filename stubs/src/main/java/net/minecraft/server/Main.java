// Stand-in for a dedicated Minecraft server with Fabric Loader, doing the host's part only: starts
// the mods named in fabric.mod.json, fires command registration, then runs each line of standard
// input as the server console until the input ends.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.util.Scanner;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.permissions.PermissionSet;

public final class Main {
    public static void main(String[] args) throws Exception {
        InputStreamReader manifest = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"));
        for (JsonElement entrypoint : JsonParser.parseReader(manifest).getAsJsonObject()
                .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED);

        // No operator is online to receive broadcasts.
        CommandSourceStack console = new CommandSourceStack(new PermissionSet(4),
                message -> System.out.println(message.getString()), message -> {});
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            String line = input.nextLine();
            try {
                if (!line.isBlank()) {
                    dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, console);
                }
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
