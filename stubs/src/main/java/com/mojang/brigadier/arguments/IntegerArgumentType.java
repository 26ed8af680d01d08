// Stand-in for Brigadier's IntegerArgumentType (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number no lower than a minimum. */
public final class IntegerArgumentType {

    private IntegerArgumentType() {
    }

    public static ArgumentType<Integer> integer(int min) {
        return reader -> {
            int value = reader.readInt();
            // Unlike Brigadier, this stub does not reset the cursor before throwing.
            if (value < min) {
                throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
            }
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
