// Stand-in for Brigadier's DoubleArgumentType (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** A decimal number. */
public final class DoubleArgumentType {

    private DoubleArgumentType() {
    }

    public static ArgumentType<Double> doubleArg() {
        return reader -> reader.readDouble();
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }
}
