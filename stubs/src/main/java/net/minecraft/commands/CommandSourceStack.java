// Stand-in for Minecraft's CommandSourceStack (the game is a host program, not rebuilt here): who
// runs a command, with what permissions, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final PermissionSet permissions;
    private final Consumer<Component> feedback;
    private final Consumer<Component> operators;

    /** Feedback goes to the source itself; operators stands for the other operators online. */
    public CommandSourceStack(PermissionSet permissions, Consumer<Component> feedback, Consumer<Component> operators) {
        this.permissions = permissions;
        this.feedback = feedback;
        this.operators = operators;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** With broadcastToAdmins the message is also passed on to the other operators. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component component = message.get();
        feedback.accept(component);
        // Passed on as is; the game wraps it as [source: message] for the others.
        if (broadcastToAdmins) {
            operators.accept(component);
        }
    }

    public void sendFailure(Component message) {
        feedback.accept(message);
    }
}
