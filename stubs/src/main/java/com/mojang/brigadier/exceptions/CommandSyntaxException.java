// Stand-in for Brigadier's CommandSyntaxException: a line that is unknown, incomplete or unparsable.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
