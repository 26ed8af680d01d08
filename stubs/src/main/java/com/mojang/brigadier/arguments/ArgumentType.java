// Stand-in for Brigadier's ArgumentType (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one argument from the reader. */
@FunctionalInterface
public interface ArgumentType<T> {

    /**
     * Brigadier's interface also declares listSuggestions and getExamples; this stub omits them.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
