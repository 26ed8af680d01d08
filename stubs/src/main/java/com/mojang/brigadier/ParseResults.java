// Stand-in for Brigadier's ParseResults (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** How far a line was matched along the command tree: the context reached, the unread rest and the error met. */
public class ParseResults<S> {

    private final CommandContext<S> context;
    private final String remaining;
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, String remaining, CommandSyntaxException exception) {
        this.context = context;
        this.remaining = remaining;
        this.exception = exception;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public String getRemaining() {
        return remaining;
    }

    public CommandSyntaxException getException() {
        return exception;
    }

    /** Reads further, or as far but with a command or an error to report. */
    boolean isBetterThan(ParseResults<S> other) {
        if (remaining.length() != other.remaining.length()) {
            return remaining.length() < other.remaining.length();
        }
        if (remaining.isEmpty()) {
            return context.getCommand() != null && other.context.getCommand() == null;
        }
        return exception != null && other.exception == null;
    }
}
