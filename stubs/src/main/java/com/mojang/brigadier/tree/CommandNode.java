// Stand-in for Brigadier's command nodes (com.mojang:brigadier), which no registry reached here serves.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** A literal word (no type) or a typed argument in the command tree. */
public class CommandNode<S> {

    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
            SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> child) {
        // A repeated name replaces the old child, unlike Brigadier, which merges the two nodes'
        // children and command.
        children.put(child.name, child);
    }

    /** A node whose requirement fails does not exist for that source. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** The literal child named by the next word, else every argument child. */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader) {
        CommandNode<S> literal = children.get(reader.peekWord());
        if (literal != null && literal.type == null) {
            return List.of(literal);
        }
        return children.values().stream().filter(child -> child.type != null).toList();
    }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (type == null) {
            // Skips the literal's length without checking the text, unlike Brigadier, which throws
            // if the text differs.
            reader.setCursor(reader.getCursor() + name.length());
        } else {
            context.withArgument(name, type.parse(reader));
        }
    }

    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        if (type == null) {
            if (name.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(name);
            }
        } else if (suggestions != null) {
            suggestions.getSuggestions(context, builder);
        }
    }
}
