// Stand-in for Brigadier's StringArgumentType (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single unquoted word, or the whole rest of the line. */
public final class StringArgumentType {

    private StringArgumentType() {
    }

    public static ArgumentType<String> word() {
        return reader -> {
            String word = reader.readUnquotedString();
            if (word.isEmpty()) {
                throw new CommandSyntaxException("Expected a word");
            }
            return word;
        };
    }

    public static ArgumentType<String> greedyString() {
        return reader -> {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
