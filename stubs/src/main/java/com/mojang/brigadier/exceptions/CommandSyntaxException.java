// Stand-in for Brigadier's CommandSyntaxException (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.exceptions;

/** A line that does not match the command tree, or an argument that does not parse. */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
